package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.Wait;

/** A failed answer reaches onError, on the main thread, with its HTTP code and body. */
@RunWith(RobolectricTestRunner.class)
public class ANRequestErrorTest {

    @Test
    public void http500ReachesOnErrorWithCodeAndBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"down\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AtomicReference<ANError> error = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        try {
            AndroidNetworking.get("http://127.0.0.1:" + server.getAddress().getPort() + "/keywords.php")
                    .addQueryParameter(Collections.singletonMap("uname", "u1"))
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            throw new AssertionError("a 500 answer is no response: " + response);
                        }

                        @Override
                        public void onError(ANError anError) {
                            thread.set(Thread.currentThread());
                            error.set(anError);
                        }
                    });
            Wait.until(() -> error.get() != null);
        } finally {
            server.stop(0);
        }
        assertNotNull(error.get());
        assertEquals(500, error.get().getErrorCode());
        assertEquals("{\"error\":\"down\"}", error.get().getErrorBody());
        assertEquals("responseFromServerError", error.get().getErrorDetail());
        assertEquals(android.os.Looper.getMainLooper().getThread(), thread.get());
    }
}

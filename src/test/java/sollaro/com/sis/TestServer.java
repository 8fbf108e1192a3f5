/*
 * A JUnit rule that gives each test class, or each test, its own stub server and points the app at
 * it through a system property. After stopping the server it clears that property. `unreachable`
 * swaps in a closed port for the length of one call and then restores the running server's URL.
 */
package sollaro.com.sis;

import org.junit.rules.ExternalResource;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.stubserver.StubServer;

/**
 * Starts the stub server for a test class (as its @ClassRule) or for each test (as its @Rule), points
 * the app at it and stops it afterwards. Every server of the run takes
 * the port the first one took: NetworkCall.BASE_URL reads the root once, and all test classes of
 * one configuration share that class.
 */
public final class TestServer extends ExternalResource {
    /**
     * System property that carries the first server's port to every later server in the same JVM.
     */
    private static final String PORT = "sis.test.server.port";
    /**
     * Set in `before` and used by `get`, `after` and `unreachable`; null until the rule has
     * started.
     */
    private StubServer server;

    /** The running server. */
    public StubServer get() {
        return server;
    }

    @Override
    protected void before() {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(BaseUrlFetcher.SERVER_URL_PROPERTY);
    }

    /** What {@code call} gives while the app points at a port where nothing listens. */
    public <T> T unreachable(Callable<T> call) throws Exception {
        int port;
        // Binds a free port and closes it at once, so the URL points at a port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(BaseUrlFetcher.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            return call.call();
        } finally {
            // Restored in `finally`, so later calls reach the server again even when `call`
            // throws.
            System.setProperty(BaseUrlFetcher.SERVER_URL_PROPERTY, server.url());
        }
    }

    public static StubServer start() {
        // The first start uses port 0 and records the chosen port. Every later start reuses it, so
        // the previous server must already be stopped.
        StubServer server = StubServer.start(Integer.getInteger(PORT, 0));
        System.setProperty(PORT, String.valueOf(server.port()));
        System.setProperty(BaseUrlFetcher.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    /** A call's parameters from key, value pairs. */
    public static Map<String, String> params(String... kv) {
        // Alternating key, value arguments: an odd count throws ArrayIndexOutOfBounds, and a
        // repeated key keeps its last value.
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}

// Stand-in for aws-android-sdk-s3's TransferUtility: upload() sends the file with an HTTP PUT to
// <sis.server.url>s3/<bucket>/<key> on the stub server of this machine (the base URL is the system
// property sis.server.url, http://localhost:8089/ when unset) and reports IN_PROGRESS, the progress,
// then COMPLETED, or FAILED with onError, to the observer's listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored, unlike the SDK's TransferUtility, which uploads through the
     * given client.
     */
    public TransferUtility(AmazonS3 s3, Context context) {
    }

    /**
     * A missing file is not rejected here, unlike the SDK's upload, which throws
     * IllegalArgumentException; here it ends in onError and FAILED.
     */
    public TransferObserver upload(String bucket, String key, File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        final long total = file.length();
        Request request;
        try {
            HttpUrl url = HttpUrl.get(System.getProperty("sis.server.url", "http://localhost:8089/"))
                    .newBuilder().addPathSegment("s3").addPathSegment(bucket).addPathSegments(key).build();
            request = new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        } catch (RuntimeException e) {
            fail(observer, e);
            return observer;
        }
        mainHandler.post(() -> observer.changeState(TransferState.IN_PROGRESS));
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(observer, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> {
                        // Progress is heard only once, at the end; the SDK's listener also hears
                        // it while bytes are sent.
                        observer.progress(total, total);
                        observer.changeState(TransferState.COMPLETED);
                    });
                } else {
                    fail(observer, new IOException("upload of " + key + " answered HTTP " + code));
                }
            }
        });
        return observer;
    }

    private void fail(final TransferObserver observer, final Exception e) {
        mainHandler.post(() -> {
            observer.error(e);
            observer.changeState(TransferState.FAILED);
        });
    }
}

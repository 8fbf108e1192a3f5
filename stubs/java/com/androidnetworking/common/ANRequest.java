// Stand-in for Fast Android Networking's ANRequest and its GET/POST/upload builders: the request is sent
// through OkHttp, and the parsed answer (or an ANError) is handed to the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient defaultClient;
    private static Handler mainHandler;

    private final RequestBuilder<?> builder;

    private ANRequest(RequestBuilder<?> builder) {
        this.builder = builder;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new Delivery() {
            @Override
            public void response(String body) throws JSONException {
                final JSONObject json = new JSONObject(body);
                post(() -> listener.onResponse(json));
            }

            @Override
            public void error(ANError error) {
                post(() -> listener.onError(error));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        execute(new Delivery() {
            @Override
            public void response(String body) throws JSONException {
                final JSONArray json = new JSONArray(body);
                post(() -> listener.onResponse(json));
            }

            @Override
            public void error(ANError error) {
                post(() -> listener.onError(error));
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        execute(new Delivery() {
            @Override
            public void response(String body) {
                post(() -> listener.onResponse(body));
            }

            @Override
            public void error(ANError error) {
                post(() -> listener.onError(error));
            }
        });
    }

    private interface Delivery {
        void response(String body) throws JSONException;

        void error(ANError error);
    }

    private void execute(final Delivery delivery) {
        Request request;
        try {
            request = builder.toRequest();
        } catch (RuntimeException e) {
            delivery.error(new ANError(0, null, "connectionError", e));
            return;
        }
        OkHttpClient client = builder.client != null ? builder.client : defaultClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.error(new ANError(0, null, call.isCanceled() ? "requestCancelledError" : "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    delivery.error(new ANError(response.code(), null, "connectionError", e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    delivery.error(new ANError(response.code(), body, "responseFromServerError", null));
                    return;
                }
                try {
                    delivery.response(body);
                } catch (JSONException e) {
                    delivery.error(new ANError(response.code(), body, "parseError", e));
                }
            }
        });
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    private static void post(Runnable runnable) {
        synchronized (ANRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** What the GET, POST and upload builders share; each setter returns the builder it was called on. */
    abstract static class RequestBuilder<T extends RequestBuilder<T>> {
        final String url;
        Object tag;
        Priority priority = Priority.MEDIUM;
        OkHttpClient client;
        CacheControl cacheControl;

        RequestBuilder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        /**
         * The tag only goes onto the OkHttp request, while in the library
         * AndroidNetworking.cancel(tag) can cancel requests by it, which this stub cannot do.
         */
        public T setTag(Object tag) {
            this.tag = tag;
            return self();
        }

        public T setPriority(Priority priority) {
            this.priority = priority;
            return self();
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.client = okHttpClient;
            return self();
        }

        public T doNotCacheResponse() {
            cacheControl = new CacheControl.Builder().noStore().build();
            return self();
        }

        public T getResponseOnlyFromNetwork() {
            cacheControl = CacheControl.FORCE_NETWORK;
            return self();
        }

        public T getResponseOnlyIfCached() {
            cacheControl = CacheControl.FORCE_CACHE;
            return self();
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        Request toRequest() {
            Request.Builder request = new Request.Builder().url(httpUrl()).tag(tag);
            if (cacheControl != null) {
                request.cacheControl(cacheControl);
            }
            return withMethod(request).build();
        }

        HttpUrl httpUrl() {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return parsed;
        }

        abstract Request.Builder withMethod(Request.Builder request);
    }

    public static class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
        private final Map<String, String> queryParameters = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> queryParameterMap) {
            if (queryParameterMap != null) {
                queryParameters.putAll(queryParameterMap);
            }
            return this;
        }

        @Override
        HttpUrl httpUrl() {
            HttpUrl.Builder built = super.httpUrl().newBuilder();
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                built.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return built.build();
        }

        @Override
        Request.Builder withMethod(Request.Builder request) {
            return request.get();
        }
    }

    public static class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private JSONObject jsonBody;

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) {
                bodyParameters.putAll(bodyParameterMap);
            }
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            this.jsonBody = jsonObject;
            return this;
        }

        @Override
        Request.Builder withMethod(Request.Builder request) {
            if (jsonBody != null) {
                return request.post(RequestBody.create(JSON, jsonBody.toString()));
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return request.post(form.build());
        }
    }

    public static class MultiPartBuilder extends RequestBuilder<MultiPartBuilder> {
        private final Map<String, String> multipartParameters = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> multipartParameterMap) {
            if (multipartParameterMap != null) {
                multipartParameters.putAll(multipartParameterMap);
            }
            return this;
        }

        @Override
        Request.Builder withMethod(Request.Builder request) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
            return request.post(body.build());
        }
    }
}

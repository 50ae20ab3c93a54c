/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves:
 * only the members that the app calls. It hands each request on to okhttp3, which runs it off the
 * main thread; parseNetworkResponse runs there, onResponse and onError on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** A form post; without parameters its body is an empty form. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** A post of content, as mediaType. */
    public static RequestBuilder postString() {
        return new RequestBuilder(true).mediaType(MediaType.parse("text/plain; charset=utf-8"));
    }

    public static class RequestBuilder {
        private final Request.Builder request = new Request.Builder();
        private final boolean post;
        private MediaType mediaType;
        private String content = "";

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            request.url(url);
            return this;
        }

        public RequestBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            if (post) {
                request.post(mediaType == null ? new FormBody.Builder().build() : RequestBody.create(mediaType, content));
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        @SuppressWarnings("unchecked")
        public void execute(final Callback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // The id is always 0 in this stub, whereas okhttputils passes the id set on
                    // the request builder.
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try (Response answer = response) {
                        // Here parseNetworkResponse gets every answer whatever its status code.
                        // okhttputils first calls the callback's validateReponse, which by default
                        // is isSuccessful, and sends other codes to onError.
                        Object result = callback.parseNetworkResponse(answer, 0);
                        main.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        main.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}

/*
 * Provides one shared OkHttp client for open-API calls, built on the first getInstance call. Each
 * request passes through an interceptor that swaps its URL for the one HttpProvider.serverUrl
 * returns and then proceeds. enqueue runs the call asynchronously, and OkHttp reports to the
 * callback on its own thread.
 */
package net.velrotia.http;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton around the OkHttpClient of the EPC open API (RestRequestOpenapi). It
 * sends none of the garage tokens; its interceptor only applies the xmall.server setting.
 */
public class HttpProviderOpenapi {

    private static HttpProviderOpenapi instance;

    private OkHttpClient okHttpClient = new OkHttpClient();

    private HttpProviderOpenapi() {
        // Connecting and reading each time out after 60000 ms, one minute.
        okHttpClient.setConnectTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The request is rebuilt with only its URL replaced, so method, headers and body
                // carry over.
                return chain.proceed(request.newBuilder().url(HttpProvider.serverUrl(request)).build());
            }
        });
    }

    public static HttpProviderOpenapi getInstance() {
        if (instance == null) {
            instance = new HttpProviderOpenapi();
        }
        return instance;
    }

    public void enqueue(Request request, Callback callback, Context context) {
        okHttpClient.newCall(request).enqueue(callback);
    }
}

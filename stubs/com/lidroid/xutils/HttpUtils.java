// Stand-in for xUtils' HttpUtils (not served): download() fetches the URL with OkHttp into the
// target file and reports the outcome to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike xUtils, download returns no handler for cancelling it. The callback gets no start or
 * progress calls, only onSuccess or onFailure, posted to the main thread.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        Call call;
        try {
            call = CLIENT.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) { // not a usable URL
            fail(callBack, new HttpException(e), e.getMessage());
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException("HTTP " + response.code()), response.message());
                    return;
                }
                final File file = new File(target);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<>(file));
                    }
                });
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException e, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, message);
            }
        });
    }
}

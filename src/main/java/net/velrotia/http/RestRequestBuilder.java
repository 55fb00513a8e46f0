/*
 * Collects the settings for an upload request, checks them in build() and hands itself to
 * RestRequestUploadImpl, which reads the package-visible fields. Only GET (1) and POST (2) are
 * allowed, parameters are String-only, and the flag may be any object.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Map;

public class RestRequestBuilder<T> {
    String url;
    Context context;
    /**
     * -1 means unset, so build() fails until method() is given 1 or 2.
     */
    int method = -1;
    Map<String, String> paramsMap;
    Class<T> clazz;
    // 扩展的参数数组，以供回调时使用
    Object[] tags;
    Object requestFlag;

    private static final Gson GSON = new Gson();

    public RestRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public RestRequestBuilder params(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public RestRequestBuilder clazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public RestRequestBuilder tags(Object... tags) {
        this.tags = tags;
        return this;
    }

    public RestRequestBuilder requestFlag(Object requestFlag) {
        this.requestFlag = requestFlag;
        return this;
    }

    public RestRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Parses on the calling thread and posts only the success to the given handler. A parse
     * exception goes back to the caller.
     */
    void parseStringToJson(String response, final RestCallback callback, Handler handler) throws Exception {
        final T result = GSON.fromJson(response, clazz);

        // 通过Handler回调结果
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public RestRequestUploadImpl build() {
        if (clazz == null) {
            throw new IllegalArgumentException("参数clazz不能为null");
        }

        if (url == null) {
            throw new IllegalArgumentException("参数url不能为null");
        }

        // 1: GET, 2: POST
        if (method != 2 && method != 1) {
            throw new IllegalArgumentException("不支持该请求方法");
        }

        // A POST needs the map, and GET does not check it.
        if (method == 2 && paramsMap == null) {
            throw new IllegalArgumentException("POST请求时，参数paramsMap不能为null");
        }

        // Checks only that the calling thread has a looper, so build() on a background thread
        // without one throws.
        if (Looper.myLooper() == null) {
            throw new RuntimeException("不能在非UI线程下执行");
        }

        return new RestRequestUploadImpl(this);
    }
}

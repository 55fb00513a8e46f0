/*
 * Gathers the settings for an upload that reports progress, validates them in build() and passes
 * itself to RestRequestUploadProgressImpl, which reads the package-visible fields. Only GET (1)
 * and POST (2) are accepted, parameters are String-only, and the flag can be any object.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Map;

public class RestRequestBuilderProgress<T> {
    String url;
    Context context;
    /**
     * -1 marks the method as unset, so build() rejects it until 1 or 2 is set.
     */
    int method = -1;
    Map<String, String> paramsMap;
    Class<T> clazz;
    // 扩展的参数数组，以供回调时使用
    Object[] tags;
    Object requestFlag;

    private static final Gson GSON = new Gson();

    public RestRequestBuilderProgress url(String url) {
        this.url = url;
        return this;
    }

    public RestRequestBuilderProgress method(int method) {
        this.method = method;
        return this;
    }

    public RestRequestBuilderProgress params(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public RestRequestBuilderProgress clazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public RestRequestBuilderProgress tags(Object... tags) {
        this.tags = tags;
        return this;
    }

    public RestRequestBuilderProgress requestFlag(Object requestFlag) {
        this.requestFlag = requestFlag;
        return this;
    }

    public RestRequestBuilderProgress setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Runs Gson on the caller's thread and posts only onSuccess to the handler it is given. Parse
     * errors propagate to the caller.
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

    /**
     * Checks clazz, url, method, the POST map and the looper, in that order, and throws on the
     * first failure.
     */
    public RestRequestUploadProgressImpl build() {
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

        if (method == 2 && paramsMap == null) {
            throw new IllegalArgumentException("POST请求时，参数paramsMap不能为null");
        }

        // Any thread that has a looper passes this check, not only the main thread.
        if (Looper.myLooper() == null) {
            throw new RuntimeException("不能在非UI线程下执行");
        }

        return new RestRequestUploadProgressImpl(this);
    }
}

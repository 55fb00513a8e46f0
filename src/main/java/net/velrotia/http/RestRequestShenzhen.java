/*
 * Turns the settings gathered in the nested Builder into one asynchronous HTTP call sent through
 * HttpProviderShenzhen, then delivers the result to a RestCallback via the shared Handler. build
 * checks the settings first; request then chooses form POST, JSON POST or GET, fires onStart right
 * away and queues the call. In the OkHttp callbacks, transport errors and status-code groups
 * become onSuccess or onFailure, with parseStringToJson converting a 2xx body into the clazz type.
 * Each of those callbacks finishes by posting onFinish with the builder's tags, and cancelRequest
 * drops calls whose tag matches a flag.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;

/**
 * 封装了okhttp请求
 */
public class RestRequestShenzhen<T> {
    /**
     * The no-argument constructor ties this Handler to the Looper of the thread that first loads
     * the class, and every RestCallback method is delivered on that thread. Loading the class
     * first on a thread without a Looper fails.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * Single Gson shared by every instance for request bodies, error bodies and results.
     */
    private static final Gson GSON = new Gson();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private Builder builder;
    /**
     * Assigned in request and read later by the OkHttp callbacks; a second request on the same
     * instance overwrites it, so earlier pending responses reach the newer callback.
     */
    private RestCallback callback;

    private RestRequestShenzhen(Builder builder) {
        this.builder = builder;
    }

    /**
     * Assembles the request, invokes onStart synchronously, then queues it. Anything thrown during
     * assembly, onStart or enqueue is printed and dropped, and in that case no onFailure or
     * onFinish follows.
     */
    public void request(final RestCallback callback) {
        try {
            // The flag is attached as the OkHttp tag used by cancelRequest; a URL OkHttp rejects
            // makes url throw into the outer catch.
            Request.Builder reqbuilder = new Request.Builder().url(builder.url).tag(builder.requestFlag);
            Logger.i(builder.url);
            // 2: form POST, 3: JSON body POST, otherwise GET
            if(builder.method == 2) {
                // 参数添加List
                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                // Walks the parameter map, adding fields in its iteration order.
                for (Object item : builder.paramsMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    // List values become repeated fields under one key, e.g. {"type": [1, 2]}
                    // yields type=1&type=2.
                    if (value instanceof List) {
                        for (int i = 0; i < ((List) value).size(); i++) {
                            formEncodingBuilder.add(key, String.valueOf(((List) value).get(i)));
                        }
                    } else {
                        // Non-list values pass through String.valueOf, so null is sent as the text
                        // null.
                        formEncodingBuilder.add(key, String.valueOf(value));
                    }
                }
                reqbuilder.post(formEncodingBuilder.build());
            } else if( builder.method == 3) {
                // jsonObj is not checked by build; Gson serializes a null one as the literal null.
                reqbuilder.post(RequestBody.create(JSON, GSON.toJson(builder.jsonObj)));
            } else {
                // Only method 1 gets here, because build rejects any other value outside 1 to 3.
                reqbuilder.get();
            }

            Request request = reqbuilder.build();
            // Must be assigned before onStart: the callbacks below use this field, not the
            // parameter.
            this.callback = callback;
            this.callback.onStart();
            // Each callback invocation below is posted to HANDLER, so it runs on the Handler's
            // thread regardless of which thread the provider calls these methods on.
            HttpProviderShenzhen.getInstance().enqueue(request, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(final Request request, final IOException e) {
                    // Network error: log, onFailure and onFinish run inside one posted task, so
                    // onFinish comes right after onFailure.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(builder.url + "  ----->" + request.urlString()
                                    + " -----> " + e.getMessage() + " : " + request.tag());
                            // The caller sees a fixed message; the IOException text only goes to
                            // the log.
                            RestRequestShenzhen.this.callback.onFailure(new Exception("网络出现异常"));
                            RestRequestShenzhen.this.callback.onFinish(builder.tags);
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    // Each branch posts no more than one onSuccess or onFailure task, and the
                    // finally block posts onFinish after it on the same Handler, so onFinish is
                    // delivered last.
                    try {
                        if (response != null) {
                            Logger.i("code:"+response.code());
                            // True for status codes 200 through 299.
                            if (response.isSuccessful()) {
                                final String resp = response.body().string();
                                if (!TextUtils.isEmpty(resp)) {
                                    try {
                                        // Gson runs here on the delivering thread;
                                        // parseStringToJson posts only the onSuccess call.
                                        builder.parseStringToJson(resp, RestRequestShenzhen.this.callback);
                                    } catch (Exception e) {
                                        Logger.e("请求%s", response.request().urlString());
                                        e.printStackTrace();
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RestRequestShenzhen.this.callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));
                                            }
                                        });
                                    }

                                    // Logged once the parse attempt is over, successful or not.
                                    Logger.json(builder.url + "  ----->" + resp);
                                } else {
                                    // An empty 2xx body is reported as a failure rather than as a
                                    // null success.
                                    Logger.e("请求%s时，服务器返回空数据", response.request().urlString());
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequestShenzhen.this.callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                        }
                                    });
                                }
                            } else {
                                // 400 and 500 bodies are read as BaseVO to use the server's msg;
                                // other error codes get fixed messages.
                                if (response.code() == 400 || response.code() == 500) {
                                    final String resp = response.body().string();
                                    if (!TextUtils.isEmpty(resp)) {

                                        try {
                                            // When msg is null, the posted task does nothing, so
                                            // only onFinish reaches the caller for this response.
                                            final BaseVO baseVO = GSON.fromJson(resp, BaseVO.class);
                                            HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (baseVO.getMsg() != null) {
                                                        RestRequestShenzhen.this.callback.onFailure(new Exception(baseVO.getMsg()));
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            // If the error body is not readable as BaseVO, the
                                            // generic message is used.
                                            Logger.e("请求%s", response.request().urlString());
                                            e.printStackTrace();
                                            HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RestRequestShenzhen.this.callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));
                                                }
                                            });
                                        }
                                        Logger.json(builder.url + "  ----->" + resp);
                                    } else {
                                        Logger.e("请求%s时，服务器返回空数据", response.request().urlString());
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RestRequestShenzhen.this.callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                            }
                                        });
                                    }
                                }else if (response.code() == 504) {
                                    // A 504 is reported with a dedicated timeout message.
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequestShenzhen.this.callback.onFailure(new NullPointerException("服务器异常请求超时"));
                                        }
                                    });
                                } else if (response.code() == 401) {
                                    // unauthorized responses are not reported to the callback
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } else {
                                    // Every remaining non-2xx code, for example 403 or 404, falls
                                    // to the generic message.
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequestShenzhen.this.callback.onFailure(new Exception("服务器异常，请稍后再试"));
                                        }
                                    });
                                }
                            }
                        } else {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    RestRequestShenzhen.this.callback.onFailure(new Exception("请检查网络是否畅通"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions leaking from the handling above, such as an IOException while
                        // reading the body, are only printed; no onFailure is posted, though
                        // onFinish still is.
                        e.printStackTrace();
                    } finally {
                        // Queued after any result task, so it runs last; posted even when the
                        // handling above threw.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestShenzhen.this.callback.onFinish(builder.tags);
                            }
                        });
                        // The body is closed on every branch, whether it was read or not.
                        if (response != null) {
                            response.body().close();
                        }
                    }
                }
            },builder.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the request settings; T is the result type built by parseStringToJson. The setters
     * do no checking, build validates, and the outer class reads the package-private fields
     * directly.
     */
    public static class Builder<T> {

        /**
         * Starts at -1, which build rejects; 1 means GET, 2 form POST, 3 JSON POST.
         */
        int method = -1;
        String url;
        /**
         * Consulted only when method is 2.
         */
        Map<String, Object> paramsMap;
        //转化成json对象
        Object jsonObj;
        /**
         * Class Gson deserializes a 2xx body into; build requires it whatever the method.
         */
        Class<T> clazz;
        /**
         * Handed as-is to onFinish; null if tags was never set.
         */
        Object[] tags;
        /**
         * Used as the OkHttp tag, and as the key for cancelRequest.
         */
        String requestFlag;
        /**
         * Forwarded to the provider's enqueue alongside the request.
         */
        Context context;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder paramJSON(Object jsonObj) {
            this.jsonObj = jsonObj;
            return this;
        }

        /**
         * A null map throws NullPointerException here, because it is logged via toString before
         * being stored.
         */
        public Builder params(Map<String, Object> params) {
            Logger.i(params.toString());
            this.paramsMap = params;
            return this;
        }

        public Builder clazz(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder tags(Object... tags) {
            this.tags = tags;
            return this;
        }

        public Builder flag(String flag) {
            this.requestFlag = flag;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Validates clazz, then url, then method, then params for form POST, so the first unmet
         * check sets the message. JSON POST without jsonObj and GET with params are both allowed.
         */
        public RestRequestShenzhen build() {
            if (clazz == null) {
                throw new IllegalArgumentException("参数clazz不能为null");
            }

            if (url == null) {
                throw new IllegalArgumentException("参数url不能为null");
            }

            // Only 1, 2 and 3 pass; the default -1 or any other value throws.
            if (method != 2 && method != 1 && method != 3) {
                throw new IllegalArgumentException("不支持该请求方法");
            } else if (method == 2 && paramsMap == null) {
                throw new IllegalArgumentException("POST请求时，参数paramsMap不能为null");
            }
            return new RestRequestShenzhen(this);
        }

        /**
         * Deserializes on the delivering thread and lets Gson exceptions reach the caller, which
         * reports them via onFailure. Only the onSuccess call is posted to HANDLER.
         */
        void parseStringToJson(final String json, final RestCallback callback) throws Exception {
            final T result = GSON.fromJson(json, clazz);
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Forwards the flag to HttpProvider's cancelRequest, doing nothing for a null flag.
     */
    public static void cancelRequest(String requestFlag) {
        if (requestFlag != null) {
            HttpProvider.getInstance().cancelRequest(requestFlag);
        }
    }
}

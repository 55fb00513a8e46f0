/*
 * Builds one HTTP call over OkHttp, sends it, and reports the outcome to a RestCallback on the
 * thread whose looper backs the shared HANDLER. Callers fill a Builder, and build() checks its
 * fields and wraps it in a RestRequest. request() turns those fields into an OkHttp Request with a
 * form body, a JSON body or no body, adds the headers, calls onStart and queues the call through
 * HttpProvider. The reply is read and parsed with Gson on the OkHttp callback thread. Each result
 * is then posted back through HANDLER, followed by onFinish with the builder's tags.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;

public class RestRequest<T> {

    private static final Gson GSON = new Gson();
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes this class. That thread must have a looper or creation throws. Every
     * callback that request() sends out after onStart runs on that looper.
     */
    private static final Handler HANDLER = new Handler();

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set only by the private constructor, and read by request() and by every runnable it posts.
     */
    private Builder builder;
    /**
     * Assigned by request(). The posted runnables read this field when they run, not the argument,
     * so calling request() again on the same instance before earlier replies arrive sends those
     * replies to the newer callback.
     */
    private RestCallback callback;

    private RestRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * For the upload requests (RestRequestUploadImpl, RestRequestUploadProgressImpl), which callers
     * also keep in RestRequest variables.
     */
    RestRequest() {
    }

    /**
     * Holds the settings for one request. The fields are package-visible so request() can read
     * them, and nothing is checked until build().
     */
    public static class Builder<T> {
        String url;
        /**
         * -1 means unset, and build() rejects it. The accepted codes are 1 for GET, 2 for form
         * POST and 3 for JSON POST.
         */
        int method = -1;
        /**
         * Read only for method 2. A List value is sent as one field per element.
         */
        Map<String, Object> paramsMap;
        Map<String, String> header;
        Class<T> clazz;
        /**
         * Handed back unchanged to onFinish after every reply or failure.
         */
        Object[] tags;
        /**
         * Becomes the OkHttp tag of the request, which is the key cancelRequest uses.
         */
        String requestFlag;
        Context context;
        /**
         * Serialized by Gson as the body, and only for method 3.
         */
        Object jsonObj;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder paramJSON(Object body) {
            this.jsonObj = body;
            return this;
        }

        public Builder params(Map<String, Object> paramsMap) {
            // The map is logged before it is stored, so passing null throws a NullPointerException
            // here.
            Logger.i(paramsMap.toString());
            this.paramsMap = paramsMap;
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
         * Parses on the calling thread, which is the OkHttp callback thread, and only the
         * successful result is posted. A Gson exception on malformed JSON propagates to the
         * caller, which reports it as onFailure.
         */
        void parseStringToJson(String response, final RestCallback callback) throws Exception {
            final T result = GSON.fromJson(response, clazz);

            // 通过Handler回调结果
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

        /**
         * Checks clazz, then url, then method, then the form parameters, and throws on the first
         * one that fails. A method 3 request without jsonObj still passes.
         */
        public RestRequest build() {
            if (clazz == null) {
                throw new IllegalArgumentException("参数clazz不能为null");
            }

            if (url == null) {
                throw new IllegalArgumentException("参数url不能为null");
            }

            // 1: GET, 2: POST表单, 3: POST JSON
            if (method != 2 && method != 1 && method != 3) {
                throw new IllegalArgumentException("不支持该请求方法");
            }

            // Only a form POST needs the map. GET ignores it, and JSON POST uses jsonObj instead.
            if (method == 2 && paramsMap == null) {
                throw new IllegalArgumentException("POST请求时，参数paramsMap不能为null");
            }

            return new RestRequest(this);
        }
    }

    public void request(final RestCallback callback) {
        try {
            // 1.设置请求的url
            Request.Builder builder0 = new Request.Builder()
                    .url(builder.url).tag(builder.requestFlag);
            Logger.i(builder.url);
            // Any code other than 2 or 3 falls through to GET, though build() lets only 1, 2 and 3
            // through.
            if (builder.method == 2) {
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();

                // 2.构建参数
                for (Object item : builder.paramsMap.entrySet()) {
                    Map.Entry parameter = (Map.Entry) item;
                    String key = (String) parameter.getKey();
                    Object value = parameter.getValue();
                    // For example {"ids": [3, 5], "page": 1} yields the fields ids=3, ids=5 and
                    // page=1, in the map's iteration order. A null value becomes the text "null"
                    // through String.valueOf.
                    if (value instanceof List) {
                        for (int j = 0; j < ((List) value).size(); j++) {
                            formBuilder.add(key, String.valueOf(((List) value).get(j)));
                        }
                    } else {
                        formBuilder.add(key, String.valueOf(value));
                    }
                }
                builder0.post(formBuilder.build());
            } else if (builder.method == 3) {
                // A null jsonObj is written by Gson as the body "null".
                builder0.post(RequestBody.create(JSON, GSON.toJson(builder.jsonObj)));
            } else {
                builder0.get();
            }

            // Without a header map the request carries no extra headers.
            if (builder.header != null) {
                Iterator<Map.Entry<String, String>> iterator = builder.header.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder0.addHeader(key, value);
                }
            }

            // 3.构建Request对象
            Request request = builder0.build();

            this.callback = callback;

            // Runs synchronously on the caller's thread before the call is queued. If this or any
            // earlier step throws, the outer catch prints the error and the callback gets no
            // further calls.
            callback.onStart();

            // 4.发送请求进行请求
            HttpProvider.getInstance().enqueue(request, new Callback() {
                @Override
                public void onFailure(final Request request, final IOException e) {
                    // Both calls share one runnable, so onFailure always runs before onFinish.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(builder.url + "  ----->" + request.urlString() + "  -----> " + e.getMessage() + " : " + request.tag());
                            RestRequest.this.callback.onFailure(new Exception("网络出现异常"));
                            RestRequest.this.callback.onFinish(builder.tags);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        if (response != null) {
                            Logger.i("code:" + response.code());
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it, which is why this
                                // branch has no close() call.
                                String val = response.body().string();
                                // An empty body is reported as a failure, not as a success.
                                if (!TextUtils.isEmpty(val)) {
                                    try {
                                        // 5.解析数据
                                        builder.parseStringToJson(val, RestRequest.this.callback);
                                    } catch (Exception e) {
                                        Logger.e("请求%s", response.request().urlString());
                                        e.printStackTrace();
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RestRequest.this.callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));
                                            }
                                        });
                                    }

                                    Logger.json(builder.url + "  ----->" + val);
                                } else {
                                    Logger.e("请求%s时，服务器返回空数据", response.request().urlString());

                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequest.this.callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                        }
                                    });
                                }
                            } else {
                                // For these two codes the body is parsed as a BaseVO, and its
                                // getMsg() text becomes the failure message. For example, a 500
                                // whose body carries the message "x" reaches onFailure as
                                // Exception("x").
                                if (response.code() == 400 || response.code() == 500) {
                                    String val = response.body().string();
                                    if (!TextUtils.isEmpty(val)) {
                                        try {
                                            final BaseVO result = GSON.fromJson(val, BaseVO.class);
                                            HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (result.getMsg() != null)
                                                        RestRequest.this.callback.onFailure(new Exception(result.getMsg()));
                                                }
                                            });

                                        } catch (Exception e) {
                                            Logger.e("请求%s", response.request().urlString());
                                            e.printStackTrace();
                                            HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RestRequest.this.callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));
                                                }
                                            });
                                        }

                                        Logger.json(builder.url + "  ----->" + val);
                                    } else {
                                        Logger.e("请求%s时，服务器返回空数据", response.request().urlString());

                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RestRequest.this.callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                            }
                                        });
                                    }
                                } else if (response.code() == 504) {
                                    // The body is never read here, so it is closed to release the
                                    // response.
                                    response.body().close();
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequest.this.callback.onFailure(new NullPointerException("服务器异常请求超时"));
                                        }
                                    });
                                } else if (response.code() == 401) {
                                    response.body().close();
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } else {
                                    // Any other code, such as 403 or 404, gets the same generic
                                    // failure.
                                    response.body().close();
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequest.this.callback.onFailure(new Exception("服务器异常，请稍后再试"));
                                        }
                                    });
                                }

                            }
                        } else {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    RestRequest.this.callback.onFailure(new Exception("请检查网络是否畅通"));
                                }
                            });
                        }
                    } finally {
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequest.this.callback.onFinish(builder.tags);
                            }
                        });
                    }
                }
            }, builder.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads are built by RestRequestBuilder and RestRequestBuilderProgress, whose requests
     * override these; a request from RestRequest.Builder has no upload.
     */
    public void uploadFile(RestCallback callback) {
        throw new UnsupportedOperationException("uploadFile needs RestRequestBuilder");
    }

    public void uploadFile(RestCallback callback, ProgressListener progressListener) {
        throw new UnsupportedOperationException("uploadFile needs RestRequestBuilderProgress");
    }

    /**
     * A null flag does nothing. Any other flag is passed to HttpProvider, matching the value
     * request() set as the OkHttp tag.
     */
    public static void cancelRequest(String flag) {
        if (flag == null)
            return;
        HttpProvider.getInstance().cancelRequest(flag);
    }
}

/*
 * Sends HTTP requests from a RestRequestBuilderProgress and reports their outcome to a
 * RestCallback through a shared Handler, with a multipart upload whose body is wrapped together
 * with a ProgressListener. request and cacheRequest go through req, which sends a form-encoded
 * POST when builder.method is 2 and a GET otherwise via HttpProvider. uploadFile posts a multipart
 * form on a clone of the provider's OkHttpClient. Failures and then onFinish(builder.tags) are
 * posted to HANDLER, while 2xx bodies go to builder.parseStringToJson. File parts use an instance
 * media type that setMediaType can replace before uploadFile runs.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;

/**
 * Offers request, cacheRequest and cancelRequest but implements no upload interface; its
 * uploadFile takes an extra ProgressListener.
 */
public class RestRequestUploadProgressImpl extends RestRequest {
    private RestRequestBuilderProgress builder;
    /**
     * Replaced by req and uploadFile before onStart; posted runnables read this field when they
     * run, so the latest call on an instance receives pending results.
     */
    private RestCallback callback;
    private static final Gson GSON = new Gson();  // 创建Gson

    /**
     * Per-instance and non-final, unlike GSON and HANDLER: it starts as text/x-markdown for every
     * File part and setMediaType swaps it.
     */
    private MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * The no-argument constructor binds it to the Looper of the thread that initializes the class;
     * all onFailure and onFinish calls here run on that thread.
     */
    private static final Handler HANDLER = new Handler();

    RestRequestUploadProgressImpl(RestRequestBuilderProgress builder) {
        this.builder = builder;
    }

    /****
     * 传入文件类型媒体类型
     * @param mediaType
     */
    public void setMediaType(MediaType mediaType){

        // Read when uploadFile builds its parts, so set it before calling uploadFile.
        MEDIA_TYPE_MARKDOWN = mediaType;
    }

    public void request(RestCallback callback) {
        // No extra headers; req supplies url, tag and method.
        req(callback, new Request.Builder(),builder.context);
    }

    public void cacheRequest(RestCallback callback, String cacheControl) {
        // A null value throws on the caller's thread before onStart.
        if( cacheControl == null ){throw new IllegalArgumentException(
                "参数cacheControl不能为空");}
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("Cache-Control", cacheControl);
        req(callback, requestBuilder,builder.context);
    }

    public void uploadFile(final RestCallback callback, final ProgressListener progressListener) {
        this.callback = callback;
        // onStart fires synchronously before any part is built or the call is queued.
        callback.onStart();

        // The upload runs on this clone directly, not through HttpProvider.enqueue, and its
        // request carries no requestFlag tag.
        final OkHttpClient okHttpClient = HttpProvider.getInstance().
                getOkHttpClient().clone();

        MultipartBuilder multiBuilder =  new MultipartBuilder();
        multiBuilder.type(MultipartBuilder.FORM);

        Set entries = builder.paramsMap.entrySet();
        StringBuilder logUrl = new StringBuilder();
        logUrl.append("--url:" + builder.url + "\n");
        logUrl.append("--params:\n");
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            // Keys are cast to String; the value's type picks how each entry becomes a part.
            String key = (String) entry.getKey();

            // 如果value是List
            Object object = entry.getValue();
            // Null values add no part and, because continue skips the end of the loop, no log line
            // either.
            if (object == null){
                continue;
            }

            if (object instanceof List) {
                // Every List element is cast to File, so a List here must hold only files; files
                // [a.png, b.png] give two parts named files with those filenames.
                for (  int i = 0; i < ((List<Object>) object).size();i ++  ){
                    multiBuilder.addFormDataPart(key,
                            ((File)((List<Object>) object).get(i)).getName(),
                            RequestBody.create(MEDIA_TYPE_MARKDOWN, (File)((List<Object>) object).get(i)));
                }
            }else {
                // 如果value是File
                if (object instanceof File) {
                    File file = (File) object;
                    // The filename sent is File.getName(), without the directory path.
                    multiBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
                } else {
                    // 否则
                    multiBuilder.addFormDataPart(key, String.valueOf(entry.getValue()));
                }
            }
            // Only a line break per entry; keys and values are not logged.
            logUrl.append("\n");
        }
        Logger.i("--:\n" + logUrl.toString());

        // The built multipart body is wrapped in ProgressRequestBody together with
        // progressListener, and that wrapper is what gets posted.
        ProgressRequestBody requestBody = new ProgressRequestBody(multiBuilder.build(),progressListener);


        Request request = new Request.Builder()
                .url(builder.url)
                .post(requestBody)
                .build();

        // Both callbacks run on an OkHttp worker thread; every RestCallback call is posted to
        // HANDLER.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish shares the runnable with onFailure, so it always follows the
                        // error.
                        RestRequestUploadProgressImpl.this.callback.onFailure(e);
                        RestRequestUploadProgressImpl.this.callback.onFinish(builder.tags);
                    }
                });
                // Logged on the worker thread; a null message prints as an empty string.
                String msg = e.getMessage();
                Logger.i("onFailure:%s;url:%s", (msg == null ? "" : msg), builder.url);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A null response is reported as a network problem; the finally block still
                    // posts onFinish.
                    if(response != null) {
                        // Read before the status check because 400 and 500 bodies are parsed too;
                        // string() consumes and closes the body.
                        String string = response.body().string();
                        if (response.isSuccessful()) {

                            if(!TextUtils.isEmpty(string)){
                                try{
                                    // Any exception from parsing or delivery becomes an
                                    // IllegalArgumentException naming the url.
                                    builder.parseStringToJson(string, RestRequestUploadProgressImpl.this.callback, HANDLER);

                                }catch(Exception e){
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequestUploadProgressImpl.this.callback.onFailure(
                                                    new IllegalArgumentException("json转对象时发生异常" + builder.url));
                                        }
                                    });
                                }
                            }else {
                                // A 2xx with a null or empty body reaches the callback as a
                                // NullPointerException.
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RestRequestUploadProgressImpl.this.callback.onFailure(
                                                new NullPointerException("服务器返回数据为空"));
                                    }
                                });
                            }

                            Logger.json(string);
                        } else {
                            // Only 400 and 500 bodies are read as BaseVO; a 400 with {"msg":"bad
                            // file"} ends in onFailure(new Exception("bad file")), while other
                            // codes such as 413 get the generic message.
                            if (response.code() == 400 || response.code() == 500) {
                                if (!TextUtils.isEmpty(string)) {

                                    try {
                                        final BaseVO t = GSON.fromJson(string,BaseVO.class);


                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With no msg nothing is posted here, and the
                                                // callback sees only onFinish.
                                                if(t.getMsg() != null ){
                                                    RestRequestUploadProgressImpl.this.callback.onFailure(new Exception(t.getMsg()));
                                                }

                                            }
                                        });

                                    } catch (Exception e) {
                                        // The body is not BaseVO JSON; the URL is logged and a
                                        // generic failure sent.
                                        Logger.e("请求%s",response.request().urlString());
                                        e.printStackTrace();
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RestRequestUploadProgressImpl.this.callback.onFailure(
                                                        new IllegalArgumentException("服务器异常，请稍后再试"));
                                            }
                                        });
                                    }
                                    Logger.json(string);
                                }else {
                                    Logger.e("请求%s时，服务器返回空数据",response.request().urlString());
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RestRequestUploadProgressImpl.this.callback.onFailure(
                                                    new NullPointerException("服务器异常，请稍后再试"));
                                        }
                                    });
                                }

                            } else {
                                // Non-2xx codes other than 400 and 500 are logged and reported
                                // generically.
                                Logger.json(string);
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RestRequestUploadProgressImpl.this.callback.onFailure(
                                                new Exception("服务器异常，请稍后再试"));
                                    }
                                });

                            }
                        }
                    }else {
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestUploadProgressImpl.this.callback.onFailure(
                                        new Exception("请检查网络是否畅通"));
                            }
                        });
                    }

                } finally {
                    // Posted from finally after any failure runnable above, and HANDLER runs posts
                    // in order, so onFinish follows them.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            RestRequestUploadProgressImpl.this.callback.onFinish(builder.tags);
                        }
                    });
                }
            }
        });

    }

    /**
     * No-op when requestFlag is null; only req tags requests with that flag.
     */
    public void cancelRequest(){
        if(builder.requestFlag != null)
        HttpProvider.getInstance().cancelRequest(builder.requestFlag);
    }

    /**
     * Adds url and requestFlag tag to requestBuilder, chooses POST or GET, and queues the call
     * through HttpProvider with context.
     */
    private void req(RestCallback callback, Request.Builder requestBuilder, Context context) {
        Request request;
        requestBuilder.url(builder.url).tag(builder.requestFlag);
        // 2 means form-encoded POST; any other value is a GET that ignores paramsMap.
        if (builder.method == 2) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set entries = builder.paramsMap.entrySet();

            StringBuilder logUrl = new StringBuilder();
            logUrl.append("--url:" + builder.url + "\n");
            logUrl.append("--params:\n");

            for (Map.Entry entry : (Set<Map.Entry>) entries) {
                // Values are cast to String, unlike uploadFile's String.valueOf, so an Integer
                // value throws here before onStart.
                formEncodingBuilder.add((String) entry.getKey(), (String) entry.getValue());

                logUrl.append((String) entry.getKey()+":"+(String) entry.getValue());
                logUrl.append("\n");
            }

            Logger.i("--:\n" + logUrl.toString());

            request = requestBuilder.post(formEncodingBuilder.build()).
                    build();
        } else {
            request = requestBuilder.get().build();
        }
        // Set only after the request is built, so build errors reach the caller without onStart.
        this.callback = callback;
        this.callback.onStart();
        HttpProvider.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        RestRequestUploadProgressImpl.this.callback.onFailure(e);
                        RestRequestUploadProgressImpl.this.callback.onFinish(builder.tags);
                    }
                });

                String msg = e.getMessage();
                Logger.i("onFailure:%s;url:%s", (msg == null ? "" : msg), builder.url);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Logger.d("code:" + response.code());
                Logger.i("url:%s", response.request().urlString());

                try {
                    if (response.isSuccessful()) {

                        String string = response.body().string();
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                builder.parseStringToJson(string, RestRequestUploadProgressImpl.this.callback, HANDLER);
                            } catch (Exception e) {
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RestRequestUploadProgressImpl.this.callback.onFailure(
                                                new IllegalArgumentException("json转对象时发生异常" + builder.url));
                                    }
                                });
                            }

                        } else {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    RestRequestUploadProgressImpl.this.callback.onFailure(
                                            new NullPointerException("服务器返回数据为空"));
                                }
                            });
                        }
                        Logger.json(string);
                    } else {
                        // Closed without reading, as non-2xx responses here are reported without
                        // their body.
                        response.body().close();
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestUploadProgressImpl.this.callback.onFailure(
                                        new Exception("响应码不在200-300之间"));
                            }
                        });
                    }
                } finally {
                    // Runs for every response, so onFinish is posted after the failure runnables
                    // above.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            RestRequestUploadProgressImpl.this.callback.onFinish(builder.tags);
                        }
                    });

                }
            }
        }, context);
    }
}

/*
 * Sends HTTP requests described by a RestRequestBuilder and reports their outcome to a
 * RestCallback through a shared Handler. request and cacheRequest both go through req, which sends
 * a form-encoded POST when builder.method is 2 and a GET otherwise, queued via HttpProvider.
 * uploadFile instead posts a multipart form on a clone of the provider's OkHttpClient. Each path
 * calls onStart on the caller's thread and hands 2xx bodies to builder.parseStringToJson; failures
 * and then onFinish(builder.tags) are posted to HANDLER. The posted runnables read the callback
 * from a field, so the most recently started call on an instance decides which callback receives
 * results.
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

public class RestRequestUploadImpl extends RestRequest implements RestRequestUpload{
    private RestRequestBuilder builder;
    /**
     * Overwritten by req and uploadFile before onStart; the posted runnables dereference this
     * field when they run, not the argument they were given.
     */
    private RestCallback callback;
    /**
     * Used only to turn 400 and 500 response bodies from uploadFile into BaseVO for their msg.
     */
    private static final Gson GSON = new Gson();  // 创建Gson

    /**
     * Content type given to every File part built in uploadFile, regardless of the file's real
     * type.
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * initializes this class; every onFailure and onFinish in this file runs there.
     */
    private static final Handler HANDLER = new Handler();

    RestRequestUploadImpl(RestRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void request(RestCallback callback) {
        req(callback, new Request.Builder(),builder.context);
    }

    @Override
    public void cacheRequest(RestCallback callback, String cacheControl) {
        // Checked before anything is built, so a null value throws on the caller's thread and
        // onStart is never reached.
        if( cacheControl == null ){throw new IllegalArgumentException(
                "参数cacheControl不能为空");}
        Request.Builder requestBuilder = new Request.Builder();
        // req later adds url, tag and method to this same builder, so the Cache-Control header
        // rides on either a GET or a form POST.
        requestBuilder.header("Cache-Control", cacheControl);
        req(callback, requestBuilder,builder.context);
    }

    @Override
    public void uploadFile(final RestCallback callback) {
        this.callback = callback;
        // onStart fires synchronously, before any part is built or the call is queued.
        callback.onStart();

        // The upload is queued on this clone directly rather than through HttpProvider.enqueue,
        // and the request below carries no requestFlag tag.
        final OkHttpClient okHttpClient = HttpProvider.getInstance().
                getOkHttpClient().clone();

        MultipartBuilder multiBuilder =  new MultipartBuilder();
        multiBuilder.type(MultipartBuilder.FORM);

        Set entries = builder.paramsMap.entrySet();
        StringBuilder logUrl = new StringBuilder();
        logUrl.append("--url:" + builder.url + "\n");
        logUrl.append("--params:\n");
        // Keys are cast to String; the value decides the part type below, and a value that is not
        // a List, File or String fails its String cast.
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            String key = (String) entry.getKey();

            // 如果value是List
            Object object = entry.getValue();
            // Each element becomes its own part under the same key: key img with [a.jpg, b.jpg]
            // gives two img parts with filenames a.jpg and b.jpg, and a String element gives a
            // plain field.
            if (object instanceof List) {
                for (  int i = 0; i < ((List<Object>) object).size();i ++  ){
                    if (((List<Object>) object).get(i) instanceof File){
                        multiBuilder.addFormDataPart(key,
                                ((File)((List<Object>) object).get(i)).getName(),
                                RequestBody.create(MEDIA_TYPE_MARKDOWN, (File)((List<Object>) object).get(i)));
                    }else {
                        multiBuilder.addFormDataPart(key, (String)((List<Object>) object).get(i));
                    }
                }
            }else {
                // 如果value是File
                if (object instanceof File) {
                    File file = (File) object;
                    multiBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
                } else {
                    // 否则
                    multiBuilder.addFormDataPart(key, (String) entry.getValue());
                }
            }

            // Only a line break is added per entry; keys and values are not written into the log
            // text.
            logUrl.append("\n");
        }
        Logger.i("--:\n" + logUrl.toString());

        RequestBody requestBody = multiBuilder.build();
        Request request = new Request.Builder()
                .url(builder.url)
                .post(requestBody)
                .build();

        // Both callbacks run on an OkHttp worker thread, so every RestCallback call is posted to
        // HANDLER.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                // onFailure and onFinish share one runnable, so onFinish always follows the error;
                // the log line below runs on the worker thread.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        RestRequestUploadImpl.this.callback.onFailure(e);
                        RestRequestUploadImpl.this.callback.onFinish(builder.tags);
                    }
                });
                String msg = e.getMessage();
                Logger.i("onFailure:%s;url:%s", (msg == null ? "" : msg), builder.url);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                Logger.i("code:" + response.code());
                Logger.i("url:%s", response.request().urlString());
                    // The body is read for every status code, because 400 and 500 bodies are
                    // parsed below; string() consumes the body and closes it.
                    String string = response.body().string();
                if (response.isSuccessful()) {

                    if(!TextUtils.isEmpty(string)){
                        try{
                            // Any exception from parsing or delivery is turned into an
                            // IllegalArgumentException that names the url.
                            builder.parseStringToJson(string, RestRequestUploadImpl.this.callback, HANDLER);

                        }catch(Exception e){
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    RestRequestUploadImpl.this.callback.onFailure(
                                            new IllegalArgumentException("json转对象时发生异常" + builder.url));
                                }
                            });
                        }
                    }else {
                        // A 2xx with a null or empty body is reported as a NullPointerException
                        // rather than passed to the parser.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestUploadImpl.this.callback.onFailure(
                                        new NullPointerException("服务器返回数据为空"));
                            }
                        });
                    }

                    Logger.json(string);
                } else {
                    // Only 400 and 500 bodies are read as BaseVO: a 500 with {"msg":"busy"} ends
                    // in onFailure(new Exception("busy")), while 404 or 503 falls to the generic
                    // branch below.
                    if (response.code() == 400 || response.code() == 500) {
                        if (!TextUtils.isEmpty(string)) {

                            try {
                                final BaseVO t = GSON.fromJson(string,BaseVO.class);


                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When msg is null no onFailure is posted, so the callback
                                        // only sees onFinish.
                                        if(t.getMsg() != null ){
                                            RestRequestUploadImpl.this.callback.onFailure(new Exception(t.getMsg()));
                                        }

                                    }
                                });

                            } catch (Exception e) {
                                // Reached when the body is not valid JSON for BaseVO; the caller
                                // gets a generic message instead of the server's.
                                Logger.e("请求%s",response.request().urlString());
                                e.printStackTrace();
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RestRequestUploadImpl.this.callback.onFailure(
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
                                    RestRequestUploadImpl.this.callback.onFailure(
                                            new NullPointerException("服务器异常，请稍后再试"));
                                }
                            });
                        }

                    } else {
                        Logger.json(string);
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestUploadImpl.this.callback.onFailure(
                                        new Exception("服务器异常，请稍后再试"));
                            }
                        });

                    }
                }
                } finally {
                    // Posted from finally, after whichever failure runnable was posted above;
                    // HANDLER runs posts in order, so onFinish comes after any failure posted
                    // here.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            RestRequestUploadImpl.this.callback.onFinish(builder.tags);
                        }
                    });
                }
            }
        });

    }

    /**
     * Does nothing when requestFlag is null; req tags its requests with that flag.
     */
    public void cancelRequest(){
        if(builder.requestFlag != null)
        HttpProvider.getInstance().cancelRequest(builder.requestFlag);
    }

    /**
     * Completes requestBuilder with url and requestFlag tag, picks the method, then queues the
     * call through HttpProvider with the given context.
     */
    private void req(RestCallback callback, Request.Builder requestBuilder, Context context) {
        Request request;
        requestBuilder.url(builder.url).tag(builder.requestFlag);
        // 2 selects a form-encoded POST; any other value sends a GET, which ignores paramsMap.
        if (builder.method == 2) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set entries = builder.paramsMap.entrySet();

            StringBuilder logUrl = new StringBuilder();
            logUrl.append("--url:" + builder.url + "\n");
            logUrl.append("--params:\n");

            for (Map.Entry entry : (Set<Map.Entry>) entries) {
                // Every key and value is cast to String, so a non-String value throws here before
                // onStart; entries a=1 and b=2 form a body like a=1&b=2.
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
        // Assigned after the request is built, so a failure while building throws to the caller
        // without onStart.
        this.callback = callback;
        this.callback.onStart();
        HttpProvider.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        RestRequestUploadImpl.this.callback.onFailure(e);
                        RestRequestUploadImpl.this.callback.onFinish(builder.tags);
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
                                builder.parseStringToJson(string, RestRequestUploadImpl.this.callback, HANDLER);
                            } catch (Exception e) {
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RestRequestUploadImpl.this.callback.onFailure(
                                                new IllegalArgumentException("json转对象时发生异常" + builder.url));
                                    }
                                });
                            }

                        } else {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    RestRequestUploadImpl.this.callback.onFailure(
                                            new NullPointerException("服务器返回数据为空"));
                                }
                            });
                        }
                        Logger.json(string);
                    } else {
                        // The unread body is closed here, since non-2xx responses on this path are
                        // reported without reading it.
                        response.body().close();
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                RestRequestUploadImpl.this.callback.onFailure(
                                        new Exception("响应码不在200-300之间"));
                            }
                        });
                    }
                } finally {
                    // Runs for 2xx and non-2xx alike, so onFinish is posted after the failure
                    // runnables above.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            RestRequestUploadImpl.this.callback.onFinish(builder.tags);
                        }
                    });

                }
            }
        }, context);
    }
}

/*
 * Base for network models: a subclass supplies the response class, the URL and an optional
 * parameter map, and request() sends them through RestRequest with this object as the
 * RestCallback, so the subclass's onStart, onSuccess, onFailure and onFinish turn replies into
 * ModelCallback calls. request() picks get() when postParams() returns null and post() otherwise,
 * while uploadFile() builds a RestRequestUpload and requires parameters. Each send stores the
 * callback first and flags the request with the response class's simple name, which subclasses
 * reuse when they cancel.
 */
package net.velrotia.xmall.model;

import android.content.Context;

import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.RestRequestUpload;

public abstract class AbsNetworkModel<T> implements RestModel, RestCallback<T> {

    RestRequest restRequest;
    ModelCallback modelCallback;
    Object[] tags;
    RestRequestUpload requestUpload;

    /**
     * Tags given here are attached to every request this model builds; a no-argument super() call
     * leaves an empty array.
     */
    AbsNetworkModel(Object... tags) {
        this.tags = tags;
    }

    abstract Class getClazz();

    /**
     * Returning null, as this default does, makes request() go through get(); any non-null map
     * switches it to post().
     */
    Map<String, Object> postParams() {
        return null;
    }

    abstract String getUrl();

    @Override
    public <D> void request(ModelCallback<D> callback, Context context) {
        // Stored before the request is built so that the RestCallback methods, which forward to
        // this field, find it set.
        this.modelCallback = callback;
        Map<String, Object> paramsMap = postParams();
        if (paramsMap == null) {
            get(context);
        } else {
            post(context);
        }
    }

    void get(Context context) {
        final Class clazz = getClazz();
        String url = getUrl();
        // The flag is the response class's simple name, for example "BaseVO", the same string
        // subclasses pass to RestRequest.cancelRequest.
        restRequest = new RestRequest.Builder()
                .url(url)
                .tags(tags)
                .flag(clazz.getSimpleName())
                .method(1)
                .clazz(clazz)
                .setContext(context)
                .build();
        restRequest.request(this);
    }

    void post(Context context) {
        Map<String, Object> paramsMap = postParams();
        // Calls postParams() again instead of reusing request()'s map, so a direct call to post()
        // still throws IllegalArgumentException when there are no parameters.
        if (paramsMap == null) {
            throw new IllegalArgumentException("paramsMap不能为空");
        }
        final Class clazz = getClazz();
        String url = getUrl();
        restRequest = new RestRequest.Builder()
                .url(url)
                .tags(tags)
                .flag(clazz.getSimpleName())
                .method(2)
                .params(paramsMap)
                .setContext(context)
                .clazz(clazz)
                .build();
        restRequest.request(this);
    }

    @Override
    public <D> void uploadFile(ModelCallback<D> callback) {
        this.modelCallback = callback;
        Map<String, Object> uplaodMap = postParams();
        if (uplaodMap == null) {
            throw new IllegalArgumentException("paramsMap不能为空");
        }
        final Class clazz = getClazz();
        String url = getUrl();
        // Uses RestRequestBuilder and RestRequestUpload rather than RestRequest.Builder, with the
        // same URL, tags, class-name flag and method code 2 as post().
        this.requestUpload = new RestRequestBuilder()
                .url(url)
                .tags(tags)
                .requestFlag(clazz.getSimpleName())
                .method(2)
                .params(uplaodMap)
                .clazz(clazz)
                .build();
        requestUpload.uploadFile(this);
    }
}

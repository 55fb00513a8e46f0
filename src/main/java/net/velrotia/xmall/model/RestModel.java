/*
 * Contract for network models, covering sending a request with a callback and a Context, a
 * cache-key request, cancelling, and a file upload with a callback.
 */
package net.velrotia.xmall.model;

import android.content.Context;

public interface RestModel {

    /**
     * 发起请求
     */
    <D> void request(ModelCallback<D> modelCallback, Context context);


    /**
     * 缓存请求
     */
    <D> void cacheRequest(String cacheKey, ModelCallback<D> modelCallback);

    /**
     * 取消请求
     */
    void cancelRequest();

    /**
     * 上传文件
     */
    <D> void uploadFile(ModelCallback<D> modelCallback);
}

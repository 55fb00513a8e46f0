/*
 * Plain, cache-controlled and file-upload request forms, each reporting through a RestCallback.
 */
package net.velrotia.http;

public interface RestRequestUpload {
    void request(RestCallback callback);

    void cacheRequest(RestCallback callback, String cacheControl);

    void uploadFile(RestCallback callback);
}

/*
 * Receives upload progress: bytes so far, total length, and whether finished.
 */
package net.velrotia.http;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}

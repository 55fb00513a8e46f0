/*
 * Forwards content type and length to the wrapped body. During writeTo it passes the bytes through
 * a counting sink that reports the running total after each write.
 */
package net.velrotia.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and reports the bytes written so far to the listener (on the OkHttp thread).
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing. If the wrapped body returns -1 for an unknown
        // length, done never becomes true.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count rises only after the write to the real sink succeeds, so a failed
                // write reports nothing.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        requestBody.writeTo(counting);
        // Flushing pushes bytes still held in the counting buffer to the real sink; without it the
        // last chunk could stay unwritten and unreported.
        counting.flush();
    }
}

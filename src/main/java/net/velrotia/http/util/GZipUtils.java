/*
 * Packs text by encoding it as UTF-8, gzipping it and Base64-encoding the result; unzipString
 * undoes the same steps in reverse order.
 */
package net.velrotia.http.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The protocol's text packing: UTF-8 text, gzip, then Base64 (with line breaks, which callers strip).
 */
public class GZipUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String gzipString(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(UTF_8));
            // Closing the gzip stream writes its trailer, so the bytes must be taken only after
            // close or the stream is cut short.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String unzipString(String packed) {
        try {
            // Text that is not Base64 makes Base64.decode throw. Bytes without a gzip header make
            // the stream constructor throw, and that error comes out as an
            // IllegalArgumentException.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

// Stand-in for the etop SDK's StreamUtil (licensed OCR SDK, not served): copies a licence or
// model file from the app's assets into its files folder, where the kernel would read it. A file
// missing from the assets is skipped.
package com.etop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static void initLicenseFile(Context context, String name) {
        File target = new File(context.getFilesDir(), name);
        if (target.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
        }
    }
}

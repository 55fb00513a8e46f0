package net.velrotia.wenda.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.velrotia.wenda.R;

/**
 * Display options for avatars: the default head picture while loading, for no URL and on failure.
 */
public class ImageLoadHeaderUtil {
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_header_oneself)
            .showImageForEmptyUri(R.drawable.img_header_oneself)
            .showImageOnFail(R.drawable.img_header_oneself)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}

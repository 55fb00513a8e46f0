package net.velrotia.wenda.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.velrotia.wenda.R;

/**
 * Display options for content images: a default picture while loading, for no URL and on failure.
 */
public class ImageLoadUtil {
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.global_default_img)
            .showImageForEmptyUri(R.drawable.global_default_img)
            .showImageOnFail(R.drawable.global_default_img)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}

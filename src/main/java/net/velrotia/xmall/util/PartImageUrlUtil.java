package net.velrotia.xmall.util;

import android.content.Context;

import net.velrotia.chaim.util.PreferenceUtils;

/**
 * Address of a parts diagram: the image base address that the home screen stores as "imageUrl",
 * the maker's number, then the image name.
 */
public class PartImageUrlUtil {

    public static String getImage(Context context, String imageName, String facNumber) {
        String base = (String) PreferenceUtils.getParam(context, "imageUrl", "");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + facNumber + "/" + imageName;
    }
}

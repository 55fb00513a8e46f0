package net.velrotia.xmall.util;

import android.content.Context;

/**
 * Forgets the signed-in account on this device: the user's data, chat identity and tokens.
 */
public class AccountUtil {

    public static void deleteAccount(Context context) {
        PreferenceUtil.getInstance(context).clearUserInfo();
        EaseAccountCheckUtil.deleteAccountEase(context);
        context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).edit()
                .remove("userToken")
                .remove("optToken")
                .commit();
    }
}

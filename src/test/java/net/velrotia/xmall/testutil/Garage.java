package net.velrotia.xmall.testutil;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.bean.User;
import net.velrotia.xmall.util.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;

/** The device state that the program's own login leaves behind, for tests that start past the login. */
public final class Garage {
    public static final long USER_ID = 7;
    public static final long GARAGE_ID = 70;

    private Garage() {
    }

    /** A signed-in garage user (as LoginActivity stores it), with the splash gates (privacy, guide, wipe) passed. */
    public static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        User user = new Gson().fromJson("{\"userId\":" + USER_ID + ",\"username\":\"garage7\",\"realName\":\"张师傅\","
                + "\"garageId\":" + GARAGE_ID + ",\"garageName\":\"七号修理厂\",\"garageAddress\":\"一号路\","
                + "\"balance\":100.0,\"coinBalance\":5,\"hornBizUsername\":\"g7\"}", User.class);
        PreferenceUtil prefs = PreferenceUtil.getInstance(app);
        prefs.putUserInfo(user);
        prefs.putIsFristOpen(false);
        prefs.putIsClearLogin(false);
        PreferenceUtils.setParam(app, "velrotiaPrivacy", false);
        app.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).edit()
                .putString("userToken", "user-token").putString("optToken", "opt-token").commit();
    }

    /** The chat session that MainActivity.loginTencentIm leaves, for the signed-in garage user. */
    public static void signInToChat() {
        TIMManager.getInstance().login("g7", "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
    }
}

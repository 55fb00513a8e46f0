package net.velrotia.xmall.util;

import android.content.Intent;

import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.MainActivity;

/**
 * Called by the HTTP layer (by name) when the server no longer accepts the user: the home screen
 * clears the account and goes to the login screen.
 */
public class LoginUtil {

    /**
     * The session ended; back to login.
     */
    public static void loginOut() {
        toMain("logout");
    }

    /**
     * The account signed in on another device; the home screen says so first.
     */
    public static void loginOutAccount() {
        toMain("logoutaccount");
    }

    private static void toMain(String action) {
        Intent intent = new Intent(XmallApplication.applicationContext, MainActivity.class);
        intent.putExtra("action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        XmallApplication.applicationContext.startActivity(intent);
    }
}

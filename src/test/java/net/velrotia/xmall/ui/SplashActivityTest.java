/*
 * Covers three startup paths of SplashActivity, each launched with AppDriver.launch after its
 * answers are queued. They are declining the privacy terms, a signed-in user who passes the
 * version check and token refresh, and a forced update that holds the user on the splash.
 */
package net.velrotia.xmall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's rules (§1): declining the privacy terms, a returning user, a forced update. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void decliningThePrivacyTermsEndsTheApp() {
        AppDriver d = AppDriver.launch();
        d.tap("暂不使用");
        // No activity is left open, and the version check never went out.
        assertNull(d.current());
        // Read with a default of true it still yields true, so declining stores no false flag.
        assertEquals(true, PreferenceUtils.getParam(RuntimeEnvironment.getApplication(), "velrotiaPrivacy", true));
        assertNull(server.last("POST", "/api/app/version/getLastedByPackName.jhtml"));
    }

    @Test
    public void returningUserGetsAFreshTokenAndTheMainScreen() {
        server.answer("GET", "/api/members/auth/token/refresh.jhtml", "{\"success\":true,\"data\":{\"newToken\":\"T9\"}}");
        // versionNum 0 lets the launch go on to MainActivity without an update dialog.
        server.answer("POST", "/api/app/version/getLastedByPackName.jhtml", "{\"success\":true,\"data\":{\"versionNum\":0}}");
        Garage.signIn();
        AppDriver d = AppDriver.launch();
        assertTrue(d.current() instanceof MainActivity);
        assertEquals("net.velrotia.xmall", server.last("POST", "/api/app/version/getLastedByPackName.jhtml").param("packName"));
        // The refreshed token T9 is saved in the XCR_HTTP preferences under userToken.
        assertEquals("T9", RuntimeEnvironment.getApplication().getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).getString("userToken", null));
    }

    @Test
    public void forcedUpdateOffersNoWayPast() {
        // versionNum 999 with forcedUpdate given as the string "true" brings up the forced dialog.
        server.answer("POST", "/api/app/version/getLastedByPackName.jhtml", "{\"success\":true,\"data\":{\"versionNum\":999,\"versionName\":\"9.9\","
                + "\"forcedUpdate\":\"true\",\"downUrl\":\"https://apps.example/x.apk\"}}");
        Garage.signIn();
        AppDriver d = AppDriver.launch();
        String screen = d.screen();
        assertTrue(screen, d.current() instanceof SplashActivity && screen.contains("您有新版本啦，立即更新，享受更佳体验！") && screen.contains("9.9"));
        // The forced dialog has no cancel button.
        assertNull(d.find("versionchecklib_version_dialog_cancel"));
    }
}

/*
 * Starts the app from its launcher against the example data folder and goes through privacy
 * consent, the guide and login into the main screen. It then checks what login sent and stored,
 * and that the five main tab buttons are on screen.
 */
package net.velrotia.xmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program from its launcher with the README's example data: privacy consent, guide, login, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule(new File("example"));

    @Test
    public void startsLogsInAndShowsTheMainTabs() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.screen().contains("服务协议和隐私政策"));
        app.tap("同意");
        // Picking guide page 3 and tapping its image moves on to the login form.
        app.pick(3, "guideViewPager");
        app.tap("splashImage");
        app.type("et_mobile_number", "garage7");
        app.type("et_password", "secret1");
        app.tap("selectCheckBox");
        app.tap("btn_login");

        assertEquals(MainActivity.class, app.current().getClass());
        StubServer.Call call = server.last("POST", "/api/member/login/login.jhtml");
        // Username and password are sent gzip-compressed, so they are unzipped before comparing.
        assertEquals("garage7", GZipUtils.unzipString(call.param("username")));
        assertEquals("secret1", GZipUtils.unzipString(call.param("password")));
        assertTrue(call.header("deviceInfo") != null);
        Context context = RuntimeEnvironment.getApplication();
        // Login leaves user id 7 in the app's preferences and the token user-token in the XCR_HTTP
        // preferences.
        assertEquals(7L, (long) PreferenceUtil.getInstance(context).getUserId());
        assertEquals("user-token", context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).getString("userToken", null));
        String screen = app.screen();
        for (String tab : new String[]{"btn_main", "btn_order", "btn_wenda", "btn_car", "btn_my"}) {
            assertTrue(tab, screen.contains(tab));
        }
        // The main screen then checks member status with user id 7.
        assertEquals("7", server.last("POST", "/api/members/checkStatus.jhtml").param("userId"));
    }
}

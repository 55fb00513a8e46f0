package net.velrotia.xmall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in (J1) from the launcher after a logout (privacy terms and guide already passed): splash, login, main. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromLauncherTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutUserLogsInFromTheLauncher() {
        server.answer("POST", "/api/member/login/login.jhtml", "{\"success\":true,\"data\":{\"userId\":7,\"username\":\"garage7\",\"token\":\"T1\",\"optToken\":\"O1\"}}");
        Garage.signIn();
        PreferenceUtil.getInstance(app).clearUserInfo();  // as a logout leaves it
        AppDriver d = AppDriver.launch();
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("garage7", ((TextView) d.find("et_mobile_number")).getText().toString());  // the last name typed

        d.type("et_password", "secret1");
        d.tap("selectCheckBox");
        d.tap("btn_login");

        assertTrue(d.current() instanceof MainActivity);
        StubServer.Call call = server.last("POST", "/api/member/login/login.jhtml");
        assertEquals("garage7", GZipUtils.unzipString(call.param("username")));
        assertEquals("secret1", GZipUtils.unzipString(call.param("password")));
        assertTrue(call.header("deviceInfo") != null);
        assertEquals(7L, (long) PreferenceUtil.getInstance(app).getUserId());
        assertEquals("T1", app.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).getString("userToken", null));
    }
}

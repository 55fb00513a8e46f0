/*
 * Drives LoginActivity through AppDriver against queued server answers. It covers the client-side
 * checks that must stop the login request, and a login with an initial password that detours
 * through a change-password popup. It also covers the third-party buttons, none of which may reach
 * the verify endpoint.
 */
package net.velrotia.xmall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login form: its checks, the forced change of an initial password, the third-party sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The login answer for user 7 of garage 70; String.format fills %s with extra fields such as
     * the initPass flag.
     */
    private static final String USER = "{\"success\":true,\"data\":{\"userId\":7,\"username\":\"garage7\",\"garageId\":70,"
            + "\"garageName\":\"七号修理厂\",\"token\":\"T1\",\"optToken\":\"O1\"%s}}";

    @Test
    public void formRulesKeepTheRequestBack() {
        AppDriver d = AppDriver.open(new Intent(app, LoginActivity.class));
        d.type("et_mobile_number", "garage7");
        d.type("et_password", "abc12");
        d.tap("btn_login");
        // The agreement checkbox is checked before any field.
        assertEquals("请先同意示例商城平台用户协议", d.lastToast());
        d.tap("selectCheckBox");
        d.tap("btn_login");
        // abc12 has five characters and is flagged on the password field.
        assertTrue(((EditText) d.find("et_password")).getError() != null);
        d.type("et_mobile_number", "");
        d.type("et_password", "abc123");
        d.tap("btn_login");
        // With a six-character password, the empty account is flagged next.
        assertTrue(((EditText) d.find("et_mobile_number")).getError() != null);
        // None of the three attempts sent the login request.
        assertNull(server.last("POST", "/api/member/login/login.jhtml"));
    }

    @Test
    public void initialPasswordMustBeChangedBeforeMain() {
        server.answer("POST", "/api/member/login/login.jhtml", String.format(USER, ",\"initPass\":true"));
        server.answer("POST", "/api/members/changePassword.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, LoginActivity.class));
        d.type("et_mobile_number", "garage7");
        d.type("et_password", "secret1");
        d.tap("selectCheckBox");
        d.tap("btn_login");
        // initPass true keeps the user off MainActivity and shows the change-password popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        d.type("passwordEditText", "abc12");
        d.tap("toEditPasswordBtn");
        // Five characters fail the six-character minimum before the confirm field is compared.
        assertEquals("密码长度不能小于6位", d.lastToast());
        d.type("passwordEditText", "abc123");
        d.type("passwordEditConfrimText", "abc124");
        d.tap("toEditPasswordBtn");
        assertEquals("两次输入的密码不一致", d.lastToast());
        d.type("passwordEditConfrimText", "abc123");
        d.tap("toEditPasswordBtn");

        // The change carries the login password secret1 as oldPassword and the user id 7 from the
        // login answer.
        StubServer.Call call = server.last("POST", "/api/members/changePassword.jhtml");
        assertEquals("7", call.param("userId"));
        assertEquals("secret1", call.param("oldPassword"));
        assertEquals("abc123", call.param("password"));
        // MainActivity opens only after the change.
        assertTrue(d.current() instanceof MainActivity);
    }

    @Test
    public void cancelledOrMissingThirdPartySignInStaysOnLoginWithoutVerifying() {
        // Only the Alipay path reaches the server, and its noToken request body names
        // AliPayAppOAuthLogin.
        server.answer("POST", "/api/tenCar/common/noToken.jhtml", "{\"success\":true,\"data\":{\"resultContent\":\"auth\"}}");
        AppDriver d = AppDriver.open(new Intent(app, LoginActivity.class));
        d.tap("loginQQImg");
        // The QQ tap ends in the authorization-cancelled toast.
        assertEquals("授权取消！", d.lastToast());
        d.tap("loginWeixinImg");
        // The WeChat tap reports that the client is not installed.
        assertEquals("您还未安装微信客户端！", d.lastToast());
        d.tap("loginAliImg");
        assertTrue(server.last("POST", "/api/tenCar/common/noToken.jhtml").body.contains("AliPayAppOAuthLogin"));
        // No path got as far as verifying a third-party identity.
        assertNull(server.last("POST", "/api/member/login/third/verify.jhtml"));
        assertTrue(d.current() instanceof LoginActivity);
    }
}

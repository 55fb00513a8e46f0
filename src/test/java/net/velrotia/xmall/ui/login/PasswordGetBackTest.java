/*
 * Walks the forgotten-password path from the login screen. The first page checks the phone number
 * and the picture code, then triggers the SMS request. The new-password page's submit sends the
 * reset and returns to login.
 */
package net.velrotia.xmall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.util.CodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recovering a forgotten password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordGetBackTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        server.answer("GET", "/api/member/user/requestCode.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/member/user/modifyPassword.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        d.tap("forgetPasswordText");
        d.type("phoneText", "1380013800");
        d.tap("nextBtn");
        // Ten digits fail the phone check.
        assertEquals("请输入正确的手机号", d.lastToast());
        d.type("phoneText", "13800138000");
        d.type("verifyCodeText", "####");
        d.tap("nextBtn");
        assertEquals("验证码不正确", d.lastToast());
        // getCode().toLowerCase() is accepted, so the picture code is compared without regard to
        // case.
        d.type("verifyCodeText", CodeUtil.getInstance().getCode().toLowerCase());  // as read off the picture
        d.tap("nextBtn");

        assertTrue(d.current() instanceof MyPasswordEditByPhoneActivity);
        assertEquals("验证码发送成功", d.lastToast());
        assertEquals("13800138000", server.last("GET", "/api/member/user/requestCode.jhtml").param("username"));
        // The number is shown as its first three and last four digits, 138****8000.
        assertTrue(d.screen().contains("请输入手机号138****8000收到的短信验证码"));
        d.type("verifyCodeText", "246810");
        d.type("newPasswordEdit", "newpass1");
        d.type("repeatPasswordEdit", "newpass2");
        d.tap("submitBtn");
        // Mismatched new passwords only give a toast.
        assertEquals("两次输入密码不一致", d.lastToast());
        d.type("repeatPasswordEdit", "newpass1");
        d.tap("submitBtn");

        StubServer.Call call = server.last("POST", "/api/member/user/modifyPassword.jhtml");
        // Username and password are packed with GZipUtils, while the SMS code 246810 goes plain.
        assertEquals("13800138000", GZipUtils.unzipString(call.param("username")));
        assertEquals("246810", call.param("code"));
        assertEquals("newpass1", GZipUtils.unzipString(call.param("password")));
        // A successful reset returns to LoginActivity.
        assertTrue(d.current() instanceof LoginActivity);
    }
}

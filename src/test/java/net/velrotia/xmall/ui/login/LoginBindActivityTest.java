/*
 * Follows a WeChat sign-in whose account is not yet linked. Posting the callback event on the bus
 * makes LoginActivity verify, and the unRelated answer moves it to LoginBindActivity. The form's
 * checks then gate the binding request, whose answer signs in user 8 and opens MainActivity.
 */
package net.velrotia.xmall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.WxLoginResultEvent;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a third-party login to a phone account, reached as the WeChat callback leads there. */
@RunWith(RobolectricTestRunner.class)
public class LoginBindActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void unlinkedWechatAccountIsBoundToAPhoneAccount() throws Exception {
        // verifyStatus unRelated routes to the binding screen; nickName fills the greeting, and
        // openId is sent back in the binding request.
        server.answer("POST", "/api/member/login/third/verify.jhtml", "{\"success\":true,\"data\":{\"verifyStatus\":\"unRelated\","
                + "\"nickName\":\"老王\",\"thirdUserInfo\":{\"openId\":\"wx-9\"}}}");
        server.answer("POST", "/api/tenCar/common/noToken.jhtml", "{\"success\":true,\"data\":{\"success\":true}}");
        server.answer("POST", "/api/member/thirdAuthLogin/bindingThird.jhtml", "{\"success\":true,\"data\":{\"userId\":8,\"token\":\"T8\"}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The event is posted only once LoginActivity is open, so the screen is there to receive
        // it.
        BusProvider.getInstance().post(new WxLoginResultEvent("code-1"));  // what WXEntryActivity posts
        d.settle();
        assertTrue(d.current() instanceof LoginBindActivity);
        assertTrue(d.screen().contains("Hi,老王 欢迎来车车配，完成绑定后可以微信账号一键登录哦~"));

        d.type("userNameText", "1380013");
        d.tap("getCodeBtn");
        // Seven digits fail the phone check; eleven digits pass and the code is sent.
        assertEquals("请填写正确的手机号码", d.lastToast());
        d.type("userNameText", "13800138000");
        d.tap("getCodeBtn");
        assertEquals("验证码发送成功", d.lastToast());
        d.tap("nextBtn");
        // The password is checked before the verify code.
        assertEquals("请输入密码", d.lastToast());
        d.type("phoneText", "secret1");
        d.tap("nextBtn");
        assertEquals("请输入验证码", d.lastToast());
        d.type("verifyCodeText", "4321");
        d.tap("nextBtn");

        JSONObject bind = new JSONObject(server.last("POST", "/api/member/thirdAuthLogin/bindingThird.jhtml").body);
        assertEquals("wx-9", bind.getString("openId"));
        // Mobile and password are packed with GZipUtils, while openId is sent plain.
        assertEquals("13800138000", GZipUtils.unzipString(bind.getString("mobile")));
        assertEquals("secret1", GZipUtils.unzipString(bind.getString("password")));
        // The verify code travels in the noToken request as VerifyCode.
        assertTrue(server.last("POST", "/api/tenCar/common/noToken.jhtml").body.contains("\"VerifyCode\":\"4321\""));
        assertTrue(d.current() instanceof MainActivity);
        // The user id 8 from the binding answer is now stored.
        assertEquals(8L, (long) PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId());
    }
}

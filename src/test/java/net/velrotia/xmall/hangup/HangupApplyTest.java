/*
 * Fills in and sends the credit application: the form is prefilled from the profile answer, an SMS
 * code is requested and then checked through one common endpoint, and submitting is enabled only
 * once the agreement box is ticked. The steps run in order in one test, and the screen is expected
 * to close once the application is sent.
 */
package net.velrotia.xmall.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.hangup.HangupApplyForActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HangupApplyTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The credit application, prefilled from the profile, is sent once the SMS code checks out and the agreement is ticked. */
    @Test
    public void creditApplicationIsSentAfterTheSmsCode() {
        Garage.signIn();
        // The profile phone has ten digits, so the first code request is refused; its image names
        // and supply note are expected in the application.
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"garageName\":\"七号修理厂\",\"legalName\":\"张三\","
                + "\"legalPhone\":\"1380000000\",\"legalIdPositive\":\"id.jpg\",\"businessLicenseImg\":\"licence.jpg\",\"hangupInfo\":{\"supplyComments\":[\"note.jpg\"]}}}");
        // This one answer serves both the SMS send and the code check, hence its nested success
        // flag.
        server.answer("POST", "/api/tenCar/common/noToken.jhtml", "{\"success\":true,\"data\":{\"success\":true}}");
        server.answer("POST", "/api/member/hangUpInfo/applyHangUpInfo.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupApplyForActivity.class));
        assertTrue(d.screen(), d.screen().contains("七号修理厂") && d.screen().contains("张三"));
        d.tap("tv_get_code");
        assertEquals("请填写正确的手机号码", d.lastToast()); // ten digits
        d.type("et_legal_phone", "13800000000");
        d.tap("tv_get_code");
        assertEquals("验证码发送成功", d.lastToast());
        // The send goes through the common endpoint with the SMS path named in its body.
        assertTrue(server.last("POST", "/api/tenCar/common/noToken.jhtml").body.contains("/api/sms/v1/sendMessagesNew"));

        d.type("et_garage_code", "123456");
        assertFalse(d.find("tv_submit").isEnabled()); // the agreement is not ticked yet
        d.tap("check_box_car_all");
        assertTrue(d.find("tv_submit").isEnabled());
        d.tap("tv_submit");
        // The code check reuses the endpoint, so its last call carries the typed code.
        assertTrue(server.last("POST", "/api/tenCar/common/noToken.jhtml").body.contains("\"VerifyCode\":\"123456\""));
        String apply = server.last("POST", "/api/member/hangUpInfo/applyHangUpInfo.jhtml").body;
        // The profile's businessLicenseImg is sent as businessLicenseFile and its garageName as
        // memberName.
        assertTrue(apply, apply.contains("\"legalPhone\":\"13800000000\"") && apply.contains("\"businessLicenseFile\":\"licence.jpg\"")
                && apply.contains("\"supplyComments\":[\"note.jpg\"]") && apply.contains("\"memberName\":\"七号修理厂\""));
        // No current activity is left: the screen finished after sending.
        assertEquals(null, d.current());
    }
}

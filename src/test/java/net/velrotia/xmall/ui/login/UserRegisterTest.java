/*
 * Registers a garage over three screens reached from the login screen. The first screen covers the
 * phone and the agreement, and its code check returns the business scopes offered next. The second
 * holds the shop details with area and scope. The photo step's submit posts everything as one
 * multipart request and ends on UserRegisterFinishActivity.
 */
package net.velrotia.xmall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering a garage from the login screen: account, details, photos. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void garageRegistersInThreeSteps() throws Exception {
        // The code comes only from this answer: nothing is typed, yet 5566 is what checkVerifyCode
        // sends.
        server.answer("POST", "/api/member/register/getVerifyCode.jhtml", "{\"success\":true,\"data\":{\"code\":\"5566\"}}");
        // The check answers with the business scopes s1 and s2 that the next screen lists.
        server.answer("POST", "/api/member/register/checkVerifyCode.jhtml", "{\"success\":true,\"data\":[{\"id\":\"s1\",\"name\":\"钣喷\"},{\"id\":\"s2\",\"name\":\"保养\"}]}");
        // hasNextLevel false with a single leaf area ends the area choice after one pick.
        server.answer("POST", "/api/common/area/list.jhtml", "{\"success\":true,\"data\":{\"hasNextLevel\":false,\"areaList\":[{\"id\":31,\"name\":\"浦东\",\"leaf\":true}]}}");
        server.answer("POST", "/api/member/register/saveInfo.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        d.tap("registerBtn");
        d.type("phoneText", "13800138000");
        d.tap("getCodeBtn");
        assertEquals("13800138000", server.last("POST", "/api/member/register/getVerifyCode.jhtml").param("mobileNo"));
        d.tap("nextBtn");
        // The agreement is checked before the code.
        assertEquals("请先同意示例平台用户注册协议", d.lastToast());
        d.tap("selectCheckBox");
        d.tap("nextBtn");
        assertEquals("5566", server.last("POST", "/api/member/register/checkVerifyCode.jhtml").param("code"));

        assertTrue(d.current() instanceof UserRegisterInfoActivity);
        d.type("shopNameText", "七号修理厂");
        d.type("userNameText", "张三");
        d.tap("maleRadio");
        d.tap("areaSelectLayout");
        d.pick(0, "addressList");
        assertTrue(d.screen().contains("areaNameText AppCompatTextView \"浦东\""));
        d.type("locationText", "一号路");
        d.tap("nextBtn");
        assertEquals("请选择业务范围", d.lastToast());
        // Only the second scope is tapped, so businessScope is sent below as "s2,", three bytes
        // with a trailing comma.
        d.tap("保养");
        d.tap("nextBtn");

        assertTrue(d.current() instanceof UserRegisterPhotoActivity);
        d.tap("submitBtn");
        assertEquals("请上传身份证照片", d.lastToast());
        // A 40×30 PNG written to a temp file serves every photo slot through the album result.
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The submit in the middle comes after the ID card front and door head photos, and its
        // toast shows the license photo is checked next.
        for (String place : new String[]{"idCardFrontLayout", "doorHeadLayout", "submitBtn", "businessLicenseLayout", "idStationOneLayout", "idStationTwoLayout"}) {
            d.tap(place);
            if (place.equals("submitBtn")) {
                assertEquals("请上传营业执照照片", d.lastToast());
                continue;
            }
            d.tap("相册");
            // Request code 1001 with the file's Uri is what the album pick returns.
            shadowOf(d.current()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            d.settle();
        }
        d.tap("submitBtn");

        StubServer.Call save = server.last("POST", "/api/member/register/saveInfo.jhtml");
        assertTrue(save.body.contains("七号修理厂"));
        assertTrue(save.body.contains("name=\"businessScope\"\r\nContent-Length: 3\r\n\r\ns2,"));
        // All five photos arrive as file parts.
        for (String file : new String[]{"idCardFront", "businessLicense", "doorHead", "workBusiness1", "workBusiness2"}) {
            assertTrue(file, save.body.contains("name=\"" + file + "\"; filename="));
        }
        assertTrue(d.current() instanceof UserRegisterFinishActivity);
    }
}

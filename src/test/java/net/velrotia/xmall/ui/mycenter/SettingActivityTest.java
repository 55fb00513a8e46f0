/*
 * Tests the settings screen, opened from the me tab through a helper that signs in and asserts the
 * screen. The cases cover password change checks and sending, the version check, and the logout
 * dialog and account cancellation. They also cover order preferences that change only when the
 * server agrees, feedback, avatar upload and viewing, and notice switches stored in device
 * preferences. Tests that end at login read the stored user id through PreferenceUtil and expect
 * 0.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.login.LoginActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, from the me tab: password, logout and cancellation, order preferences, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private AppDriver openSettings() {
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("settingLayout");
        assertTrue(d.current() instanceof SettingActivity);
        return d;
    }

    /**
     * Reads the user id kept in preferences, which is 0 once the user is signed out.
     */
    private static long userId() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId();
    }

    @Test
    public void changedPasswordSignsTheUserOut() {
        server.answer("POST", "/api/members/changePassword.jhtml", "{\"success\":true}");
        AppDriver d = openSettings();
        d.tap("editPasswordLayout");
        d.type("oldPasswordEdit", "old123");
        d.type("newPasswordEdit", "new12");
        d.tap("submitBtn");
        // The checks run in order: the new password has at least 6 characters, the repeat equals
        // the new one, and the new one differs from the old. new12 has only five characters.
        assertEquals("密码不能小于6位", d.lastToast());
        d.type("newPasswordEdit", "old123");
        d.type("repeatPasswordEdit", "old124");
        d.tap("submitBtn");
        assertEquals("两次密码不同", d.lastToast());
        d.type("repeatPasswordEdit", "old123");
        d.tap("submitBtn");
        assertEquals("新密码不能与原密码相同", d.lastToast());
        // None of the three rejected attempts reached the server.
        assertNull(server.last("POST", "/api/members/changePassword.jhtml"));
        d.type("newPasswordEdit", "new123");
        d.type("repeatPasswordEdit", "new123");
        d.tap("submitBtn");

        StubServer.Call call = server.last("POST", "/api/members/changePassword.jhtml");
        assertEquals("7", call.param("userId"));
        // Both passwords are sent compressed, and GZipUtils.unzipString recovers the typed text.
        assertEquals("old123", GZipUtils.unzipString(call.param("oldPassword")));
        assertEquals("new123", GZipUtils.unzipString(call.param("password")));
        assertTrue(d.current() instanceof LoginActivity);
        // A successful change signs the user out: the login screen shows and the stored user id is
        // reset to 0.
        assertEquals(0L, userId());
    }

    @Test
    public void logoutAndAccountCancellationLeadToLogin() {
        server.answer("POST", "/api/app/version/getLastedByPackName.jhtml", "{\"success\":true,\"data\":{\"versionNum\":0}}");
        server.answer("POST", "/api/member/login/app/logOut.jhtml", "{\"success\":true}");
        AppDriver d = openSettings();
        d.tap("checkLayout");
        // With versionNum 0 in the answer, the check reports the app is already the latest
        // version.
        assertEquals("已经是最新版本！", d.lastToast());
        d.tap("exitLayout");
        assertTrue(d.screen().contains("确定要退出吗？"));
        d.tap("取消");
        // Cancelling the exit dialog leaves settings open.
        assertTrue(d.current() instanceof SettingActivity);

        d.tap("logoffAccount");
        assertTrue(d.screen().contains("确定要注销账号吗？"));
        d.tap("确定");
        // Account cancellation posts to the logOut path, then shows 注销申请已提交 and returns to login
        // with the stored user id cleared.
        assertTrue(server.last("POST", "/api/member/login/app/logOut.jhtml") != null);
        assertEquals("注销申请已提交", d.lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals(0L, userId());
    }

    @Test
    public void orderPreferencesChangeOnlyWhenTheServerAgrees() {
        // Member info says valet ordering is off and the default logistics level is fast, whose
        // text 次日达 is shown.
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"canValetOrder\":false,\"defaultLogisticsLevel\":\"fast\","
                + "\"logisticsLevelList\":[{\"name\":\"fast\",\"text\":\"次日达\"}]}}");
        // The preference change is answered twice: first a refusal with a message, then success.
        server.answer("POST", "/api/members/modifyOrderConfig.jhtml", "{\"success\":false,\"msg\":\"稍后再试\"}");
        server.answer("POST", "/api/members/modifyOrderConfig.jhtml", "{\"success\":true}");
        AppDriver d = openSettings();
        d.tap("orderSettingLayout");
        assertTrue(d.screen().contains("次日达"));
        ToggleButton allow = (ToggleButton) d.find("tb_notification");
        d.tap("toggleLayout");
        assertEquals("稍后再试", d.lastToast());
        // After the refusal the toggle stays off, so the switch follows the server answer rather
        // than the tap.
        assertTrue(!allow.isChecked());
        d.tap("toggleLayout");
        assertTrue(allow.isChecked());
        StubServer.Call call = server.last("POST", "/api/members/modifyOrderConfig.jhtml");
        // The accepted request turns valet ordering on and resends the current logistics level,
        // fast.
        assertEquals("true", call.param("isCanValetOrder"));
        assertEquals("fast", call.param("logisticsLevel"));
    }

    @Test
    public void feedbackIsSent() {
        server.answer("POST", "/api/app/faq/submitQuestion.jhtml", "{\"success\":true}");
        AppDriver d = openSettings();
        d.tap("feedbackLayout");
        d.tap("ac_bug_btn_submit");
        // Empty content is refused with a toast before any request is sent.
        assertEquals("请输入反馈内容。", d.lastToast());
        d.type("ac_bug_et_content", "搜索太慢");
        d.tap("ac_bug_btn_submit");
        StubServer.Call call = server.last("POST", "/api/app/faq/submitQuestion.jhtml");
        assertEquals("搜索太慢", call.param("content"));
        // Feedback is sent with type garage and createBy 7, and the screen returns to settings
        // afterwards.
        assertEquals("garage", call.param("type"));
        assertEquals("7", call.param("createBy"));
        assertEquals("反馈成功，谢谢您的支持！", d.lastToast());
        assertTrue(d.current() instanceof SettingActivity);
    }

    @Test
    public void avatarIsUploadedAndThenShown() throws Exception {
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"data\":[{\"url\":\"https://img.example/a7.jpg\"}]}");
        server.answer("POST", "/api/members/modifyUserIcon.jhtml", "{\"success\":true}");
        AppDriver d = openSettings();
        d.tap("headLayout");
        d.tap("查看大图");
        // Before any upload there is no avatar, so viewing it only shows a toast.
        assertEquals("暂无头像", d.lastToast());
        // A 20 by 20 PNG is written to a temp file to act as the image picked from the gallery.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.tap("headLayout");
        d.tap("相册");
        // The result is delivered to the current activity with request code 1001 and the file's
        // URI, as if the gallery had returned it. settle then lets the upload and the icon update
        // run.
        shadowOf(d.current()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        d.settle();

        // The image is sent as the multipart part named image. The URL in the answer is then saved
        // as the user's icon.
        assertTrue(server.last("POST", "/api/common/upload/uploadImage.jhtml").body.contains("name=\"image\"; filename="));
        StubServer.Call icon = server.last("POST", "/api/members/modifyUserIcon.jhtml");
        assertEquals("7", icon.param("userId"));
        assertEquals("https://img.example/a7.jpg", icon.param("img"));
        d.tap("headLayout");
        d.tap("查看大图");
        // With an icon set, viewing it opens the image pager.
        assertTrue(d.current() instanceof ImagePagerActivity);
    }

    @Test
    public void noticeSwitchesAreKeptOnTheDevice() {
        AppDriver d = openSettings();
        d.tap("noticeLayout");
        PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // The sound switch's state is read first because the test does not fix its stored value;
        // one tap must flip it.
        boolean sound = prefs.getSettingMsgSound();
        d.tap("rl_switch_sound");
        assertEquals(!sound, prefs.getSettingMsgSound());
        d.tap("rl_switch_notification");
        assertTrue(!prefs.getSettingMsgNotification());
        // After notifications are turned off, the sound switch is no longer found on screen.
        assertNull(d.find("rl_switch_sound"));
    }
}

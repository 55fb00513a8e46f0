/*
 * Follows a garage whose insurance status is unApply from the home tile to the account-opening
 * form, then through its region and address checks to registration. The contact line comes from
 * the member answer. The garage name 七号修理厂 is supplied by none of the answers here, so the form
 * must get it from the signed-in garage. Each tap on the open button needs 确定 before its checks
 * run, and a successful register opens HtmlActivity with the url that is returned.
 */
package net.velrotia.xmall.ui.ruyibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening an insurance account from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class RuyibaoAccountOpenActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void unappliedGarageOpensAnAccount() throws Exception {
        server.answer("GET", "/api/members/user/auth.jhtml", "{\"success\":true,\"data\":{\"openInsurance\":true,\"authList\":{}}}");
        server.answer("GET", "/api/products/v3/homePageInfo.jhtml", "{\"success\":true,\"data\":{}}");
        // Status unApply is the case that leads to the opening form.
        server.answer("GET", "/api/insurance/account/info.jhtml", "{\"success\":true,\"data\":{\"status\":\"unApply\"}}");
        // The first user entry is shown as name | username.
        server.answer("GET", "/api/member/user.jhtml", "{\"success\":true,\"data\":[{\"name\":\"张三\",\"username\":\"13800000007\"}]}");
        // The one area is picked from the province list, and its code 310115 is sent as areaCode.
        server.answer("GET", "/api/common/area/gov/list.jhtml", "{\"success\":true,\"data\":{\"areaList\":[{\"code\":\"310115\",\"name\":\"浦东\"}]}}");
        server.answer("POST", "/api/insurance/account/register.jhtml", "{\"success\":true,\"data\":{\"url\":\"https://insure.example/next\"}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("ll_main_ruyibao");
        assertTrue(d.current() instanceof RuyibaoAccountOpenActivity);
        assertEquals("70", server.last("GET", "/api/member/user.jhtml").param("garageId"));
        assertTrue(d.screen().contains("张三 | 13800000007") && d.screen().contains("七号修理厂"));
        d.tap("btn_ruyibao_kaitong");
        // The missing-region check only shows after the dialog is confirmed.
        d.tap("确定");
        assertEquals("请选择地区", d.lastToast());
        d.tap("tv_province");
        d.pick(0, "addressList");
        d.tap("btn_ruyibao_kaitong");
        d.tap("确定");
        assertEquals("请填写详细地址", d.lastToast());
        d.type("et_area_full_name", "五号路");
        d.tap("btn_ruyibao_kaitong");
        d.tap("确定");

        // The register body carries the contact, the area code and the shop name taken from the
        // sign-in.
        JSONObject sent = new JSONObject(server.last("POST", "/api/insurance/account/register.jhtml").body);
        assertEquals("张三", sent.getString("contactUser"));
        assertEquals("310115", sent.getString("areaCode"));
        assertEquals("七号修理厂", sent.getString("shopName"));
        assertTrue(d.current() instanceof HtmlActivity);
        assertEquals("https://insure.example/next", d.current().getIntent().getStringExtra("url"));
        // A volume key must not be handled as back, so the page stays open.
        d.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)); // a volume key leaves the page open
        assertFalse(d.current().isFinishing());
    }
}

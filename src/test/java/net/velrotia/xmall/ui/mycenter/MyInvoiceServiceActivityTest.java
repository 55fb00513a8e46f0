/*
 * Tests the invoice information screen. It is filled from member info and validates its fields in
 * a fixed order. The area is picked through three levels of the area list, and a special invoice
 * is submitted. The reloaded record comes back approved, after which the form is read-only. A
 * second case opens the screen directly with a stored area holding only a province and expects the
 * area to still count as unselected.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invoice details from the me tab: filled from the garage's data, checked, submitted, locked once approved. */
@RunWith(RobolectricTestRunner.class)
public class MyInvoiceServiceActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds an area list answer holding one area with the given id and name, so each picker level
     * offers a single choice at index 0.
     */
    private static String area(int id, String name) {
        return "{\"success\":true,\"data\":{\"areaList\":[{\"id\":" + id + ",\"name\":\"" + name + "\"}]}}";
    }

    @Test
    public void specialInvoiceIsSubmittedForAudit() throws Exception {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"name\":\"张三\",\"mobile\":\"13800000007\","
                + "\"garageName\":\"七号修理厂\"}}");
        // The invoice info path is answered twice. The first load gets an empty list. The later
        // load gets a record with auditStatus 1 and invoiceType 1, after which the test expects
        // the form locked.
        server.answer("GET", "/api/member/invoice/getInvoiceInfo.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("GET", "/api/member/invoice/getInvoiceInfo.jhtml", "{\"success\":true,\"data\":[{\"auditStatus\":1,\"invoiceType\":1,"
                + "\"invoiceTitle\":\"七号修理厂\",\"areaInfo\":{\"fullName\":\"上海上海市浦东\"}}]}");
        // One answer per picker level: province id 1, city id 2, district id 3. The deepest chosen
        // id, 3, is what the submission sends as areaId.
        server.answer("POST", "/api/common/area/list.jhtml", area(1, "上海")).answer("POST", "/api/common/area/list.jhtml", area(2, "上海市"))
                .answer("POST", "/api/common/area/list.jhtml", area(3, "浦东"));
        server.answer("POST", "/api/member/invoice/addInvoiceInfo.jhtml", "{\"success\":true}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myInvoiceLayout");
        assertTrue(d.current() instanceof MyInvoiceServiceActivity);
        assertTrue(d.screen(), d.screen().contains("七号修理厂") && d.screen().contains("张三") && d.screen().contains("13800000007"));
        d.tap("btn_next");
        // Each tap reports only the first missing field. The order is taxpayer number, then area,
        // then the bank account, which is required once the special type is chosen.
        assertEquals("请输入纳税人识别号", d.lastToast());
        d.type("et_invoice_num", "91310000X");
        d.tap("btn_next");
        assertEquals("请选择所在区域", d.lastToast());
        d.tap("et_invoice_consignee_area");
        // Index 0 is picked at each of the three levels, after which the joined names 上海上海市浦东 fill
        // the area field.
        for (int level = 0; level < 3; level++) {
            d.pick(0, "add_code_listview");
        }
        assertTrue(d.screen().contains("上海上海市浦东"));
        d.type("et_invoice_consignee_address", "四号路");
        // Choosing the special invoice type adds the bank fields to the checks, which is why the
        // next tap asks for the bank account.
        d.tap("rb_special_invoce");
        d.tap("btn_next");
        assertEquals("请输入企业开户银行账号", d.lastToast());
        d.type("et_invoice_bank", "6222");
        d.type("et_invoice_bank_name", "工商银行");
        d.type("et_invoice_address", "一号路");
        d.type("et_invoice_phone", "021-1");
        d.tap("btn_next");

        // The submission is a JSON body rather than form params. invoiceType 1 is the special
        // type, and the title comes from the garage name filled in from member info.
        JSONObject sent = new JSONObject(server.last("POST", "/api/member/invoice/addInvoiceInfo.jhtml").body);
        assertEquals(1, sent.getInt("invoiceType"));
        assertEquals("3", sent.getString("areaId"));
        assertEquals("工商银行", sent.getString("businessBank"));
        assertEquals("七号修理厂", sent.getString("invoiceTitle"));
        // Once the approved record is loaded, the next button is gone and the title field is
        // disabled.
        assertTrue(d.find("btn_next") == null);
        assertTrue(!d.find("et_invoice_title").isEnabled());
    }

    /** A garage whose stored area is a province alone: its data fills in and the area is left to the picker. */
    @Test
    public void provinceOnlyAreaIsLeftToThePicker() {
        // Member info here carries an areaList holding only the province, id 1.
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"name\":\"张三\",\"mobile\":\"13800000007\","
                + "\"garageName\":\"七号修理厂\",\"areaList\":[{\"areaId\":1,\"areaName\":\"上海\"}]}}");
        server.answer("GET", "/api/member/invoice/getInvoiceInfo.jhtml", "{\"success\":true,\"data\":[]}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyInvoiceServiceActivity.class));
        assertTrue(d.screen(), d.screen().contains("七号修理厂") && d.screen().contains("张三"));
        d.type("et_invoice_num", "91310000X");
        d.tap("btn_next");
        // With only a province stored, the area is not taken as chosen. So once the taxpayer
        // number passes, the checks stop at the area.
        assertEquals("请选择所在区域", d.lastToast());
    }
}

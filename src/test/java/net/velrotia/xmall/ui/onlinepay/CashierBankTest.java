/*
 * Tests the quick-pay cashier by opening it with the extras that the recharge screens pass and
 * answering its gateway calls with envelopes built by gateway and applied. The first test loads
 * the bank and bound-card lists and moves to the pay screen for the bound card. It then checks the
 * required fields, requests the SMS code and submits against an expired-code answer, a server
 * error and a success in turn. The second test starts a new-card binding and checks that each
 * failed field check stops the flow before order init. Several answers are registered for the one
 * gateway path, and the expected toasts follow them in the order registered.
 */
package net.velrotia.xmall.ui.onlinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-pay cashier, opened as the recharge screens open it. */
@RunWith(RobolectricTestRunner.class)
public class CashierBankTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The pay gateway's envelope: its result is gzipped JSON. */
    private static String gateway(JSONObject result) {
        // Wraps a result in resultCode 10001 with the gzipped text as resultContent; newlines are
        // stripped because a raw newline is not allowed inside a JSON string value.
        return "{\"success\":true,\"data\":{\"resultCode\":\"10001\",\"resultContent\":\""
                + GZipUtils.gzipString(result.toString()).replace("\n", "") + "\"}}";
    }

    private static String applied(String respCode, JSONObject apply) throws Exception {
        // The apply response is nested as a JSON string, not an object, beside resp_code and an
        // empty resp_msg.
        return new JSONObject().put("resp_code", respCode).put("resp_msg", "").put("sumpay_order_apply_response", apply.toString()).toString();
    }

    @Test
    public void boundCardPaysWithTheSmsCode() throws Exception {
        JSONArray banks = new JSONArray().put(new JSONObject().put("bank_code", "ICBC").put("bank_name", "工商银行").put("card_type", "0"));
        // The bound card has type 1 and number 8899, and the list must show it as ****8899 with
        // 信用卡|快捷.
        JSONArray mine = new JSONArray().put(new JSONObject().put("bank_code", "CCB").put("bank_name", "建设银行").put("card_type", "1")
                .put("card_no", "8899").put("bind_card_id", "B1"));
        // Answers the initial load; both lists are nested as strings inside the result.
        server.answer("POST", "/api/tenCar/common/fee/sys.jhtml", gateway(new JSONObject().put("bank_list", banks.toString())
                .put("binded_card_list", mine.toString())));
        // Answers the first submission with code 400059, which must produce the expired-code
        // toast.
        server.answer("POST", "/api/tenCar/common/fee/sys.jhtml", gateway(new JSONObject(applied("400059", new JSONObject())).put("resp_msg", "失效")));
        // Second submission: HTTP 500 with an empty body.
        server.answer("POST", "/api/tenCar/common/fee/sys.jhtml", 500, "");
        // Third submission: resp_code 000000 with status 2, after which the wait screen opens.
        server.answer("POST", "/api/tenCar/common/fee/sys.jhtml", gateway(new JSONObject(applied("000000", new JSONObject().put("status", "2")))));
        // Answers the SMS-code request; the order_no O9 it returns must come back in the final
        // gateway submission.
        server.answer("POST", "/api/payment/web/order/init.jhtml", "{\"success\":true,\"data\":{\"parameterString\":"
                + JSONObject.quote(applied("000000", new JSONObject().put("order_no", "O9"))) + "}}");
        Garage.signIn();
        Intent cashier = new Intent(RuntimeEnvironment.getApplication(), CashierBankListActivity.class)
                .putExtra("orderAmount", 100.0).putExtra("paymentId", 5).putExtra("paymentType", "recharge");
        AppDriver d = AppDriver.open(cashier);
        String screen = d.screen();
        assertTrue(screen, screen.contains("工商银行") && screen.contains("建设银行") && screen.contains("****8899") && screen.contains("信用卡|快捷"));
        // The list load already carries the intent's orderAmount, 100.0.
        assertTrue(server.last("POST", "/api/tenCar/common/fee/sys.jhtml").body.contains("\"order_amount\":100.0"));

        // Paying from the list goes to the bound card's pay screen, whose bind_card_id B1 later
        // reaches order init.
        d.tap("gotoPayBtn");
        assertTrue(d.current() instanceof CashierBankPayActivity);
        d.tap("get_code_btn");
        // The name is checked before the ID number.
        assertEquals("请填写姓名", d.lastToast());
        d.type("et_bank_card_user_name", "张三");
        d.type("et_bank_card_user_code", "110101199001011234");
        d.tap("get_code_btn");
        // paymentId 5 from the intent is sent as paymentConfigId, beside paymentType recharge.
        JSONObject init = new JSONObject(server.last("POST", "/api/payment/web/order/init.jhtml").body);
        assertEquals("recharge", init.getString("paymentType"));
        assertEquals("B1", init.getJSONObject("extraParam").getString("bind_card_id"));
        assertEquals(5, init.getInt("paymentConfigId"));
        // Paying without the SMS code is refused first.
        d.tap("gotoPayBtn");
        assertEquals("请填写手机验证码", d.lastToast());
        d.type("et_bank_card_phone_code", "1234");
        d.tap("gotoPayBtn");
        assertEquals("验证码已失效,请重新获取验证码重新提交", d.lastToast());
        d.tap("gotoPayBtn");
        assertEquals("服务器异常，请稍后再试", d.lastToast()); // the submission fails on the server
        // The fourth tap meets the success answer.
        d.tap("gotoPayBtn");

        assertTrue(server.last("POST", "/api/tenCar/common/fee/sys.jhtml").body.contains("\"order_no\":\"O9\""));
        assertTrue(d.current() instanceof CashierBankPayWaitActivity);
    }

    @Test
    public void newCardNeedsAgreementAndItsDetails() throws Exception {
        JSONArray banks = new JSONArray().put(new JSONObject().put("bank_code", "ICBC").put("bank_name", "工商银行").put("card_type", "0"));
        server.answer("POST", "/api/tenCar/common/fee/sys.jhtml", gateway(new JSONObject().put("bank_list", banks.toString())));
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CashierBankListActivity.class)
                .putExtra("orderAmount", 100.0).putExtra("paymentId", 5).putExtra("paymentType", "recharge"));
        // Tapping an unbound bank opens the binding screen.
        d.tap("工商银行");
        assertTrue(d.current() instanceof CashierBankBindingActivity);
        d.tap("get_code_btn");
        // The agreement is checked before any field.
        assertEquals("请先同意服务协议", d.lastToast());
        d.tap("rb_agreenment");
        d.tap("get_code_btn");
        assertEquals("请填写银行卡号", d.lastToast());
        d.type("et_bank_card_number", "6222000011112222");
        d.type("et_bank_card_user_name", "张三");
        d.type("et_bank_card_user_code", "110101199001011234");
        // Credit cards need a CVV; after switching back to deposit, the next error concerns the
        // phone, so deposit skips that check.
        d.tap("rb_type_credit");
        d.tap("get_code_btn");
        assertEquals("请填写CVV码", d.lastToast());
        d.tap("rb_type_deposit");
        // Seven digits must fail the phone-number check.
        d.type("et_bank_card_user_phone", "1380013");
        d.tap("get_code_btn");
        assertEquals("请填写正确的手机号码", d.lastToast());
        // No failed check may reach order init; last gives null for a path that was never called.
        assertEquals(null, server.last("POST", "/api/payment/web/order/init.jhtml"));
    }
}

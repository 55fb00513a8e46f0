/*
 * Covers the account screen reached from the me tab. openAccount queues the profile and bill-list
 * answers, signs in and taps through to MyAccountActivity. From there the tests open the balance
 * history and coin list, or a bill's refund form. That form's submit needs an SMS code sent to the
 * boss mobile, and it then returns to a reloaded bill list.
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

/** The account screen from the me tab: balances and their history, a bill's refund. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both answers are queued before sign-in because the account screen and its bill list load
     * from them; each test adds its further answers before calling this.
     */
    private AppDriver openAccount() {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"amountBalance\":100.5,"
                + "\"coinBalance\":5,\"goodwill\":88,\"freightBalance\":3,\"couponNum\":2}}");
        server.answer("POST", "/api/members/finance/account/billList.jhtml", "{\"success\":true,\"data\":{\"tradeList\":[{\"id\":31,"
                + "\"inoutType\":1,\"cinAmount\":\"20.00\",\"subjectName\":\"充值\",\"summary\":\"网银充值\",\"canApplyReturn\":true}]}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myAccountLayout");
        return d;
    }

    @Test
    public void balancesAndTheirHistoryShow() {
        server.answer("POST", "/api/members/finance/coin/list.jhtml", "{\"success\":true,\"data\":{\"coinBillList\":[{\"actionText\":\"签到赠送\",\"coinAmount\":2}]}}");
        AppDriver d = openAccount();
        assertTrue(d.current() instanceof MyAccountActivity);
        String screen = d.screen();
        // Amounts are formatted: 100.5 shows as 100.50, the 5 coins as 5个, freight 3 as 3.00元, and
        // goodwill 88 as is.
        assertTrue(screen, screen.contains("\"100.50\"") && screen.contains("\"5个\"") && screen.contains("\"3.00元\"") && screen.contains("\"88\""));
        d.tap("infoPriceText");
        assertTrue(d.current() instanceof TradeListActivity);
        // The bill entry's amount is shown with a plus sign, +20.00.
        assertTrue(d.screen().contains("余额明细") && d.screen().contains("网银充值") && d.screen().contains("+20.00"));
        // The bill list asks for page 1 in a JSON body.
        assertTrue(server.last("POST", "/api/members/finance/account/billList.jhtml").body.contains("\"pageNumber\":1"));
        d.back();
        d.tap("xiuxiuIconLayout");
        assertTrue(d.current() instanceof XxCoinListActivity);
        // The coin list is requested for user 7.
        assertEquals("7", server.last("POST", "/api/members/finance/coin/list.jhtml").param("userId"));
        assertTrue(d.screen().contains("签到赠送"));
    }

    @Test
    public void billRefundNeedsTheSmsCode() throws Exception {
        // bossMobile in this answer is where the code goes, as the noToken body below shows.
        server.answer("GET", "/api/members/finance/account/bill/info.jhtml", "{\"success\":true,\"data\":{\"bossMobile\":\"13900000000\","
                + "\"cinAmount\":20,\"isCanApplyReturn\":true,\"payChannel\":\"网银\"}}");
        server.answer("POST", "/api/tenCar/common/noToken.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/members/finance/account/bill/financeReturn/apply.jhtml", "{\"success\":true}");
        AppDriver d = openAccount();
        d.tap("infoPriceText");
        d.tap("tv_apply_return_money");
        assertTrue(d.current() instanceof MyApplyRefundActivity);
        // The bill id 31 from the list answer keys the info request.
        assertEquals("31", server.last("GET", "/api/members/finance/account/bill/info.jhtml").param("id"));
        // cinAmount 20 is shown as 20.00.
        assertTrue(d.screen().contains("\"20.00\""));
        d.tap("tv_submit");
        // Submitting without a code is stopped with a toast.
        assertEquals("请输入验证码", d.lastToast());
        d.tap("tv_get_code");
        assertEquals("验证码发送成功", d.lastToast());
        assertTrue(server.last("POST", "/api/tenCar/common/noToken.jhtml").body.contains("13900000000"));
        d.type("et_phone_code", "8642");
        d.tap("tv_submit");

        JSONObject apply = new JSONObject(server.last("POST", "/api/members/finance/account/bill/financeReturn/apply.jhtml").body);
        // flowId is the bill id 31 as a number, sent with the typed code and the boss mobile.
        assertEquals(31, apply.getInt("flowId"));
        assertEquals("8642", apply.getString("verifyCode"));
        assertEquals("13900000000", apply.getString("mobile"));
        assertEquals("提交成功", d.lastToast());
        assertTrue(d.current() instanceof TradeListActivity);
        // The last recorded call is the bill list, so returning to TradeListActivity reloads it.
        assertTrue(server.last("POST", "/api/members/finance/account/billList.jhtml") == server.calls().get(server.calls().size() - 1));
    }
}

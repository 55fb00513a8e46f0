/*
 * Exercises the freight balance screens reached from the me tab. One case pays freight, where
 * quantity and amount are both required. The other gives freight balance to another garage found
 * by mobile number. A shared helper stubs member info with a freight balance of 50, signs in and
 * opens the me tab, so both tests start from the same state.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying freight and giving freight credit from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFreightTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Member info is stubbed before sign-in so the me tab carries a freight balance of 50. The pay
     * screen displays that balance and the transfer check compares against it.
     */
    private AppDriver openMe() {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"freightBalance\":50}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        return d;
    }

    @Test
    public void freightIsPaid() {
        server.answer("GET", "/api/members/finance/freight/payment.jhtml", "{\"success\":true}");
        AppDriver d = openMe();
        d.tap("myFreightLayout");
        assertTrue(d.current() instanceof MyFreightPayActivity);
        // The balance 50 appears as 50.0 inside quotes in the screen dump.
        assertTrue(d.screen().contains("\"50.0\""));
        d.tap("saveBtn");
        // Empty fields are checked in order, quantity first and then freight amount, and nothing
        // is sent until both are filled.
        assertEquals("商品数量不能为空", d.lastToast());
        d.type("productNumText", "3");
        d.tap("saveBtn");
        assertEquals("运费金额不能为空", d.lastToast());
        d.type("productFreightText", "12");
        d.tap("saveBtn");
        StubServer.Call pay = server.last("GET", "/api/members/finance/freight/payment.jhtml");
        assertEquals("7", pay.param("userId"));
        assertEquals("3", pay.param("quantity"));
        assertEquals("12", pay.param("freight"));
        assertEquals("提交成功", d.lastToast());
        // After a successful payment the pay screen closes back to the main screen.
        assertTrue(d.current() instanceof MainActivity);
    }

    @Test
    public void freightCreditGoesToAnotherGarageOnly() {
        // Two lookups by mobile are queued for the same path. The first returns garage 70, which
        // the test expects to be refused as the user's own garage. The second returns garage 71
        // with a name.
        server.answer("GET", "/api/member/queryGarageByMobile.jhtml", "{\"success\":true,\"data\":{\"garageInfo\":{\"mobile\":\"13800000070\",\"garageId\":70}}}");
        server.answer("GET", "/api/member/queryGarageByMobile.jhtml", "{\"success\":true,\"data\":{\"garageInfo\":{\"mobile\":\"13800000071\",\"garageId\":71,"
                + "\"garageName\":\"八号修理厂\"}}}");
        server.answer("GET", "/api/members/finance/freight/transfer.jhtml", "{\"success\":true}");
        AppDriver d = openMe();
        d.tap("freightGiveLayout");
        // Ten digits fail the mobile format check; the eleven digits typed next pass it.
        d.type("giveMobileText", "1380000007");
        d.tap("saveBtn");
        assertEquals("请填写正确的转赠账号手机号", d.lastToast());
        d.type("giveMobileText", "13800000070");
        d.type("giveMoneyText", "60");
        d.tap("saveBtn");
        // An amount of 60 exceeds the freight balance of 50, so the transfer is refused; 20 passes
        // the balance check.
        assertEquals("运费余额不足", d.lastToast());
        d.type("giveMoneyText", "20");
        d.tap("saveBtn");
        // Garage 70 is treated as the signed-in garage, so the self-transfer rule stops it.
        assertEquals("不能转账给自己", d.lastToast());
        d.type("giveMobileText", "13800000071");
        d.tap("saveBtn");
        // The found garage's name is shown for confirmation. Only tapping 确认转账 sends the transfer,
        // with garage 71 and amount 20.
        assertTrue(d.screen().contains("八号修理厂"));
        d.tap("确认转账");

        StubServer.Call give = server.last("GET", "/api/members/finance/freight/transfer.jhtml");
        assertEquals("71", give.param("destGarageId"));
        assertEquals("20", give.param("freight"));
        assertEquals("转账成功", d.lastToast());
    }
}

/*
 * Tests recharge flows started from the account screen. Balance recharge goes through a chosen
 * payment service, repair coins are paid from the balance, and freight recharge is paid by a
 * chosen service. A last case opens balance recharge with no services listed. Each flow loads its
 * config and the payment service list, whose paymentType names the flow. It then sends an init or
 * payment request and ends on a web page, a bank list, a toast or the previous screen.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recharging the balance, repair coins and the freight balance, from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Member info is stubbed with amountBalance 100.5 before sign-in, then the account screen is
     * opened from the me tab.
     */
    private AppDriver openAccount() {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"amountBalance\":100.5}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myAccountLayout");
        return d;
    }

    @Test
    public void balanceRechargeGoesToTheChosenPaymentService() {
        // Three services are listed. The first has a fee of 0.01 and is selected without a pick,
        // which is why a recharge of 100 credits 99.00.
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{\"services\":[{\"paymentId\":3,\"pluginId\":\"pay99billPlugin\","
                + "\"paymentName\":\"快钱\",\"fee\":0.01},{\"paymentId\":4,\"pluginId\":\"alipayMobilePlugin\",\"paymentName\":\"支付宝\"},"
                + "{\"paymentId\":5,\"pluginId\":\"chinaUnionPayPlugin\",\"paymentName\":\"银联\"}]}}");
        server.answer("POST", "/api/payment/recharge/init.jhtml", "{\"success\":true,\"data\":{\"requestUrl\":\"https://pay.example/go\",\"parameters\":{\"sn\":\"R1\"}}}");
        AppDriver d = openAccount();
        d.tap("rechargePriceBtn");
        assertEquals("recharge", server.last("GET", "/api/payment/services.jhtml").param("paymentType"));
        d.tap("depositBtn");
        assertEquals("请输入正确的金额", d.lastToast());
        d.type("priceEditText", "100");
        // With fee 0.01, an amount of 100 credits 100 × (1 − 0.01) = 99.00, formatted to two
        // decimals.
        assertTrue(d.screen().contains("确认充值（到账金额99.00元）"));
        d.tap("depositBtn");
        StubServer.Call init = server.last("POST", "/api/payment/recharge/init.jhtml");
        assertEquals("3", init.param("paymentId"));
        // payerId is the garage id 70, while the user-scoped requests in these tests send 7.
        assertEquals("70", init.param("payerId"));
        assertEquals("100.0", init.param("amount"));
        assertTrue(d.current() instanceof HtmlRebackActivity);
        // The page URL is requestUrl, then ?, then each parameter as key=value&, here sn=R1&.
        assertEquals("https://pay.example/go?sn=R1&", d.current().getIntent().getStringExtra("url"));
        // Going back returns to the recharge screen with the amount still entered, so the next two
        // picks reuse 100.
        d.back();

        // Index 1 is the alipayMobilePlugin service; the screen answers 请安装支付宝 instead of starting
        // a payment.
        d.pick(1, "payTypeList");
        d.tap("depositBtn");
        assertEquals("请安装支付宝", d.lastToast());
        // Index 2, the chinaUnionPayPlugin service, hands off to the bank list with orderAmount
        // 100.0 and paymentType recharge as extras.
        d.pick(2, "payTypeList");
        d.tap("depositBtn");
        assertTrue(d.current() instanceof CashierBankListActivity);
        assertEquals(100.0, d.current().getIntent().getDoubleExtra("orderAmount", 0), 0);
        assertEquals("recharge", d.current().getIntent().getStringExtra("paymentType"));
    }

    @Test
    public void coinsArePaidFromTheBalance() {
        // There are two coin tiers: 10 coins for 10.0, credited as 12, and 50 coins for 50.0,
        // credited as 65. The balance answer gives the garage 50, enough for either tier.
        server.answer("GET", "/api/members/finance/coin/rechargeConfig.jhtml", "{\"success\":true,\"data\":{\"configList\":[{\"coinNum\":10,"
                + "\"actualCoinNum\":12,\"minusAmount\":10.0,\"comment\":\"送2个\"},{\"coinNum\":50,\"actualCoinNum\":65,\"minusAmount\":50.0,\"comment\":\"送15个\"}]}}");
        server.answer("GET", "/api/member/70/balance.jhtml", "{\"success\":true,\"data\":{\"garageBalance\":50}}");
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{\"services\":[{\"paymentId\":1,\"pluginId\":\"balancePlugin\","
                + "\"paymentName\":\"余额\"},{\"paymentId\":4,\"pluginId\":\"alipayMobilePlugin\",\"paymentName\":\"支付宝\"}]}}");
        server.answer("POST", "/api/members/finance/coin/rechargeUseBalance.jhtml", "{\"success\":true}");
        AppDriver d = openAccount();
        d.tap("rechargeXCionPriceBtn");
        // The coin config is requested with memberUserId 7. The first tier's comment shows at
        // first, and picking index 1 switches to the 50-coin tier.
        assertEquals("7", server.last("GET", "/api/members/finance/coin/rechargeConfig.jhtml").param("memberUserId"));
        assertTrue(d.screen().contains("送2个"));
        d.pick(1, "gradlist");
        assertTrue(d.screen().contains("送15个"));
        d.tap("nextBtn");
        assertTrue(d.current() instanceof MyDepositCionActivity);
        assertEquals("coinRecharge", server.last("GET", "/api/payment/services.jhtml").param("paymentType"));
        d.tap("depositBtn");
        // On the coin payment screen nothing is preselected, so paying without a choice is
        // refused.
        assertEquals("请选择支付方式", d.lastToast());
        d.pick(1, "payTypeList");
        d.tap("depositBtn");
        assertEquals("请安装支付宝", d.lastToast());
        // Index 0 is balancePlugin. Paying 50.0 from a balance of 50 succeeds and posts the chosen
        // tier as amount 50.0, coinNum 50 and actualNum 65.
        d.pick(0, "payTypeList");
        d.tap("depositBtn");

        StubServer.Call pay = server.last("POST", "/api/members/finance/coin/rechargeUseBalance.jhtml");
        assertEquals("50.0", pay.param("amount"));
        assertEquals("50", pay.param("coinNum"));
        assertEquals("65", pay.param("actualNum"));
        assertEquals("充值成功", d.lastToast());
        // After success the flow returns to the account screen.
        assertTrue(d.current() instanceof MyAccountActivity);
    }

    @Test
    public void freightRechargeByAlipayStaysUnpaid() {
        // The freight tiers are 200, credited as 210, and 500, credited as 530; the garage balance
        // is 50.
        server.answer("GET", "/api/members/finance/freight/recharge/config.jhtml", "{\"success\":true,\"data\":{\"configList\":[{\"rechargeAmount\":200,"
                + "\"actualAmount\":210},{\"rechargeAmount\":500,\"actualAmount\":530}]}}");
        server.answer("GET", "/api/member/70/balance.jhtml", "{\"success\":true,\"data\":{\"garageBalance\":50}}");
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{\"services\":[{\"paymentId\":1,\"pluginId\":\"balancePlugin\","
                + "\"paymentName\":\"余额\"},{\"paymentId\":4,\"pluginId\":\"alipayMobilePlugin\",\"paymentName\":\"支付宝\"}]}}");
        server.answer("POST", "/api/payment/freightRecharge/init.jhtml", "{\"success\":true,\"data\":{\"parameterString\":\"order=F1\"}}");
        Garage.signIn();
        // The freight pay screen is opened directly; its recharge link loads the config with
        // userId 7.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyFreightPayActivity.class));
        d.tap("freightRechargeText");
        assertEquals("7", server.last("GET", "/api/members/finance/freight/recharge/config.jhtml").param("userId"));
        d.pick(1, "gradlist");
        d.tap("nextBtn");
        assertTrue(d.current() instanceof MyDepositFreightActivity);
        d.tap("depositBtn"); // no payment service chosen yet
        assertTrue(d.current() instanceof MyDepositFreightActivity);
        d.pick(0, "payTypeList");
        // Picking the balance service is checked at selection time: 50 cannot cover 500, so it is
        // refused with 余额不足以支付.
        assertEquals("余额不足以支付", d.lastToast());
        d.pick(1, "payTypeList");
        d.tap("depositBtn");

        StubServer.Call init = server.last("POST", "/api/payment/freightRecharge/init.jhtml");
        assertEquals("4", init.param("paymentId"));
        // The amount sent is the tier price 500.0. The credited 530.0 travels inside the extras
        // JSON as rechargeAmount, written as a string.
        assertEquals("500.0", init.param("amount"));
        assertTrue(init.param("extras").contains("\"rechargeAmount\":\"530.0\""));
        assertEquals("支付失败", d.lastToast());  // the payment stand-in answers cancelled
        // A failed payment leaves the user on the freight deposit screen.
        assertTrue(d.current() instanceof MyDepositFreightActivity);
    }

    @Test
    public void balanceRechargeOpensWhenNoPaymentServiceIsListed() {
        // The data object has no services key, and the recharge screen must still open.
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{}}");
        AppDriver d = openAccount();
        d.tap("rechargePriceBtn");
        assertTrue(d.current() instanceof MyDepositMoreActivity);
        d.type("priceEditText", "100");
        // With no service there is no fee, so 100 is credited in full as 100.00.
        assertTrue(d.screen(), d.screen().contains("确认充值（到账金额100.00元）"));
    }
}

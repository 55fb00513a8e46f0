/*
 * Opens the online payment screen for order 61 against canned pay-info replies and checks how each
 * payment method ends. App-based methods stop with a toast when their app is absent, and the loan
 * method posts a payment order of its own. A return from the payment app asks the server for the
 * payment status.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayOnlineTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Registers two app-based methods, ids 3 and 4, and a validation reply, then opens the screen
     * with orderId 61 and sn S61.
     */
    private AppDriver open() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/orderPayInfo.jhtml", "{\"success\":true,\"data\":{\"orderSn\":\"S61\",\"actualPayAmount\":80,"
                + "\"totalAmount\":88,\"garageBalance\":30,\"remainingTime\":600,\"paymentServices\":["
                + "{\"paymentId\":3,\"paymentName\":\"支付宝\",\"pluginId\":\"alipayMobilePlugin\"},{\"paymentId\":4,\"paymentName\":\"微信支付\",\"pluginId\":\"weixinpayMobilePlugin\"}]}}");
        server.answer("POST", "/api/orders/validOrderInfo.jhtml", "{\"success\":true,\"data\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class).putExtra("orderId", "61").putExtra("sn", "S61");
        return AppDriver.open(intent);
    }

    /** The order's amount and methods show; without Alipay or WeChat on the device nothing is paid. */
    @Test
    public void orderIsNotPaidWithoutThePaymentApps() {
        AppDriver d = open();
        // actualPayAmount 80 shows as ￥80.00.
        assertTrue(d.screen(), d.screen().contains("S61") && d.screen().contains("￥80.00") && d.screen().contains("微信支付"));
        assertFalse(d.screen(), d.screen().contains("使用余额"));
        // The first method is selected by default; paying validates order 61 and then stops at the
        // missing app.
        d.tap("gotoPayBtn");
        assertEquals("61", server.last("POST", "/api/orders/validOrderInfo.jhtml").param("orderId"));
        assertEquals("请安装支付宝", d.lastToast());
        // The wait dialog must be gone after the refusal.
        assertFalse(d.screen(), d.screen().contains("请稍后.."));

        d.pick(1, "payTypeList");
        d.tap("gotoPayBtn");
        assertEquals("请安装微信", d.lastToast());
        // Neither app-based method posts a payment order.
        assertNull(server.last("POST", "/api/payment/order/init.jhtml"));
        assertEquals("PayOnlineActivity", d.current().getClass().getSimpleName());
    }

    /** The loan entry pays through a payment order of its own. */
    @Test
    public void loanPaymentStartsItsPaymentOrder() {
        // Registered before open() adds its default reply for the same path; the loan method is
        // the one expected, so the earlier reply answers the load.
        server.answer("POST", "/api/members/orders/orderPayInfo.jhtml", "{\"success\":true,\"data\":{\"orderSn\":\"S61\",\"actualPayAmount\":80,"
                + "\"garageBalance\":30,\"remainingTime\":600,\"paymentServices\":[{\"paymentId\":7,\"paymentName\":\"蓝金领\",\"pluginId\":\"loanLjlpayMobilePlugin\"}]}}");
        // The failed init's msg is what the toast shows.
        server.answer("POST", "/api/payment/order/init.jhtml", "{\"success\":false,\"msg\":\"额度不足\"}");
        AppDriver d = open();
        d.tap("gotoPayBtn");
        assertEquals("7", server.last("POST", "/api/payment/order/init.jhtml").param("paymentId"));
        assertEquals("额度不足", d.lastToast());
        assertFalse(d.screen(), d.screen().contains("请稍后.."));
    }

    /** Back from the Alipay mini program, a payment the server has not seen is reported as not paid. */
    @Test
    public void returnFromAlipayAsksTheServerWhetherPaid() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Launcher";
        // Lets the package manager resolve the view intent for this scheme, so the app finds the
        // payment app and leaves for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        server.answer("GET", "/api/members/orders/order/payment/status.jhtml", "{\"success\":true,\"data\":{\"payFlag\":false}}");
        AppDriver d = open();
        d.tap("gotoPayBtn");
        Activity pay = d.current();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the same activity plays the trip out to the payment app and back;
        // settle lets the resume's work finish.
        instrumentation.callActivityOnPause(pay);
        instrumentation.callActivityOnResume(pay);
        d.settle();
        assertTrue(d.screen(), d.screen().contains("是否已支付成功？"));
        d.tap("已支付");
        // The status query carries the order's sn, and payFlag false keeps the screen open with a
        // toast.
        assertEquals("S61", server.last("GET", "/api/members/orders/order/payment/status.jhtml").param("orderSn"));
        assertEquals("还未支付成功", d.lastToast());
        assertEquals("PayOnlineActivity", d.current().getClass().getSimpleName());
    }
}

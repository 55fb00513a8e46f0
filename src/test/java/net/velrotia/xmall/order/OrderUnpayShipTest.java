/*
 * Drives the unpaid shipping-order screens against a stubbed server. It covers the list where a
 * supplier's shipping orders are selected and totalled, the pay screen reached from it, and that
 * pay screen opened directly with order numbers and a total in its intent. Each test signs in,
 * queues canned answers by method and path, and opens an activity through the driver. It then
 * checks the requests the app sent and what the screen shows. The first test depends on its steps
 * running in order, since the list's selection feeds the pay screen.
 */
package net.velrotia.xmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.order.OrderUnpayShipActivity;
import net.velrotia.xmall.ui.order.OrderUnpayShipPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderUnpayShipTest {
    /**
     * Stub server whose queued answers and recorded calls every test here uses.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** An unpaid shipping order is selected, its total priced by the server and paid; without Alipay nothing is paid. */
    @Test
    public void selectedShippingOrderGoesToPayment() {
        Garage.signIn();
        // One supplier row with two shipping orders: F4 (30, not selectable) and F5 (120,
        // selectable), so only F5 can enter the total.
        server.answer("POST", "/api/members/orders/shipping/order/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"sn\":\"S61\","
                + "\"supplierInfo\":{\"supplierName\":\"东风配件\"},\"fhOrderList\":[{\"id\":4,\"sn\":\"F4\",\"collectAmount\":30,\"canSelected\":false,\"orderItemInfoList\":[],\"goodsImgList\":[]},"
                + "{\"id\":5,\"sn\":\"F5\",\"collectAmount\":120,\"canSelected\":true,\"orderItemInfoList\":[],\"goodsImgList\":[]}]}]}}");
        // Server's pricing answer for the pay step, which totals F5 alone at 120.
        server.answer("POST", "/api/members/orders/shipping/order/prePay/info2.jhtml", "{\"success\":true,\"data\":{\"unPayShipOrderStat\":"
                + "{\"totalUnPayAmount\":120,\"unPayList\":[{\"sn\":\"F5\"}]}}}");
        // The only payment service listed, so the pay button goes through it and ends in the
        // install prompt asserted at the end.
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{\"services\":[{\"paymentId\":3,\"paymentName\":\"支付宝\",\"pluginId\":\"alipayMobilePlugin\"}]}}");
        // Pre-pay check reports every order still unpaid, so paying is allowed to go on to the
        // payment service.
        server.answer("POST", "/api/members/orders/shipping/order/prePay/valid.jhtml", "{\"success\":true,\"data\":{\"status\":\"allUnPaid\"}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderUnpayShipActivity.class));
        assertTrue(d.screen(), d.screen().contains("F5"));
        // With nothing selected, paying is refused on the spot with a prompt and no request.
        d.tap("tv_goto_pay");
        assertEquals("请选择支付单", d.lastToast());

        d.tap("选择"); // the second shipping order of the row (the first can't be selected)
        assertEquals(d.find("recyclerview").getWidth(), ((View) d.find("F5").getParent()).getWidth()); // a row's shipping orders stack, each as wide as the list
        // Total follows the selection: F5's 120 only, with F4's 30 never counted, shown with two
        // decimals.
        assertTrue(d.screen(), d.screen().contains("tv_total_price AppCompatTextView \"120.00\""));
        d.tap("tv_goto_pay");
        // Selected ids are sent joined with a trailing comma, so picking only id 5 gives "5,".
        assertEquals("{\"shipOrderIds\":\"5,\"}", server.last("POST", "/api/members/orders/shipping/order/prePay/info2.jhtml").body);
        assertEquals("OrderUnpayShipPayActivity", d.current().getClass().getSimpleName());
        // Pay screen repeats the total with a currency sign.
        assertTrue(d.screen(), d.screen().contains("￥120.00"));
        d.tap("depositBtn");
        // Validation sends shipping order numbers, not ids, in the same trailing-comma form.
        assertTrue(server.last("POST", "/api/members/orders/shipping/order/prePay/valid.jhtml").body.contains("\"shipOrderSns\":\"F5,\""));
        assertEquals("请安装支付宝", d.lastToast());
        // A failed payment leaves the user on the pay screen.
        assertEquals("OrderUnpayShipPayActivity", d.current().getClass().getSimpleName());
    }

    /** A shipping order with seven goods pictures is listed, its first six pictures shown. */
    @Test
    public void shippingOrderWithSevenPicturesIsListed() {
        Garage.signIn();
        // Seven pictures, one more than the six the row shows; the test only checks that the row
        // still lists.
        server.answer("POST", "/api/members/orders/shipping/order/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"sn\":\"S62\","
                + "\"supplierInfo\":{\"supplierName\":\"东风配件\"},\"fhOrderList\":[{\"id\":6,\"sn\":\"F6\",\"collectAmount\":30,\"canSelected\":true,"
                + "\"orderItemInfoList\":[],\"goodsImgList\":[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\",\"http://img.example/3.jpg\","
                + "\"http://img.example/4.jpg\",\"http://img.example/5.jpg\",\"http://img.example/6.jpg\",\"http://img.example/7.jpg\"]}]}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderUnpayShipActivity.class));
        assertTrue(d.screen(), d.screen().contains("F6"));
    }

    /** The server lists no payment services: the pay screen opens, and the balance that covers the total is ticked and unticked. */
    @Test
    public void payScreenWithoutPaymentServices() {
        Garage.signIn();
        // The services answer has no list at all, which the pay screen must handle.
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{}}");
        // Balance of 500 is more than the 120 total, so the balance option can be ticked.
        server.answer("GET", "/api/members/brief.jhtml", "{\"success\":true,\"data\":{\"garageBalance\":500}}");
        // Intent carries order numbers in the trailing-comma form and the total as a double.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderUnpayShipPayActivity.class)
                .putExtra("orderSn", "F5,").putExtra("totalPrice", 120.0));
        assertTrue(d.screen(), d.screen().contains("￥120.00"));
        // Tapping the whole row toggles the checkbox: the first tap ticks it, the second unticks
        // it.
        d.tap("rl_check_balance");
        assertTrue(((Checkable) d.find("cb_select_balance")).isChecked());
        d.tap("rl_check_balance");
        assertFalse(((Checkable) d.find("cb_select_balance")).isChecked());
        assertEquals("OrderUnpayShipPayActivity", d.current().getClass().getSimpleName());
    }
}

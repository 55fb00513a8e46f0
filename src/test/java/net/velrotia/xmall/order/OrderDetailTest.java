package net.velrotia.xmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.ui.order.OrderDetailVTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The older order detail (a notification's "app:orderDetail") cancels an item with a reason and shows the waybill, and its two waybills one under the other. */
    @Test
    public void itemIsCancelledAndLogisticsShown() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/orderinfo.jhtml", "{\"success\":true,\"data\":{\"orderSn\":\"S61\",\"orderType\":\"normal\",\"orderItemList\":[{\"orderItemId\":610,"
                + "\"orderItemName\":\"前刹车片\",\"afterSaleStatus\":\"cancelable\",\"orderItemStatus\":\"unshipped\",\"quantity\":1}]}}");
        server.answer("POST", "/api/members/orders/cancelOrderItem.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/members/orders/deliveryinfo.jhtml", "{\"success\":true,\"data\":{\"deliveryInfo\":[{\"content\":\"已发货\"}],"
                + "\"orderLogisticsInfo\":{\"logisticsName\":\"顺丰\",\"logisticsSn\":\"SF100\",\"logisticsList\":["
                + "{\"logisticsName\":\"顺丰\",\"logisticsSn\":\"SF100\",\"orderItemList\":[{\"productName\":\"前刹车片\",\"productNum\":1}]},"
                + "{\"logisticsName\":\"德邦\",\"logisticsSn\":\"DB200\",\"orderItemList\":[{\"productName\":\"机油滤芯\",\"productNum\":2}]}]}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "61"));
        assertEquals("61", server.last("POST", "/api/members/orders/orderinfo.jhtml").param("orderId"));
        assertTrue(d.screen(), d.screen().contains("前刹车片") && !d.screen().contains("goodRejectionBtn"));

        d.tap("cancelItemBtn");
        d.tap("dialogBtnConfirm");
        assertEquals("输入内容不能为空", d.lastToast());
        d.type("cancelExcuse", "买错了");
        d.tap("dialogBtnConfirm");
        StubServer.Call cancel = server.last("POST", "/api/members/orders/cancelOrderItem.jhtml");
        assertEquals("610", cancel.param("orderItemId"));
        assertEquals("买错了", cancel.param("reason"));

        d.pick(1, "viewpager"); // the logistics tab (its button scrolls the pager smoothly, which takes drawing)
        assertTrue(d.screen(), d.screen().contains("SF100"));
        d.hold("logisticsNumText"); // the waybill above the steps, within the window
        assertEquals("物流单号已复制", d.lastToast());

        d.tap("logisticsLayout"); // two waybills: the older logistics detail stacks them at the page's width
        assertEquals(d.find("logisticsLayout").getWidth(), ((View) d.find("DB200").getParent()).getWidth());
        d.hold("DB200"); // the second waybill's number is copied
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DB200", String.valueOf(clip.getText()));
    }

    private static Intent detail() {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailVTwoActivity.class).putExtra("orderId", "61").putExtra("type", "GO");
    }

    /** The order detail whose first load fails shows its page again, not the loader, and a pull from the top starts a reload. */
    @Test
    public void failedDetailLoadCanBePulledAgain() {
        Garage.signIn();
        AppDriver d = AppDriver.open(detail()); // no answer: it fails
        assertTrue(d.screen(), d.screen().contains("orderDetailListView") && !d.screen().contains("加载中"));
        d.drag("orderDetailListView", 50, 5, 50, 95);
        assertTrue(((SwipeRefreshLayout) d.find("swipeRefreshLayout")).isRefreshing()); // its spinner runs (no frames are drawn here to end its animation)
    }

    /** An after-sale submit reloads the order detail 1.5 s later without holding up the screen meanwhile. */
    @Test
    public void afterSaleSubmitReloadsTheDetailLater() {
        Garage.signIn();
        server.answer("GET", "/api/members/orders/orderDetail.jhtml", "{\"success\":true,\"data\":{\"sn\":\"S61\",\"groupList\":[]}}");
        server.answer("GET", "/api/members/orders/orderDetail.jhtml", "{\"success\":true,\"data\":{\"sn\":\"S62\",\"groupList\":[]}}");
        AppDriver d = AppDriver.open(detail());
        long start = System.nanoTime();
        BusProvider.getInstance().post(new AfterSaleSubmitSuccessEvent()); // on the main thread, as the after-sale screens post it
        assertTrue("main thread held", System.nanoTime() - start < 1_000_000_000L);
        d.settle();
        assertTrue(d.screen(), d.screen().contains("S62"));
    }
}

package net.velrotia.xmall.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.batch.BatchListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchListTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** J25: a quoted bulk order is confirmed from the list and goes to payment; its detail opens from the row. */
    @Test
    public void quotedBulkOrderIsConfirmedAndPaid() {
        Garage.signIn();
        server.answer("GET", "/api/bulkOrder/page.jhtml", "{\"success\":true,\"data\":[{\"id\":89,\"sn\":\"B89\",\"saleCategoryName\":\"轮胎\","
                + "\"statusCode\":\"quoted\",\"statusText\":\"已报价\",\"totalPrice\":1000}]}");
        server.answer("POST", "/api/bulkOrder/confirmOrder.jhtml", "{\"success\":true}");
        server.answer("GET", "/api/bulkOrder/info/89.jhtml", "{\"success\":true,\"data\":{\"id\":89,\"sn\":\"B89\",\"statusCode\":\"confirmed\","
                + "\"statusText\":\"已确认\",\"saleOrderId\":601,\"saleOrderSn\":\"S601\",\"items\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BatchListActivity.class));
        assertEquals(String.valueOf(Garage.GARAGE_ID), server.last("GET", "/api/bulkOrder/page.jhtml").param("garageId"));
        assertTrue(d.screen(), d.screen().contains("B89") && d.screen().contains("￥1000.00"));

        d.tap("batchBuyBtn");
        assertEquals("89", server.last("POST", "/api/bulkOrder/confirmOrder.jhtml").param("orderId"));
        assertEquals("simple", server.last("GET", "/api/bulkOrder/info/89.jhtml").param("mode"));
        assertEquals("601", server.last("POST", "/api/members/orders/orderPayInfo.jhtml").param("orderId")); // the payment screen loads it

        d.pick(0, "batchList");
        assertEquals("BatchDetailActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("已确认") && d.screen().contains("batchPayText"));
        assertTrue(d.screen(), !d.screen().contains("submitPartText") && !d.screen().contains("batchAgainText")); // only the confirmed bar shows
    }
}

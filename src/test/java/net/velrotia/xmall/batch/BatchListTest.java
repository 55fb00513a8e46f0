/*
 * Covers the bulk order list and the screens reached from its rows, all against canned replies.
 * The first test loads a three-row page (quoted 89, paid 91, unsubmitted 81) and follows each
 * row's action: confirming 89 and reaching payment, opening its detail, ordering 91 again and
 * editing 81's products. Each step is checked by the request parameters it sends. The second test
 * registers two replies for the same list path and relies on the first serving the opening load
 * and the second the retry.
 */
package net.velrotia.xmall.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.stubserver.StubServer;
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

    /** A quoted bulk order is confirmed from the list and goes to payment; its detail opens from the row; a paid one is ordered again and an unsubmitted one's products are edited. */
    @Test
    public void quotedBulkOrderIsConfirmedAndPaid() {
        Garage.signIn();
        server.answer("GET", "/api/bulkOrder/page.jhtml", "{\"success\":true,\"data\":[{\"id\":89,\"sn\":\"B89\",\"saleCategoryName\":\"轮胎\","
                + "\"statusCode\":\"quoted\",\"statusText\":\"已报价\",\"totalPrice\":1000},{\"id\":91,\"sn\":\"B91\",\"saleCategoryName\":\"轮胎\","
                + "\"statusCode\":\"paid\",\"statusText\":\"已付款\",\"totalPrice\":2000},{\"id\":81,\"sn\":\"B81\",\"saleCategoryName\":\"轮胎\","
                + "\"statusCode\":\"unsubmitted\",\"statusText\":\"未提交\",\"createDate\":1700000000000}]}");
        StringBuilder items = new StringBuilder(); // the paid and the unsubmitted orders hold sixteen tyres, the last one five times
        // For i from 1 to 16, items 1 to 15 get quantity 1 and item 16 gets 5, so 15 + 5 = 20,
        // matching order 81's totalQuantity.
        for (int i = 1; i <= 16; i++) {
            items.append(i > 1 ? "," : "").append("{\"productId\":").append(i).append(",\"productName\":\"轮胎").append(i).append("\",\"productSn\":\"T").append(i).append("\",\"quantity\":").append(i < 16 ? 1 : 5).append("}");
        }
        server.answer("GET", "/api/bulkOrder/info/91.jhtml", "{\"success\":true,\"data\":{\"id\":91,\"saleCategoryName\":\"轮胎\",\"minQuantity\":5,\"items\":[" + items + "]}}");
        server.answer("GET", "/api/bulkOrder/info/81.jhtml", "{\"success\":true,\"data\":{\"id\":81,\"saleCategoryName\":\"轮胎\",\"statusCode\":\"unsubmitted\",\"minQuantity\":5,\"totalQuantity\":20,\"items\":[" + items + "]}}");
        server.answer("POST", "/api/bulkOrder/create.jhtml", "{\"success\":true,\"data\":{\"id\":92}}");
        server.answer("POST", "/api/bulkOrder/edit.jhtml", "{\"success\":true,\"data\":{\"id\":81}}");
        server.answer("POST", "/api/bulkOrder/confirmOrder.jhtml", "{\"success\":true}");
        // The detail served after confirming carries saleOrderId 601, which the payment screen
        // must then use.
        server.answer("GET", "/api/bulkOrder/info/89.jhtml", "{\"success\":true,\"data\":{\"id\":89,\"sn\":\"B89\",\"statusCode\":\"confirmed\","
                + "\"statusText\":\"已确认\",\"saleOrderId\":601,\"saleOrderSn\":\"S601\",\"items\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BatchListActivity.class));
        assertEquals(String.valueOf(Garage.GARAGE_ID), server.last("GET", "/api/bulkOrder/page.jhtml").param("garageId"));
        // totalPrice 1000 is shown with a currency sign and two decimals.
        assertTrue(d.screen(), d.screen().contains("B89") && d.screen().contains("￥1000.00"));

        d.tap("batchBuyBtn");
        // One tap chains three requests: confirm order 89, fetch its info in simple mode, then
        // load pay info for sale order 601.
        assertEquals("89", server.last("POST", "/api/bulkOrder/confirmOrder.jhtml").param("orderId"));
        assertEquals("simple", server.last("GET", "/api/bulkOrder/info/89.jhtml").param("mode"));
        assertEquals("601", server.last("POST", "/api/members/orders/orderPayInfo.jhtml").param("orderId")); // the payment screen loads it

        // Row 0 is order 89; its detail now comes from the confirmed info reply.
        d.pick(0, "batchList");
        assertEquals("BatchDetailActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("已确认") && d.screen().contains("batchPayText"));
        assertTrue(d.screen(), !d.screen().contains("submitPartText") && !d.screen().contains("batchAgainText")); // only the confirmed bar shows

        // the paid order is ordered again: its products stand one under another, and the last one's quantity changes
        d.back();
        // The info request below is for 91, so this button belongs to the paid row.
        d.tap("batchAgainBtn");
        assertEquals("BatchDetailAgainActivity", d.current().getClass().getSimpleName());
        assertEquals("edit", server.last("GET", "/api/bulkOrder/info/91.jhtml").param("mode"));
        // "5" is the text of the 16th product's quantity, the only item not at 1.
        d.tap("5");
        d.type("text_size", ""); // a cleared box leaves the steppers without a number
        d.tap("num_add");
        d.tap("num_minus");
        d.type("text_size", "6");
        d.tap("dialogBtnConfirm");
        // The total goes from 20 to 20 - 5 + 6 = 21.
        assertTrue(d.screen(), d.screen().contains("totalNumText AppCompatTextView \"21\""));
        d.tap("submitPartText");
        StubServer.Call again = server.last("POST", "/api/bulkOrder/create.jhtml");
        // All 16 items are sent; index 15 is the last, zero-based, carrying the new quantity.
        assertEquals("16", again.param("itemCount"));
        assertEquals("6", again.param("items_15_quantity"));

        // the unsubmitted order's products are edited the same way
        d.back();
        // Row 2 is the unsubmitted order 81.
        d.pick(2, "batchList");
        d.tap("batchpartLayout");
        d.tap("batchEditText");
        assertEquals("BatchDetailUpdateActivity", d.current().getClass().getSimpleName());
        d.tap("5");
        d.type("text_size", "");
        d.tap("num_add");
        d.tap("num_minus");
        d.type("text_size", "6");
        d.tap("dialogBtnConfirm");
        d.tap("submitPartText");
        // The edit request uses the same items_N_ layout as create; index 15 is product T16.
        assertEquals("6", server.last("POST", "/api/bulkOrder/edit.jhtml").param("items_15_quantity"));
        assertEquals("T16", server.last("POST", "/api/bulkOrder/edit.jhtml").param("items_15_productSn"));
    }

    /** An empty first page shows the empty view; a tap on it loads page 1 again and its rows show. */
    @Test
    public void emptyListIsLoadedAgainFromItsFirstPage() {
        Garage.signIn();
        // The first reply is an empty page, and the row reply below it is for the retry.
        server.answer("GET", "/api/bulkOrder/page.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("GET", "/api/bulkOrder/page.jhtml", "{\"success\":true,\"data\":[{\"id\":89,\"sn\":\"B89\",\"saleCategoryName\":\"轮胎\","
                + "\"statusCode\":\"quoted\",\"statusText\":\"已报价\",\"totalPrice\":1000}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BatchListActivity.class));
        assertTrue(d.screen(), d.screen().contains("暂无数据") && !d.screen().contains("B89"));
        d.tap("noDateLLayout");
        // The retry asks for page 1 again, not page 2.
        assertEquals("1", server.last("GET", "/api/bulkOrder/page.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("B89") && !d.screen().contains("暂无数据"));
    }
}

/*
 * Tests the parts library list reached from the me tab. Switching to batch mode reloads the list
 * with a different search type. Quantity buttons and a checkbox choose parts, and submitting
 * creates batch orders. A second case checks paging: a failed page load leaves the load-more
 * control in place so the same page can be requested again.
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
import net.velrotia.xmall.ui.batch.BatchListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reordering from the parts library in batch mode. */
@RunWith(RobolectricTestRunner.class)
public class MyPartsLibraryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void batchOrderIsCreatedFromChosenParts() {
        server.answer("POST", "/api/products/cloudars/material/list.jhtml", "{\"success\":true,\"data\":{\"productlist\":[{\"productId\":5,"
                + "\"productName\":\"机油滤芯\",\"num\":1}]}}");
        server.answer("POST", "/api/bulkOrder/createFromMaterial.jhtml", "{\"success\":true,\"data\":{\"num\":1}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myPartLayout");
        // The list first loads with searchType normal; switching to batch mode reloads it with
        // bulkOrder.
        assertEquals("normal", server.last("POST", "/api/products/cloudars/material/list.jhtml").param("searchType"));
        assertTrue(d.screen().contains("机油滤芯"));
        d.tap("switchText");
        assertEquals("bulkOrder", server.last("POST", "/api/products/cloudars/material/list.jhtml").param("searchType"));
        // Submitting with nothing checked is refused before any request is sent.
        d.tap("submitBatchText");
        assertEquals("请选择至少一个商品", d.lastToast());
        // The quantity starts at 1 and cannot go below it, so minus is rejected.
        d.tap("minusLayout");
        assertEquals("不能再小了", d.lastToast());
        d.tap("batchCheckBox");
        // Checking the part and pressing plus once raises its quantity from 1 to 2.
        d.tap("addLayout");
        d.tap("submitBatchText");

        StubServer.Call batch = server.last("POST", "/api/bulkOrder/createFromMaterial.jhtml");
        // Chosen items are sent as indexed params: itemCount, then items_0_productId and
        // items_0_quantity for the first item, here product 5 with quantity 2.
        assertEquals("1", batch.param("itemCount"));
        assertEquals("5", batch.param("items_0_productId"));
        assertEquals("2", batch.param("items_0_quantity"));
        // The created count shown comes from data.num of the answer, here 1. The dialog's 去我的批采
        // button leads to the batch list.
        assertTrue(d.screen().contains("已成功创建1个批采单"));
        d.tap("去我的批采");
        assertTrue(d.current() instanceof BatchListActivity);
    }

    @Test
    public void theNextPageLoadsAgainAfterAFailedOne() {
        // Three answers are queued for the list path: a first page with hasNext true, a 500 error
        // with an empty body, and a second page.
        server.answer("POST", "/api/products/cloudars/material/list.jhtml", "{\"success\":true,\"data\":{\"hasNext\":true,\"productlist\":[{\"productId\":5,"
                + "\"productName\":\"机油滤芯\",\"num\":1}]}}");
        server.answer("POST", "/api/products/cloudars/material/list.jhtml", 500, "");
        server.answer("POST", "/api/products/cloudars/material/list.jhtml", "{\"success\":true,\"data\":{\"productlist\":[{\"productId\":6,"
                + "\"productName\":\"空气滤芯\",\"num\":1}]}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myPartLayout");
        // The first load-more tap meets the 500 answer. The control stays, so the second tap can
        // request the page again.
        d.tap("点击加载更多");
        d.tap("点击加载更多");
        // The retry asks for pageNumber 2, so the failed attempt did not advance the page, and
        // both pages' products end up shown.
        assertEquals("2", server.last("POST", "/api/products/cloudars/material/list.jhtml").param("pageNumber"));
        assertTrue(d.screen(), d.screen().contains("机油滤芯") && d.screen().contains("空气滤芯"));
    }
}

/*
 * Robolectric tests of the stock-in and stock-out record lists and their detail screens, run
 * against the stub server. The list activity holds both lists in a pager, and each list loads page
 * 1 from its own path. A tab tap plus computeScroll brings the stock-out page forward. Records
 * open their detail screens, and a stock-out detail can open its service order, whose refused load
 * is shown as a toast. Empty lists reload when their empty placeholder is tapped.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.partdepot.PartInAndOutDetailActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartInAndOutListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartInDetailActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stock-in and stock-out records. */
@RunWith(RobolectricTestRunner.class)
public class StockRecordsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void recordsOfBothKindsOpenTheirDetails() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        server.answer("GET", "/api/stockIn.jhtml", "{\"success\":true,\"data\":[{\"id\":91,\"sn\":\"RK91\",\"typeName\":\"采购入库\"}]}");
        server.answer("GET", "/api/stockOut.jhtml", "{\"success\":true,\"data\":[{\"id\":92,\"sn\":\"CK92\",\"typeName\":\"维修领料\"}]}");
        // totalPrice 161 matches 80.5 times 2 for the one item.
        server.answer("GET", "/api/stockIn/91.jhtml", "{\"success\":true,\"data\":{\"sn\":\"RK91\",\"totalPrice\":161,"
                + "\"items\":[{\"name\":\"刹车片\",\"price\":80.5,\"amount\":2}]}}");
        server.answer("GET", "/api/stockOut/92.jhtml", "{\"success\":true,\"data\":{\"sn\":\"CK92\",\"serviceOrderSn\":\"S31\",\"serviceOrderId\":\"31\","
                + "\"customerName\":\"王五\",\"operatorName\":\"张师傅\",\"items\":[{\"name\":\"机滤\",\"price\":30,\"amount\":1,\"snControl\":true}]}}");
        AppDriver d = AppDriver.open(new Intent(app, PartInAndOutListActivity.class));
        // The stock-in request carries shop 9 from preferences and page 1.
        assertEquals("9", server.last("GET", "/api/stockIn.jhtml").param("serviceShopId"));
        assertEquals("1", server.last("GET", "/api/stockIn.jhtml").param("pageNo"));
        d.pick(0, "partInList");
        assertTrue(d.current() instanceof PartInDetailActivity);
        String in = d.screen();
        // The stock-in detail must show the text 系统出库 alongside the sn, the item name and ￥80.5.
        assertTrue(in, in.contains("RK91") && in.contains("系统出库") && in.contains("刹车片") && in.contains("￥80.5"));

        d.back();
        d.tap("出库");
        d.find("viewPager").computeScroll(); // no frames are drawn here: end the pager's scroll to the tapped tab
        d.pick(0, "partOutList");
        assertTrue(d.current() instanceof PartInAndOutDetailActivity);
        String out = d.screen();
        assertTrue(out, out.contains("CK92") && out.contains("王五") && out.contains("修车人"));
        // This answer is registered only now, so tapping the linked order sn opens the order
        // detail with this refusal, whose msg is shown as a toast.
        server.answer("GET", "/api/member/serviceOrder/31.jhtml", "{\"success\":false,\"msg\":\"订单已取消\"}");
        d.tap("S31");
        assertTrue(d.current() instanceof CloudOrderDetailActivity);
        assertEquals("订单已取消", d.lastToast());
    }

    @Test
    public void emptyRecordsShowTheirFirstPageAfterARetryTap() {
        // No shop id is stored in this test; only the first-page reload after the tap is checked.
        Garage.signIn();
        // Each path gets an empty answer for the first load and a one-record answer for the retry.
        server.answer("GET", "/api/stockIn.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("GET", "/api/stockIn.jhtml", "{\"success\":true,\"data\":[{\"id\":91,\"sn\":\"RK91\",\"typeName\":\"采购入库\"}]}");
        server.answer("GET", "/api/stockOut.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("GET", "/api/stockOut.jhtml", "{\"success\":true,\"data\":[{\"id\":92,\"sn\":\"CK92\",\"typeName\":\"维修领料\"}]}");
        AppDriver d = AppDriver.open(new Intent(app, PartInAndOutListActivity.class));
        d.tap("noDateLayout");
        assertEquals("1", server.last("GET", "/api/stockIn.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("RK91"));

        d.tap("出库");
        // As before, this ends the pager's scroll so that the stock-out page is the one tapped.
        d.find("viewPager").computeScroll();
        d.tap("noDateLayout");
        assertEquals("1", server.last("GET", "/api/stockOut.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("CK92"));
    }
}

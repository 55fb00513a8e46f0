/*
 * Robolectric tests drive the part stock-out (picking) and part-return screens against a stub
 * server held by ServerRule. Each test registers canned answers by method and path and opens an
 * activity through AppDriver. It then taps or types by visible text or view id, and checks both
 * the requests the stub recorded and the text, toasts and activity the app ends on. The @Before
 * step signs in, stores shop 9 and answers the item-list path that the picking screens here read.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.partdepot.PartOrderOperationActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartUnCompleteOrderActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking parts for a work order and returning them. */
@RunWith(RobolectricTestRunner.class)
public class PartPickingTest {
    /**
     * JUnit creates this field anew for every test method, since each test runs on its own
     * instance of the class.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String ITEMS = "/api/member/material/findServiceOrderItemList.jhtml";

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // Both lists (to pick: isPicking=false, picked: true) load at once from one path: one answer serves both.
        server.answer("GET", ITEMS, "{\"success\":true,\"data\":[{\"materialId\":81,\"name\":\"机油\",\"quantity\":2,\"pickingAmount\":1,"
                + "\"stockAmount\":5,\"serviceOrderItemId\":301,\"bhs\":[]},{\"materialId\":82,\"name\":\"机滤\",\"quantity\":1,\"snControl\":true,\"bhs\":[]}]}");
    }

    @Test
    public void aRepairingOrderPicksAllItsPartsIncludingATypedSerial() {
        server.answer("GET", "/api/member/serviceOrder/31.jhtml", "{\"success\":true,\"data\":{\"orderDetail\":{\"serviceStatusCode\":\"repairing\","
                + "\"serviceShopListColor\":\"#ff8800\",\"totalPrice\":\"80\",\"dueCharge\":\"80\",\"map\":{}}}}");
        server.answer("GET", "/api/member/material/stockScan.jhtml", "{\"success\":true,\"data\":{\"materialId\":82,\"stockOut\":false}}");
        server.answer("POST", "/api/member/material/stockouts.jhtml", "{\"success\":true,\"msg\":\"出库成功\"}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderDetailActivity.class).putExtra("orderId", "31"));
        d.tap("配件出库");
        assertTrue(d.current() instanceof PartOrderOperationActivity);
        // anyMatch is used rather than last() because the picked list hits the same path, so the
        // last recorded call may be the isPicking=true one.
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(ITEMS) && "false".equals(c.param("isPicking"))));
        assertEquals("31", server.last("GET", ITEMS).param("serviceOrderId"));
        // There are 2 items, and 3 pieces is the sum of quantities 2 and 1 from the @Before
        // answer.
        assertTrue(d.screen().contains("共待出库：2项  3件"));

        d.tap("全选");
        // With everything selected, the serial-controlled item 82 still has no serial, so the
        // submit is refused with a toast.
        d.tap("submitOutText");
        assertEquals("配件 机滤 出库数量必须为1件", d.lastToast());
        // The serial is typed by hand, and the stockScan answer reports material 82 with stockOut
        // false, which the screen accepts.
        d.tap("imgEidtInputImg");
        d.type("searchEdit", "SN9");
        d.tap("searchBtn");
        assertEquals("添加成功", d.lastToast());
        // Searching the same serial again is refused as a duplicate, so the piece count below
        // stays at 3.
        d.tap("searchBtn");
        assertEquals("该配件已添加", d.lastToast());
        assertTrue(d.screen().contains("本次出库：2项  3件"));
        d.tap("submitOutText");

        // Item 0 is sent with amount 2, its full quantity, and item 1 carries the typed serial in
        // its bhs field.
        StubServer.Call out = server.last("POST", "/api/member/material/stockouts.jhtml");
        assertEquals("picking", out.param("type"));
        assertEquals("31", out.param("serviceOrderId"));
        assertEquals("2", out.param("data[0].amount"));
        assertEquals("SN9", out.param("data[1].bhs"));
        assertTrue(d.current() instanceof CloudOrderDetailActivity);
        // The detail is requested twice: once when the order opened, and again after the stock-out
        // screen closed back onto it.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/member/serviceOrder/31.jhtml")).count());
    }

    @Test
    public void noUncompletedOrdersThenARetryTapShowsTheOrders() {
        String orders = "/api/member/material/findServiceOrderMobie.jhtml";
        // There are two answers for one path, and the test relies on them being served in turn:
        // the empty list on open, then the one-order list after the tap on the empty placeholder.
        server.answer("GET", orders, "{\"success\":true,\"data\":[]}");
        server.answer("GET", orders, "{\"success\":true,\"data\":[{\"id\":32,\"sn\":\"S32\",\"vehicleName\":\"思域\"}]}");
        AppDriver d = AppDriver.open(new Intent(app, PartUnCompleteOrderActivity.class));
        d.tap("暂无数据");
        String shown = d.screen();
        assertTrue(shown, shown.contains("S32") && !shown.contains("暂无数据"));
    }

    @Test
    public void anUncompletedOrderReturnsAPickedPart() {
        server.answer("GET", "/api/member/material/findServiceOrderMobie.jhtml", "{\"success\":true,\"data\":[{\"id\":32,\"sn\":\"S32\",\"vehicleName\":\"思域\"}]}");
        server.answer("POST", "/api/member/material/returnMaterial.jhtml", "{\"success\":true,\"msg\":\"退料成功\"}");
        AppDriver d = AppDriver.open(new Intent(app, PartUnCompleteOrderActivity.class));
        assertEquals("1", server.last("GET", "/api/member/material/findServiceOrderMobie.jhtml").param("pageNo"));
        // This opens order 32's picking screen, where submitting with nothing selected is refused.
        d.pick(0, "unCompleteList");
        d.tap("submitOutText");
        assertEquals("请先选择出库项", d.lastToast());
        d.tap("退料");
        d.tap("submitInText");
        assertEquals("请先选择退料项", d.lastToast());
        // Only item 301 has pickingAmount 1, so the return selection counts one item of one piece.
        d.tap("选择");
        assertTrue(d.screen().contains("本次退料：1项  1件"));
        d.tap("submitInText");
        assertEquals("301", server.last("POST", "/api/member/material/returnMaterial.jhtml").param("serviceOrderItemIds"));
        assertEquals("退料成功", d.lastToast());
        // After the return succeeds, the app is back on the uncompleted-order list.
        assertTrue(d.current() instanceof PartUnCompleteOrderActivity);
    }
}

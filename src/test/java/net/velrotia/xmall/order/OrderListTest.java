package net.velrotia.xmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.order.OrderListActivity;
import net.velrotia.xmall.ui.order.WaitPingjiaOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static final String ITEMS = "\"groupList\":[{\"groupId\":0,\"supplierUserList\":[],\"orderItemList\":[{\"orderItemId\":610,\"productName\":\"前刹车片\",\"quantity\":1,\"price\":88,\"showLogisticsInfoBtn\":true}]}]";
    private static final String DISPATCH = "{\"title\":\"%s\",\"subTitle2Values\":[{\"name\":\"顺丰\",\"no\":\"SF100\"}]}";
    private static final String RETURN_LOG = "\"backLogisticsLogs\":[{\"title\":\"%s\",\"subTitle2Values\":[{\"name\":\"张师傅\"}],\"subTitle3\":\"物流\",\"subTitle3Values\":[{\"no\":\"%s\"}]}]";

    /** The unpaid tab lists an order, which is cancelled; its item's waybill shows each dispatch and the return; its detail confirms receipt; a 16-item order opens in full. */
    @Test
    public void ordersAreListedCancelledAndReceived() {
        Garage.signIn();
        PreferenceUtils.setParam(RuntimeEnvironment.getApplication(), "orderManageAuth", true); // as MainActivity stores the user's rights
        StringBuilder so = new StringBuilder(); // an SO order's items of group 0 each show their own supplier and complaint icon
        for (int i = 1; i <= 16; i++) {
            so.append(i > 1 ? "," : "").append("{\"orderItemId\":").append(700 + i).append(",\"productName\":\"配件").append(i).append("\",\"quantity\":1,"
                    + "\"supplierInfo\":{\"supplierName\":\"供应商").append(i).append("\",\"complainTel\":\"0571-").append(i).append("\"}}");
        }
        server.answer("POST", "/api/members/orders/group/list.jhtml", "{\"success\":true,\"data\":{\"unPayShipOrderStat\":{},\"orderList\":[{"
                + "\"orderId\":61,\"orderType\":\"GO\",\"isShowPayBtn\":true,\"isShowCancelAllBtn\":true,\"supplierInfo\":{\"supplierName\":\"东风配件\",\"complainTel\":\"0571-9\"}," + ITEMS + "},"
                + "{\"orderId\":70,\"orderType\":\"SO\",\"groupList\":[{\"groupId\":0,\"supplierUserList\":[],\"orderItemList\":[" + so + "]}]}]}}");
        server.answer("POST", "/api/members/orders/cancel.jhtml", "{\"success\":true}");
        server.answer("GET", "/api/members/orders/orderDetail.jhtml", "{\"success\":true,\"data\":{\"sn\":\"S61\",\"consignee\":\"张师傅\",\"isCanTotalReceived\":true," + ITEMS + "}}");
        server.answer("GET", "/api/members/orders/go/confirmReceived.jhtml", "{\"success\":true}");
        server.answer("GET", "/api/members/orders/po/610/logistics/logs.jhtml", "{\"success\":true,\"data\":{\"logisticsLogs\":["
                + "{\"title\":\"已发货\",\"subTitle2Values\":[{\"name\":\"顺丰\",\"no\":\"SF100\"}],\"goodsImg\":[\"http://img.example/sf100.jpg\"]}," + String.format(DISPATCH, "二次发货") + ","
                + "{\"title\":\"三次发货\",\"subTitle2Values\":[{\"name\":\"德邦\",\"no\":\"DB200\",\"img\":\"http://img.example/db200.jpg\"}]}]," + String.format(RETURN_LOG, "退货寄回", "TH300") + "}}");
        server.answer("GET", "/api/members/orders/po/610/logistics/logs.jhtml", "{\"success\":true,\"data\":{\"logisticsLogs\":["
                + String.format(DISPATCH, "已发货") + "]," + String.format(RETURN_LOG, "换货寄回", "HH400") + "}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("index", 1));
        assertTrue(d.screen(), d.screen().contains("前刹车片") && d.screen().contains("东风配件"));
        assertTrue(server.calls().stream().anyMatch(c -> c.path.endsWith("group/list.jhtml") && c.body.contains("\"status\":\"unpaid\"")));

        d.tap("iv_item_call_complain"); // a GO order's complaint icon is the order's: its groups' supplier rows are hidden
        assertEquals("tel:0571-9", d.lastOutside().getDataString());
        d.tap("cancelBtn");
        d.tap("确定取消");
        assertEquals("61", server.last("POST", "/api/members/orders/cancel.jhtml").param("orderId"));

        d.tap("查看物流"); // the item's waybill: its dispatches stack, each as wide as the page
        assertEquals(d.find("ll_logistics_info").getWidth(), ((View) d.find("三次发货").getParent()).getWidth());
        d.tap("iv_send_piaohao"); // the last dispatch's receipt picture
        assertEquals("ImagePagerActivity", d.current().getClass().getSimpleName());
        assertEquals("[http://img.example/db200.jpg]", String.valueOf(d.current().getIntent().getCharSequenceArrayListExtra("imgList")));
        d.back();
        d.tap("退货寄回"); // the return's log below three dispatches: the divider above it is a line, not the rest of the page
        d.tap("TH300");
        d.back();
        d.tap("查看物流"); // one dispatch, then the exchange's log
        d.tap("换货寄回");
        d.tap("HH400");
        d.back();

        d.tap("orderSnText"); // the row is taller than the list: a finger taps its top
        assertEquals("OrderDetailVTwoActivity", d.current().getClass().getSimpleName());
        assertEquals("GO", server.last("GET", "/api/members/orders/orderDetail.jhtml").param("orderType"));
        assertTrue(d.screen(), d.screen().contains("S61") && d.screen().contains("张师傅"));
        d.tap("toConfirmBtn");
        d.tap("确定");
        assertEquals("61", server.last("GET", "/api/members/orders/go/confirmReceived.jhtml").param("supplierOrderId"));
        d.back();

        d.tap("全部项 1"); // the 16-item order opens in full: its items stack at the list's width
        assertEquals(d.find("orderItemLayout").getWidth(), ((View) d.find("供应商16").getParent()).getWidth()); // the 16th's supplier row, with its complaint icon
        d.tap("iv_item_call_complain#16 1"); // the 16th item's complaint icon dials its own supplier
        assertEquals("tel:0571-16", d.lastOutside().getDataString());
        d.tap("配件16"); // the 16th item is reached: its row opens the order
        assertEquals("70", server.last("GET", "/api/members/orders/orderDetail.jhtml").param("orderId"));
    }

    /** A GO order whose group names no supplier users is listed with its item. */
    @Test
    public void aGroupWithoutSupplierUsersIsListed() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/group/list.jhtml", "{\"success\":true,\"data\":{\"unPayShipOrderStat\":{},\"orderList\":[{"
                + "\"orderId\":62,\"orderType\":\"GO\",\"groupList\":[{\"groupId\":1,\"orderItemList\":[{\"orderItemId\":620,\"productName\":\"机油滤芯\",\"quantity\":1}]}]}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("index", 1));
        assertTrue(d.screen(), d.screen().contains("机油滤芯"));
    }

    /** An order tab whose first load fails shows its (empty) list again, and a pull from the top loads the orders. */
    @Test
    public void failedFirstLoadIsRetriedByAPull() {
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("index", 1)); // no answer: it fails
        server.answer("POST", "/api/members/orders/group/list.jhtml", "{\"success\":true,\"data\":{\"unPayShipOrderStat\":{},\"orderList\":[{"
                + "\"orderId\":61,\"orderType\":\"GO\"," + ITEMS + "}]}}");
        d.drag("recyclerview", 50, 5, 50, 95);
        assertTrue(d.screen(), d.screen().contains("前刹车片"));
    }

    /** Orders to review, pulled again: an order without items shows none of the order its row showed before. */
    @Test
    public void reloadedOrderWithoutItemsShowsNoneOfTheFormerItems() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"orderId\":\"61\",\"orderSn\":\"S61\","
                + "\"orderItemList\":[{\"orderItemId\":\"610\",\"orderItemName\":\"前刹车片\",\"quantity\":1}]}]}}");
        server.answer("POST", "/api/members/orders/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"orderId\":\"62\",\"orderSn\":\"S62\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), WaitPingjiaOrderActivity.class));
        assertTrue(d.screen(), d.screen().contains("前刹车片"));
        d.drag("pullOrderList", 50, 5, 50, 95);
        assertTrue(d.screen(), d.screen().contains("S62") && !d.screen().contains("前刹车片"));
    }

    /** The all-orders tab gives the garage's shop: a filter submitted without picking a shop keeps it. */
    @Test
    public void filterKeepsTheShopOfTheList() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/group/list.jhtml", "{\"success\":true,\"data\":{\"canSelectChainShops\":true,\"chainShopId\":5,"
                + "\"unPayShipOrderStat\":{},\"orderList\":[{\"orderId\":61,\"orderType\":\"GO\"," + ITEMS + "}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("index", 0));
        d.tap("selectOrderText");
        d.tap("orderSelectSubmitBtn");
        String body = server.last("POST", "/api/members/orders/group/list.jhtml").body;
        assertTrue(body, body.contains("\"chainShopId\":\"5\""));
    }
}

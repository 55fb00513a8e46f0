/*
 * Robolectric tests of service (work) orders against the stub server, covering the order list, the
 * order detail and the new-order and edit form. On the detail they exercise the settle,
 * start-repair and item-sheet actions. @Before signs in and stores shop 9. order() wraps the given
 * fields into a detail answer with a fixed colour, totals and owner source, so each test states
 * only the status, items and vehicle it needs. Tests drive the screens with AppDriver, then check
 * request parameters, the multipart body of an edit, toasts, shown text and the activity reached.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudNewOrderActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderlistActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service (work) orders. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
    }

    /** An order detail as the server sends it: status colour, totals and the item map, then the given fields. */
    private static String order(String fields) {
        // fields is spliced in raw, so it must be comma-separated JSON members with no trailing
        // comma; every order built here carries totalPrice 300 and dueCharge 320.
        return "{\"success\":true,\"data\":{\"orderDetail\":{\"serviceShopListColor\":\"#ff8800\",\"totalPrice\":\"300\","
                + "\"dueCharge\":\"320\",\"ownerSource\":\"shopCreate\"," + fields + "}}}";
    }

    @Test
    public void listOpensAnOrderWhoseRepairIsSettled() {
        server.answer("GET", "/api/member/serviceOrder/70/serviceOrders.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"id\":31,"
                + "\"sn\":\"S31\",\"createDateMonth\":\"2024-05\",\"vehicleName\":\"卡罗拉\",\"vehicleNumber\":\"a123\",\"ownerName\":\"王五\",\"orderStatusName\":\"维修中\"}]}}");
        server.answer("GET", "/api/member/serviceOrder/31.jhtml", order("\"sn\":\"S31\",\"serviceStatusCode\":\"repairing\","
                + "\"serviceStatusName\":\"维修中\",\"stockOut\":true,\"vehicleName\":\"卡罗拉\",\"map\":{\"服务\":[{\"name\":\"换机油\"}]}"));
        server.answer("GET", "/api/member/serviceOrder/31/balanceOrder.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderlistActivity.class));
        assertEquals("1", server.last("GET", "/api/member/serviceOrder/70/serviceOrders.jhtml").param("pageNo"));
        // The plate a123 is shown upper-cased, in brackets, before the vehicle name.
        assertTrue(d.screen().contains("[A123] 卡罗拉"));

        d.pick(1, null);
        assertTrue(d.current() instanceof CloudOrderDetailActivity);
        // 20.00 is dueCharge 320 less totalPrice 300 from order(), shown with two decimals.
        assertTrue(d.screen().contains("￥ 20.00"));
        d.tap("tv_reduce"); // the work-order tab scrolls, so its last value (the discount) comes into the window
        assertFalse(d.screen().contains("加载中") || d.screen().contains("重新加载"));
        // Settling first without a price only toasts; the typed 280 then goes out as money,
        // together with the operator name and member user id 7.
        d.tap("完工结算");
        d.tap("确认");
        assertEquals("请先填写价格", d.lastToast());
        d.type("et_price", "280");
        d.tap("确认");
        StubServer.Call settle = server.last("GET", "/api/member/serviceOrder/31/balanceOrder.jhtml");
        assertEquals("280", settle.param("money"));
        assertEquals("张师傅", settle.param("operator"));
        assertEquals("7", settle.param("memberUserId"));
    }

    @Test
    public void aListTheServerRefusedIsPulledDownAgain() {
        String list = "/api/member/serviceOrder/70/serviceOrders.jhtml";
        // The refusal's msg is shown as a toast, and the second answer is served on the
        // pull-to-refresh.
        server.answer("GET", list, "{\"success\":false,\"msg\":\"请稍后再试\"}");
        server.answer("GET", list, "{\"success\":true,\"data\":{\"orderList\":[{\"id\":31,"
                + "\"createDateMonth\":\"2024-05\",\"vehicleName\":\"卡罗拉\",\"vehicleNumber\":\"a123\",\"ownerName\":\"王五\"}]}}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderlistActivity.class));
        assertEquals("请稍后再试", d.lastToast());
        // Dragging from y 10 to y 90 is a downward pull, which reloads from page 1.
        d.drag("ownerOrderPull", 50, 10, 50, 90);
        assertEquals("1", server.last("GET", list).param("pageNo"));
        assertTrue(d.screen().contains("[A123] 卡罗拉"));
    }

    @Test
    public void anOrderAwaitingTheCarIsEditedAndOpensItsDetail() {
        server.answer("GET", "/api/member/serviceOrder/70/serviceOrders.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"id\":32,"
                + "\"createDateMonth\":\"2024-05\",\"vehicleName\":\"思域\",\"ownerName\":\"赵六\",\"orderStatusName\":\"等待到店\"}]}}");
        // Status waitConfirm opens the edit form, titled with the sn, instead of the detail.
        server.answer("GET", "/api/member/serviceOrder/32.jhtml", order("\"sn\":\"S32\",\"serviceStatusCode\":\"waitConfirm\",\"map\":{},"
                + "\"vehicleNumber\":\"粤B12345\",\"vehicleName\":\"思域\",\"ownerName\":\"赵六\",\"ownerMobile\":\"13800000000\",\"vehicleId\":\"5\""));
        server.answer("GET", "/api/member/owner/queryByMobile.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/member/serviceOrder/32.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderlistActivity.class));
        d.pick(1, null);
        assertEquals("订单S32", ((TextView) d.find("titleTV")).getText().toString());
        // The plate field drops the leading province character, so 粤B12345 shows as B12345.
        assertEquals("B12345", ((TextView) d.find("et_car_number")).getText().toString());
        d.type("et_sender_name", "李四");
        d.type("et_sender_phone", "13900000000");
        d.tap("btn_create_new_order");
        // The hand-over time is required, and the picker's OK sets it.
        assertEquals("预计交车时间不能为空", d.lastToast());
        d.tap("tv_hand_up_time");
        d.tap("OK");
        d.tap("btn_create_new_order");

        String body = server.last("POST", "/api/member/serviceOrder/32.jhtml").body;
        // The edit goes out as a multipart body in which each value follows a blank line and ends
        // with CRLF; the plate is sent whole, province character included.
        assertTrue(body.contains("\r\n\r\n粤B12345\r\n") && body.contains("\r\n\r\n李四\r\n"));
        assertTrue(d.current() instanceof CloudOrderDetailActivity);
        // The detail opened after saving has no btn_confirm view.
        assertFalse(d.screen().contains("btn_confirm"));
    }

    @Test
    public void theServiceSheetTakesAnItemBelowItsListsAndTheVehicleTabDialsTheOwner() {
        // These are six services with ids 1 to 6, each at 20; a comma goes before every entry but
        // the first so the array stays valid JSON.
        StringBuilder services = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            services.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"项目").append(i).append("\",\"totalPrice\":\"20\"}");
        }
        server.answer("GET", "/api/member/serviceOrder/34.jhtml", order("\"sn\":\"S34\",\"serviceStatusCode\":\"recepted\",\"ownerMobile\":\"13800000000\","
                + "\"map\":{\"服务\":[" + services + "],\"配件\":[{\"id\":9,\"name\":\"机油\",\"totalPrice\":\"80\",\"quantity\":1,\"image\":\"\"}]}"));
        server.answer("GET", "/api/member/serviceItem.jhtml", "{\"success\":true,\"data\":[{\"id\":6,\"name\":\"保养\",\"items\":["
                + "{\"id\":64,\"name\":\"打蜡\",\"categoryId\":6,\"price\":60,\"xxadd\":true}]}]}");
        server.answer("POST", "/api/member/serviceOrder/34/handleOrderItem.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderDetailActivity.class).putExtra("orderId", "34"));
        d.tap("服务单");
        // The add button exists only in edit mode, which tv_edit opens.
        assertNull(d.find("添加服务项"));
        d.tap("tv_edit");
        d.tap("添加服务项");
        // Row 0 opens category 6, and row 1 is then its item 64.
        d.pick(0, "expandableListView");
        d.pick(1, "expandableListView");
        d.tap("btn_choice_finish");
        assertTrue(d.current() instanceof CloudOrderDetailActivity);
        // The second tv_edit tap saves the sheet.
        d.tap("tv_edit");
        StubServer.Call save = server.last("POST", "/api/member/serviceOrder/34/handleOrderItem.jhtml");
        // The six existing services fill indexes 0 to 5, so the new item is index 6 with action
        // create, and the one part follows at index 7.
        assertEquals("64", save.param("items[6].serviceItemId"));
        assertEquals("create", save.param("items[6].action"));
        assertEquals("part", save.param("items[7].type"));

        d.tap("客户车辆");
        d.tap("tv_customer_phone");
        // The phone tap launches an intent whose data is a tel: URI built from the owner's mobile.
        assertEquals("tel:13800000000", d.lastOutside().getData().toString());
    }

    @Test
    public void anItemAddedAndDeletedBeforeSavingIsNotSent() {
        server.answer("GET", "/api/member/serviceOrder/35.jhtml", order("\"sn\":\"S35\",\"serviceStatusCode\":\"recepted\","
                + "\"map\":{\"服务\":[{\"id\":1,\"name\":\"项目1\",\"totalPrice\":\"20\"}]}"));
        server.answer("GET", "/api/member/serviceItem.jhtml", "{\"success\":true,\"data\":[{\"id\":6,\"name\":\"保养\",\"items\":["
                + "{\"id\":64,\"name\":\"打蜡\",\"categoryId\":6,\"price\":60,\"xxadd\":true}]}]}");
        server.answer("POST", "/api/member/serviceOrder/35/handleOrderItem.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CloudOrderDetailActivity.class).putExtra("orderId", "35"));
        d.tap("服务单");
        d.tap("tv_edit");
        d.tap("添加服务项");
        d.pick(0, "expandableListView");
        d.pick(1, "expandableListView");
        d.tap("btn_choice_finish");
        // Row 1 is the item just added, and it is deleted before saving.
        d.tap("iv_delete 1");
        d.tap("tv_edit");
        StubServer.Call save = server.last("POST", "/api/member/serviceOrder/35/handleOrderItem.jhtml");
        // The kept item goes as update, and no entry 1 is sent for the removed one.
        assertEquals("update", save.param("items[0].action"));
        assertNull(save.param("items[1].action"));
    }

    @Test
    public void aNewOrderNeedsPlateAndModelAndAnEmptyOrderCannotStartRepair() {
        AppDriver d = AppDriver.open(new Intent(app, CloudNewOrderActivity.class));
        assertFalse(d.screen().contains("gridView"));
        d.tap("btn_create_new_order");
        assertEquals("车牌号不能为空", d.lastToast());
        // Seven typed characters are upper-cased and cut to six, so abc1234 becomes ABC123, with a
        // toast.
        d.type("et_car_number", "abc1234");
        assertEquals("车牌号最多为6位", d.lastToast());
        assertEquals("ABC123", ((TextView) d.find("et_car_number")).getText().toString());
        d.tap("btn_create_new_order");
        assertEquals("车型不能为空", d.lastToast());

        server.answer("GET", "/api/member/serviceOrder/33.jhtml", order("\"serviceStatusCode\":\"recepted\",\"map\":{}"));
        d = AppDriver.open(new Intent(app, CloudOrderDetailActivity.class).putExtra("orderId", "33"));
        // Order 33 is recepted but its item map is empty, so starting repair only toasts and no
        // repair request is made.
        d.tap("开始维修");
        assertEquals("请先添加服务项目或配件", d.lastToast());
        assertTrue(server.calls().stream().noneMatch(c -> c.path.endsWith("/repair.jhtml")));
    }
}

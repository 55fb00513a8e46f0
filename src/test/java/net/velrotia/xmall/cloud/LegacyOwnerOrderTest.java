/*
 * Drives the owner-order screens against a stub server through AppDriver. The flows are receiving
 * a car with its form checks, showing a saved reception, listing an order's items by group, and
 * paging search results. Each test signs in through Garage, queues JSON answers per path, opens an
 * activity by intent, and asserts on toasts, the screen dump and the calls the server recorded.
 * receiveCarScreen builds one starting form, order 40 with a single staff member, for two tests.
 * The other tests cover lifecycle cases: a closed detail ignoring a bus event, a new search
 * restarting its paging, a failed page asked for again, and a camera result after recreation.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OwnerOrderDetailReceiveCarEvent;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.owner.OwnerOrderDetailActivity;
import net.velrotia.xmall.ui.owner.OwnerOrderDetailReceiveCarActivity;
import net.velrotia.xmall.ui.owner.OwnerOrderDetailReceiveCarShowActivity;
import net.velrotia.xmall.ui.owner.OwnerOrderSearchResultActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older owner-order screens: receiving a car. */
@RunWith(RobolectricTestRunner.class)
public class LegacyOwnerOrderTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The receive-car screen of order 40, whose owner and the shop's staff the server knows. */
    private AppDriver receiveCarScreen() {
        Garage.signIn();
        // The shop id is stored before the screen opens so it is already in preferences when the
        // screen loads.
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // memberList has one entry, id 51, which the receiver picker later offers at position 0;
        // vehicleMileage 5000 becomes the last-mileage text asserted below.
        server.answer("GET", "/api/member/serviceOrder/findByOrderId.jhtml", "{\"success\":true,\"data\":{\"ownerName\":\"孙八\",\"mobile\":\"13100000008\","
                + "\"vehicleNumber\":\"沪A1\",\"vehicleName\":\"朗逸\",\"vehicleMileage\":5000,\"memberList\":[{\"id\":51,\"name\":\"老周\"}]}}");
        server.answer("POST", "/api/member/serviceOrder/saveReception.jhtml", "{\"success\":true}");
        // The order id goes in as a String extra, and the orderId request parameter echoes it as
        // "40".
        return AppDriver.open(new Intent(app, OwnerOrderDetailReceiveCarActivity.class).putExtra("ownerOrderId", "40"));
    }

    @Test
    public void aCarIsReceivedOnceMileageDateAndReceiverAreGiven() {
        AppDriver d = receiveCarScreen();
        assertEquals("40", server.last("GET", "/api/member/serviceOrder/findByOrderId.jhtml").param("orderId"));
        assertTrue(d.screen().contains("[沪A1]朗逸") && d.screen().contains("上次里程5000公里"));
        // The sender name is cleared first because the form starts filled in, as the last test
        // shows by submitting without typing one. With no name, submit stops before any mileage
        // check.
        d.type("etSendPersonEditText", "");
        d.tap("submitBtn");
        assertEquals("请输入送修人姓名", d.lastToast());
        d.type("etSendPersonEditText", "孙八");

        // Each pair is a typed mileage and the toast it gives. 12.5 is not a whole number and 0 is
        // not above zero. 5600 passes, so the next missing field, the delivery date, is reported.
        String[][] steps = {{"12.5", "请输入正确的整数形式的行驶里程"}, {"0", "行驶里程必须大于0"}, {"5600", "请选择交车时间"}};
        for (String[] step : steps) {
            d.type("etMilesEditText", step[0]);
            d.tap("submitBtn");
            assertEquals(step[1], d.lastToast());
        }
        // Opening the date picker and confirming with OK fills the date, so the next submit moves
        // on to the receiver.
        d.tap("finishDateLayout");
        d.tap("OK");
        d.tap("submitBtn");
        assertEquals("请选择接车人", d.lastToast());
        d.tap("receiverLayout");
        // Position 0 is staff member 51, whose id is checked in the saved body below.
        d.pick(0, "memberList");
        d.tap("1/2");
        d.tap("无贵重物品");
        d.tap("submitBtn");

        StubServer.Call save = server.last("POST", "/api/member/serviceOrder/saveReception.jhtml");
        // The save is a multipart body, so each value is matched between the blank line that ends
        // its part header and the CRLF after it.
        assertTrue(save.body.contains("\r\n\r\n孙八\r\n") && save.body.contains("\r\n\r\n5600\r\n") && save.body.contains("\r\n\r\n1/2\r\n"));
        // Content-Length 2 matches the two characters of "51"; the length 5 in the next check
        // matches "false".
        assertTrue(save.body.contains("name=\"memberUserId\"\r\nContent-Length: 2\r\n\r\n51\r\n"));
        // valuableLeaved is false because "no valuables" was tapped above.
        assertTrue(save.body.contains("name=\"valuableLeaved\"\r\nContent-Length: 5\r\n\r\nfalse\r\n"));
        // A null current activity means the screen finished after a successful save.
        assertEquals(null, d.current());
    }

    /** A shown reception gives the door-to-door state under its own label, apart from the valuables left. */
    @Test
    public void aShownReceptionGivesItsDoorToDoorState() {
        Garage.signIn();
        // valuableLeaved true and doorToDoor false are set apart so that each label can be checked
        // against its own field.
        server.answer("GET", "/api/member/serviceOrder/findReception.jhtml", "{\"success\":true,\"data\":{\"vehicleName\":\"朗逸\",\"valuableLeaved\":true,\"doorToDoor\":false}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderDetailReceiveCarShowActivity.class).putExtra("ownerOrderId", "40"));
        assertEquals("有", ((TextView) d.find("hasGoodsTextView")).getText().toString());
        assertEquals("否", ((TextView) d.find("doorText")).getText().toString());
    }

    /** The service items are listed under a title for each of their groups. */
    @Test
    public void anOrderDetailShowsItsItemsUnderTheirGroupTitles() {
        Garage.signIn();
        // map keys become group titles, and each item shows as its name, "x" and its quantity, so
        // "换机油" with quantity "1" reads "换机油x1".
        server.answer("GET", "/api/member/serviceOrder/41.jhtml", "{\"success\":true,\"data\":{\"orderDetail\":{\"sn\":\"S41\",\"serviceStatusCode\":\"serviced\","
                + "\"dueCharge\":\"120\",\"totalPrice\":\"100\",\"map\":{\"服务\":[{\"name\":\"换机油\",\"typeCode\":\"service\",\"quantity\":\"1\",\"totalPrice\":100}]}}}}");
        // Here orderId is an int extra, unlike the String extra the receive-car screen takes.
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderDetailActivity.class).putExtra("orderId", 41));
        assertTrue(d.screen(), d.screen().contains("\"服务\"") && d.screen().contains("\"换机油x1\""));
    }

    /** A closed order detail no longer reloads when a car is received afterwards. */
    @Test
    public void aClosedOrderDetailIsNotReloadedByALaterReception() {
        Garage.signIn();
        String detail = "/api/member/serviceOrder/42.jhtml";
        server.answer("GET", detail, "{\"success\":true,\"data\":{\"orderDetail\":{\"sn\":\"S42\",\"serviceStatusCode\":\"created\"}}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderDetailActivity.class).putExtra("orderId", 42));
        // Going back finishes the detail, so the bus event posted afterwards finds it closed.
        d.tap("backBtn");
        assertEquals(null, d.current());
        BusProvider.getInstance().post(new OwnerOrderDetailReceiveCarEvent());
        d.settle();
        // One GET of the detail path is the load on opening; a second would mean the closed screen
        // reacted to the event.
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals(detail)).count());
    }

    /** A new search after the last page of the one before loads its own next page on a pull-up. */
    @Test
    public void aNewSearchLoadsItsNextPage() {
        Garage.signIn();
        String list = "/api/member/serviceOrder/70/serviceOrders.jhtml";
        String page = "{\"success\":true,\"data\":{\"orderList\":[{\"id\":31,\"createDateMonth\":\"2024-05\",\"vehicleName\":\"卡罗拉\",\"ownerName\":\"王五\"}]}}";
        // Three answers are queued in the order they are asked for: the first search's page 1, its
        // empty page 2, and the new search's page 1.
        server.answer("GET", list, page);
        server.answer("GET", list, "{\"success\":true,\"data\":{\"orderList\":[]}}");
        server.answer("GET", list, page);
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderSearchResultActivity.class).putExtra("keyWord", "王"));
        // A drag from 90% down to 10% of the list's height is a pull-up that asks for the next
        // page.
        d.drag("ownerOrderPull", 50, 90, 50, 10);
        assertEquals("没有更多的订单了", d.lastToast());
        // The new search is started from the result screen itself, as a user starting another
        // search would.
        d.current().startActivity(new Intent(app, OwnerOrderSearchResultActivity.class).putExtra("keyWord", "卡"));
        d.settle();
        d.drag("ownerOrderPull", 50, 90, 50, 10);
        StubServer.Call next = server.last("GET", list);
        assertEquals("卡", next.param("keyWord"));
        // pageNo 2 with keyword "卡" shows the new search counts its pages from its own first page,
        // not from where the old one ended.
        assertEquals("2", next.param("pageNo"));
    }

    /** An order whose status a later screen changed shows the new status name in its row. */
    @Test
    public void aChangedOrderStatusShowsInTheSearchResults() {
        Garage.signIn();
        server.answer("GET", "/api/member/serviceOrder/70/serviceOrders.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"id\":31,\"createDateMonth\":\"2024-05\","
                + "\"vehicleName\":\"卡罗拉\",\"ownerName\":\"王五\",\"orderStatusCode\":\"serviced\",\"orderStatusName\":\"已完工\"}]}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderSearchResultActivity.class).putExtra("keyWord", "王"));
        // The extras name order 31 at group 0, child 0 with the code "completed". The row must
        // then show the label for that code in place of the name the server sent.
        shadowOf(d.current()).callOnActivityResult(10, 20, new Intent().putExtra("orderId", 31).putExtra("orderStatus", "completed")
                .putExtra("groupPosition", 0).putExtra("childPosition", 0));
        d.settle();
        assertTrue(d.screen(), d.screen().contains("\"服务完成\"") && !d.screen().contains("\"已完工\""));
    }

    /** A next page that failed to load is asked for again by the next pull-up, below the orders already shown. */
    @Test
    public void aFailedNextPageOfASearchIsAskedForAgain() {
        Garage.signIn();
        String list = "/api/member/serviceOrder/70/serviceOrders.jhtml";
        server.answer("GET", list, "{\"success\":true,\"data\":{\"orderList\":[{\"id\":31,\"createDateMonth\":\"2024-05\",\"vehicleName\":\"卡罗拉\",\"ownerName\":\"王五\"}]}}");
        // Page 2 fails with status 500 and an empty body.
        server.answer("GET", list, 500, "");
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderSearchResultActivity.class).putExtra("keyWord", "王"));
        d.drag("ownerOrderPull", 50, 90, 50, 10);
        // The order already shown from page 1 stays on screen after the failed page.
        assertTrue(d.screen(), d.screen().contains("卡罗拉"));
        d.drag("ownerOrderPull", 50, 90, 50, 10);
        // The second pull-up asks for pageNo 2 again rather than 3, since page 2 never arrived.
        assertEquals("2", server.last("GET", list).param("pageNo"));
    }

    /** A camera answer without a Uri, after the screen was made anew, adds no photo, and the car is still received. */
    @Test
    public void aCameraAnswerAfterTheScreenIsMadeAnewAddsNoPhoto() {
        // its process ended while the camera was open, so the path kept before is gone
        AppDriver d = receiveCarScreen();
        // Request code 1000 with RESULT_OK and null data stands for a camera answer that carries
        // no Uri.
        shadowOf(d.current()).callOnActivityResult(1000, Activity.RESULT_OK, null);
        d.settle();
        assertEquals("获取到的图片路径为空", d.lastToast());

        // The sender name is not typed here because the form starts with one, so only mileage,
        // date and receiver are filled.
        d.type("etMilesEditText", "5600");
        d.tap("finishDateLayout");
        d.tap("OK");
        d.tap("receiverLayout");
        d.pick(0, "memberList");
        d.tap("submitBtn");
        // No images0 part in the body means no photo was attached from the empty camera answer.
        assertFalse(server.last("POST", "/api/member/serviceOrder/saveReception.jhtml").body.contains("images0"));
        assertEquals(null, d.current());
    }
}

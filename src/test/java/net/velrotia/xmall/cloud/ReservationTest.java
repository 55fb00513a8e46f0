/*
 * Robolectric tests of shop 9's car-owner reservation screens, run against the stub server. Tests
 * sign in, store shop 9 and answer the reservation list and detail paths, either inline or through
 * openReservation, then drive the screens with AppDriver. They check that accepting a reservation
 * opens the service order the server names. They also check that the list and detail screens
 * register non-exported receivers for two actions and drop them once every screen closes, and that
 * a closeReservation chat notice finishes the open detail screen.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudNewOrderActivity;
import net.velrotia.xmall.ui.owner.OwnerReservationActivity;
import net.velrotia.xmall.ui.owner.OwnerReservationDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Car-owner reservations. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void anAcceptedReservationOpensItsNewServiceOrder() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // One list path serves both status tabs, and the checks below look for a request for each
        // status.
        String list = "/api/member/reservation/9/ownerReservations.jhtml";
        server.answer("GET", list, "{\"success\":true,\"data\":{\"reservationList\":[{\"id\":61,\"ownerVehicleName\":\"雅阁\","
                + "\"serviceCategory\":\"保养\",\"reservationDate\":\"2024-06-01 09:30\",\"reservationStatusCode\":\"waitConfirm\",\"reservationStatusName\":\"待确认\"}]}}");
        server.answer("GET", "/api/member/reservation/61.jhtml", "{\"success\":true,\"data\":{\"reservationStatus\":{\"ownerName\":\"钱七\","
                + "\"ownerVehicleName\":\"雅阁\",\"reservationDate\":\"2024-06-01 09:30\",\"reservationStatusCode\":\"waitConfirm\",\"reservationStatusName\":\"待确认\"}}}");
        server.answer("GET", "/api/member/reservation/61/acceptReservation.jhtml", "{\"success\":true,\"data\":{\"reservationStatus\":"
                + "{\"orderStatusCode\":\"success\",\"orderStatusName\":\"预约成功\",\"serviceOrderId\":35}}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerReservationActivity.class));
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(list) && "confirmed".equals(c.param("status"))));
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(list) && "waitConfirm".equals(c.param("status"))));
        // The quotes make the check match the vehicle name as a whole shown text rather than part
        // of one.
        assertTrue(d.screen().contains("\"雅阁\""));

        d.pick(1, null);
        assertTrue(d.current() instanceof OwnerReservationDetailActivity);
        String detail = d.screen();
        // Both the month field of the reservation date and its time must appear on the detail.
        assertTrue(detail, detail.contains("钱七") && detail.contains("\"06\"") && detail.contains("09:30"));
        d.tap("接受预约");
        // Accepting is a GET carrying memberUserId 7, and its answer names service order 35, which
        // the new-order screen then loads.
        assertEquals("7", server.last("GET", "/api/member/reservation/61/acceptReservation.jhtml").param("memberUserId"));
        assertTrue(d.current() instanceof CloudNewOrderActivity);
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals("/api/member/serviceOrder/35.jhtml")));
    }

    /** Signed in to shop 9, whose list holds reservation {@code id} in the given status: opens the list. */
    private AppDriver openReservation(int id, String statusCode, String statusName) {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // The same status fragment goes into both the list row and the detail body, so both
        // screens show one state; no accept answer is registered here.
        String status = "\"reservationDate\":\"2024-06-01 09:30\",\"reservationStatusCode\":\"" + statusCode + "\",\"reservationStatusName\":\"" + statusName + "\"";
        server.answer("GET", "/api/member/reservation/9/ownerReservations.jhtml", "{\"success\":true,\"data\":{\"reservationList\":[{\"id\":" + id
                + ",\"ownerVehicleName\":\"雅阁\"," + status + "}]}}");
        server.answer("GET", "/api/member/reservation/" + id + ".jhtml", "{\"success\":true,\"data\":{\"reservationStatus\":{\"ownerName\":\"钱七\"," + status + "}}}");
        // Only the list is opened, and each caller picks or taps its own way into the detail.
        return AppDriver.open(new Intent(app, OwnerReservationActivity.class));
    }

    @Test
    public void theShowListButtonTurnsTheListToItsFirstPageAndClosedScreensStopListening() {
        AppDriver d = openReservation(62, "success", "预约成功");
        ViewPager pager = (ViewPager) d.current().findViewById(R.id.reservationViewPager);
        // Tapping the waiting tab moves the pager to page 1, so the later return to page 0 can be
        // seen.
        d.tap("待确认");
        assertEquals(1, pager.getCurrentItem());
        d.tap("雅阁");
        assertTrue(d.current() instanceof OwnerReservationDetailActivity);
        // Exactly two receivers are expected, one per action, each registered with
        // RECEIVER_NOT_EXPORTED so that only this app can deliver those actions.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(w -> (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0
                && (w.intentFilter.hasAction("velrotia.xmall.reservationPageOne") || w.intentFilter.hasAction("velrotia.xmall.ownerReservationDetail"))).count());
        // This button is tapped on the detail screen, and the list's pager, found earlier, must
        // then be back on page 0.
        d.tap("查看预约列表");
        assertEquals(0, pager.getCurrentItem());
        while (d.current() != null) d.back();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("velrotia.xmall.reservationPageOne")).isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("velrotia.xmall.ownerReservationDetail")).isEmpty());
    }

    /** The chat service's notice that reservation 63 timed out closes its open detail screen. */
    @Test
    public void aTimedOutReservationNoticeClosesItsDetailScreen() {
        AppDriver d = openReservation(63, "waitConfirm", "待确认");
        d.pick(1, null);
        assertTrue(d.current() instanceof OwnerReservationDetailActivity);
        // the notice arrives when MainActivity's chat session begins
        server.answer("GET", "/stand-in/imsdk", "{\"messages\":[{\"sender\":\"ownerreservation\",\"custom\":{\"desc\":\"预约已超时\",\"data\":"
                + "\"{\\\"actionUrl\\\":\\\"ownerReservationDetail\\\",\\\"params\\\":{\\\"id\\\":63},\\\"businessType\\\":\\\"closeReservation\\\"}\"}}]}");
        // These answer the chat user lookup and the signature request. Opening MainActivity then
        // starts the session that delivers the queued notice for reservation 63, with businessType
        // closeReservation.
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        AppDriver.open(new Intent(app, MainActivity.class));
        // d still tracks the detail screen opened above, which the notice must finish.
        assertTrue(d.current().isFinishing());
    }
}

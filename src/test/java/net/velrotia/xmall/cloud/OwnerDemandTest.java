/*
 * Tests bidding on car owners' repair demands against a stub server. The flow runs from the demand
 * list through the detail and bid dialog to the bid info screen and cancelling. Other tests cover
 * ended or withdrawn demands closing, an unplayable voice file, and paged lists asking again for a
 * page that failed. The @Before method signs in and stores shop 9 for every test. Answers for one
 * path are queued and handed out in the order requested, so the queue order in each test matches
 * the order of the screen's requests. The last test drives OwnerRobService directly and checks its
 * broadcast receiver is registered once, unexported, and removed on destroy.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.service.OwnerRobService;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.owner.GrabActivity;
import net.velrotia.xmall.ui.owner.GrabInfoActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Bidding on car owners' repair demands. */
@RunWith(RobolectricTestRunner.class)
public class OwnerDemandTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * VIEW is the detail path asked for by both the detail and the bid info screens.
     */
    private static final String VIEW = "/api/owner/demand/view_member.jhtml";
    /**
     * DEMAND is a bare JSON fragment spliced into objects with braces or extra fields added around
     * it. Its endDate of 600 is nonzero, while the test on ended demands uses 0 to mean the demand
     * has ended.
     */
    private static final String DEMAND = "\"demandId\":55,\"projectCode\":\"baoyang\",\"projectName\":\"保养\",\"vehicleName\":\"凯美瑞\",\"endDate\":600";

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
    }

    @Test
    public void aDemandIsBidOnWithAWholePrice() {
        server.answer("POST", "/api/owner/demand/list.jhtml", "{\"success\":true,\"data\":{\"demandList\":[{" + DEMAND + "}]}}");
        // The first VIEW answer (status waiting) serves the detail screen. The second (status
        // bidding, one image) serves the bid info screen opened after the bid.
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{" + DEMAND + ",\"status\":\"waiting\",\"serviceMode\":\"到店\",\"desInfo\":\"异响\"}}");
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{" + DEMAND + ",\"status\":\"bidding\",\"filePath\":[{\"type\":\"image\",\"url\":\"http://127.0.0.1:1/a.jpg\"}]}}");
        server.answer("POST", "/api/owner/demand/member/submit_price.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/owner/demand/member/cancel.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerRobOrderActivity.class));
        assertEquals("9", server.last("POST", "/api/owner/demand/list.jhtml").param("serviceShopId"));
        // Position 1 is the row for demand 55, as the demandId sent to VIEW shows.
        d.pick(1, null);
        assertTrue(d.current() instanceof OwnerRobOrderDetailActivity);
        assertEquals("55", server.last("POST", VIEW).param("demandId"));
        assertTrue(d.screen().contains("\"异响\""));
        // The bid dialog checks in order: empty price, then a non-integer such as 12.5, then
        // accepts 300.
        d.tap("robOrderBtn");
        d.tap("确定");
        assertEquals("请输入报价", d.lastToast());
        d.type("priceEdit", "12.5");
        d.tap("确定");
        assertEquals("请输入整数报价", d.lastToast());
        d.type("priceEdit", "300");
        d.tap("确定");

        StubServer.Call bid = server.last("POST", "/api/owner/demand/member/submit_price.jhtml");
        assertEquals("300", bid.param("price"));
        assertEquals("7", bid.param("memberUserId"));
        assertTrue(d.current() instanceof GrabInfoActivity);
        // While bidding, the bid info screen shows the project name in brackets and no
        // contact-owner text.
        assertTrue(d.screen().contains("\"[保养]\"") && !d.screen().contains("联系车主"));
        d.pick(0, "imageGridView"); // the need info scrolls below the bidding tip
        assertTrue(d.current() instanceof ImagePagerActivity);
        d.back();
        // Cancelling asks for confirmation, and only after "确定" is the cancel request sent.
        d.tap("取消抢单");
        d.tap("确定");
        assertEquals("55", server.last("POST", "/api/owner/demand/member/cancel.jhtml").param("demandId"));
        assertEquals("取消成功", d.lastToast());
        // Three VIEW requests are recorded although only two answers were queued.
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals(VIEW)).count());
    }

    /** A lost bid (opened as its notice does): the need info folds and unfolds, and back closes it. */
    @Test
    public void aLostBidShowsItsNeedInfo() {
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{" + DEMAND + ",\"status\":\"fail\",\"desInfo\":\"异响\"}}");
        // The bid info screen takes the demand id as a long extra under "_GRAB_INFO_ID", not as
        // "demandId".
        AppDriver d = AppDriver.open(new Intent(app, GrabInfoActivity.class).putExtra("_GRAB_INFO_ID", 55L));
        assertTrue(d.screen().contains("\"抢单失败\"") && d.screen().contains("\"异响\""));
        d.tap("showNeedInfoText");
        // Folded, the toggle shows the unfold label and the description text leaves the screen
        // dump.
        assertTrue(d.screen(), d.screen().contains("\"展开需求信息\"") && !d.screen().contains("\"异响\""));
        d.tap("showNeedInfoText");
        assertTrue(d.screen().contains("\"异响\""));
        d.tap("backBtn");
        assertEquals(null, d.current());
    }

    @Test
    public void anEndedOrWithdrawnDemandClosesItsDetail() {
        // Demand 56 has endDate 0 and gives the ended toast. Demand 57 has status cancelOwner with
        // time left and gives the not-found toast. Both close their screen.
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{\"demandId\":56,\"endDate\":0,\"status\":\"waiting\"}}");
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{\"demandId\":57,\"endDate\":300,\"status\":\"cancelOwner\"}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerRobOrderDetailActivity.class).putExtra("demandId", 56));
        assertEquals("该抢单已结束!", d.lastToast());
        assertEquals(null, d.current());
        d = AppDriver.open(new Intent(app, OwnerRobOrderDetailActivity.class).putExtra("demandId", 57));
        assertEquals("该抢单不存在!", d.lastToast());
        assertEquals(null, d.current());
    }

    /** A voice file that cannot be played shows why in place of its length, and the app goes on. */
    @Test
    public void anUnplayableVoiceFileShowsWhy() throws InterruptedException {
        // overrideExecutor collects AsyncTask work in this list instead of running it, so the test
        // decides when and on which thread it runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        server.answer("POST", VIEW, "{\"success\":true,\"data\":{" + DEMAND + ",\"status\":\"waiting\",\"filePath\":[{\"type\":\"media\",\"url\":\"http://127.0.0.1:1/a.amr\"}]}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerRobOrderDetailActivity.class).putExtra("demandId", 55));
        // A one-slot array lets the lambda hand back any throwable from the other thread.
        Throwable[] crash = new Throwable[1];
        Thread player = new Thread(() -> { // the player is set up off the main thread, once the screen is laid out
            try {
                background.forEach(Runnable::run);
            } catch (Throwable t) {
                crash[0] = t;
            }
        });
        player.start();
        // join waits for the background work to finish before settle runs what it posted back to
        // the main thread.
        player.join();
        d.settle();
        assertEquals(null, crash[0]);
        // The error text stands where the voice length would be shown.
        assertTrue(d.screen(), d.screen().contains("\"找不到语音文件，无法播放！\""));
    }

    /** The bids list: a next page that fails to load is asked for again on the next pull. */
    @Test
    public void aFailedNextPageOfBidsIsAskedForAgain() {
        String list = "/api/owner/demand/list_member.jhtml";
        // The queue is page 1 with nextPage true, then a 500 for page 2, then an empty last page 2
        // with nextPage false.
        server.answer("POST", list, "{\"success\":true,\"data\":{\"nextPage\":true,\"demandList\":[{\"demandId\":55,\"projectName\":\"保养\",\"vehicleName\":\"凯美瑞\"}]}}");
        server.answer("POST", list, 500, "");
        server.answer("POST", list, "{\"success\":true,\"data\":{\"nextPage\":false,\"demandList\":[]}}");
        AppDriver d = AppDriver.open(new Intent(app, GrabActivity.class));
        d.drag("grabRefreshList", 50, 90, 50, 10);
        d.drag("grabRefreshList", 50, 90, 50, 10);
        // Two requests with pageNo 2 mean the failed page was asked for again instead of moving on
        // to page 3.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(list) && "2".equals(c.param("pageNo"))).count());
    }

    /** A pull-up for the next page that fails is asked for again by the next pull-up. */
    @Test
    public void aFailedNextPageIsAskedForAgain() {
        String list = "/api/owner/demand/list.jhtml";
        // The third answer carries no nextPage field; it is the retried page 2 that supplies "雅阁".
        server.answer("POST", list, "{\"success\":true,\"data\":{\"nextPage\":true,\"demandList\":[{" + DEMAND + "}]}}");
        server.answer("POST", list, 500, "");
        server.answer("POST", list, "{\"success\":true,\"data\":{\"demandList\":[{\"demandId\":56,\"projectCode\":\"baoyang\",\"projectName\":\"保养\",\"vehicleName\":\"雅阁\",\"endDate\":600}]}}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerRobOrderActivity.class));
        // Dragging from 95% to 5% of the list's height is the pull-up that asks for the next page.
        d.drag("listRobOrder", 50, 95, 50, 5);
        assertEquals("2", server.last("POST", list).param("pageNo"));
        d.drag("listRobOrder", 50, 95, 50, 5);
        // The second pull-up asks for pageNo 2 again because the first page 2 failed.
        assertEquals("2", server.last("POST", list).param("pageNo"));
        // The page 1 demand and the retried page 2 demand are both on screen, so the retry adds
        // below and does not replace.
        assertTrue(d.screen(), d.screen().contains("凯美瑞") && d.screen().contains("雅阁"));
    }

    /** The demand notice service, started twice, listens once and to the app only, and no longer once destroyed. */
    @Test
    public void theDemandNoticeServiceListensOnceUntilDestroyed() {
        // setPackage keeps the intent to this app, matching the unexported receiver checked below.
        Intent notice = new Intent("velrotia.xmall.ownerRobDetail").setPackage(app.getPackageName());
        // create is followed by two startCommand calls with start ids 1 and 2 to stand for the
        // service being started twice.
        ServiceController<OwnerRobService> service = Robolectric.buildService(OwnerRobService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Only one receiver matches after two starts, so a second start does not register another.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(notice).size());
        // The registration carries RECEIVER_NOT_EXPORTED and listens for the notice action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0 && w.intentFilter.hasAction(notice.getAction())).count());
        service.destroy();
        // After destroy no receiver matches the notice intent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(notice).isEmpty());
    }
}

/*
 * Covers after-sales: a return applied for from the list through its detail screen, a return in
 * process viewed and cancelled, and a picked photo that keeps its slot when the return screen is
 * recreated. The last test retries a failed next page. Replies to one path are registered in the
 * order the screens ask for them. The paging test relies on the three tabs' first pages coming
 * before the failed page and its retry.
 */
package net.velrotia.xmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.order.OrderAfterSaleActivity;
import net.velrotia.xmall.ui.order.OrderReturnResultVTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderAfterSaleTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** An item of the after-sales list gets a return application with reason, count and amount; a return in process shows its steps and is cancelled from its row. */
    @Test
    public void returnIsAppliedFor() {
        Garage.signIn();
        // Item 610 may start an after-sale; item 611 is a return in process that shows its view
        // and cancel buttons.
        server.answer("POST", "/api/members/orders/afterSale/page.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"orderItemId\":610,"
                + "\"productName\":\"前刹车片\",\"sn\":\"S61\",\"isShowAfterSaleBtn\":true},{\"orderItemId\":611,\"productName\":\"机油滤芯\",\"sn\":\"S61\","
                + "\"afterSaleType\":\"return\",\"showViewBtn\":true,\"afterSaleInfo\":{\"showReturnReply\":true,\"showCancelBtn\":true,\"returnOrderId\":71}}]}}");
        // Quantity 2 at 40 each caps the refund at 80; one reason, two process steps and three
        // contacts fill the later screens.
        server.answer("GET", "/api/members/orders/afterSale/detail.jhtml", "{\"success\":true,\"data\":{\"productName\":\"前刹车片\",\"quantity\":2,"
                + "\"actualPayPrice\":40,\"isCanApplyReturn\":true,\"returnReasonList\":[{\"name\":\"质量问题\"}],\"afterSaleType\":\"return\",\"afterSaleApplyInfo\":{\"processLogList\":["
                + "{\"name\":\"提交申请\",\"operator\":\"张师傅\"},{\"name\":\"供应商审核\",\"operator\":\"老王\"}]},\"contactList\":["
                + "{\"userName\":\"老王\",\"mobile\":\"131\"},{\"userName\":\"小李\",\"mobile\":\"132\"},{\"userName\":\"小张\",\"mobile\":\"133\"}]}}");
        server.answer("POST", "/api/members/orders/json/returnOrderApply.jhtml", "{\"success\":true}");
        server.answer("GET", "/api/members/orders/cancelReturnOrder.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderAfterSaleActivity.class));
        // All three tabs post to the same path, so the first tab's status is searched among every
        // call rather than the last one.
        assertTrue(server.calls().stream().anyMatch(c -> c.body.contains("\"status\":\"applyAfterSale\""))); // the first of three tabs
        d.tap("iv_btn_show_after_sale");
        assertEquals("610", server.last("GET", "/api/members/orders/afterSale/detail.jhtml").param("orderItemId"));
        d.tap("rl_return");
        assertEquals("OrderAfterReturnActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("\"80.00\"")); // the most to refund: 2 x 40

        // With no reason chosen, submit is refused.
        d.tap("tv_submit");
        assertEquals("请选择原因", d.lastToast());
        d.tap("rl_select_reson");
        d.pick(0, "lv_list");
        d.type("et_input_reson", "刹车异响");
        // 90 is above the 80 cap and is refused; 60 is below it and is sent.
        d.type("et_return_price", "90");
        d.tap("tv_submit");
        assertEquals("请输入正确的金额", d.lastToast());
        d.type("et_return_price", "60");
        d.tap("tv_submit");
        StubServer.Call apply = server.last("POST", "/api/members/orders/json/returnOrderApply.jhtml");
        // The body holds the chosen reason, the full quantity 2 and the amount, all as strings.
        assertTrue(apply.body, apply.body.contains("\"reason\":\"质量问题\"") && apply.body.contains("\"returnQuantity\":\"2\"")
                && apply.body.contains("\"returnAmount\":\"60\"") && apply.body.contains("\"applyType\":\"return\""));
        assertEquals("申请成功", d.lastToast());

        // Opens the detail of item 611, the row with a return in process.
        d.tap("iv_btn_show_after_info 1"); // the return in process: its steps stack, each as wide as the page
        assertEquals("OrderAfterSaleDetailActivity", d.current().getClass().getSimpleName());
        assertEquals(d.find("ll_after_sale_speed").getWidth(), ((View) d.find("供应商审核").getParent()).getWidth());
        d.tap("iv_chat_supplier"); // the supplier's contacts stack in the popup, the third within a finger's reach
        d.tap("小张 133");
        d.tap("关闭");
        d.back();
        // its row's last control, below the row's words, lies within the list and the window
        d.tap("iv_btn_show_return_cancel 1");
        d.tap("确定");
        assertEquals("611", server.last("GET", "/api/members/orders/cancelReturnOrder.jhtml").param("orderItemId"));
    }

    /** The return's screen is made anew (the phone turned) while the album is open: the picked photo fills the slot that was tapped. */
    @Test
    public void photoPickedWhileTheScreenIsRecreatedFillsItsSlot() throws Exception {
        Garage.signIn();
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"data\":[{\"url\":\"http://img.example/2.jpg\"}]}");
        // Built through Robolectric directly, not AppDriver, so the test can recreate it; setup
        // runs create, start and resume.
        ActivityController<OrderReturnResultVTwoActivity> screen = Robolectric.buildActivity(OrderReturnResultVTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderReturnResultVTwoActivity.class).putExtra("orderItemId", "611").putExtra("returnOrderItemId", "71")).setup();
        // The second slot is tapped before recreation, so the new instance must still know which
        // slot the result is for.
        screen.get().findViewById(R.id.iv_img_2).performClick();
        // recreate replaces the activity; screen.get() returns the new instance from here on.
        screen.recreate();
        // A real 40 by 30 PNG is written to a temporary file and returned as the picked photo.
        File png = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen.get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload completes later, so the test waits until the slot's tag is set.
        ServerRule.waitFor(() -> screen.get().findViewById(R.id.iv_img_2).getTag() != null);
        // The tag holds the url from the upload reply, and the slot's delete icon shows.
        assertEquals("http://img.example/2.jpg", screen.get().findViewById(R.id.iv_img_2).getTag());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_del_2).getVisibility());
    }

    /**
     * A failed next page must not advance the page count: after the refusal, the retry asks again
     * for page 2, and the rows of both pages show.
     */
    @Test
    public void theNextPageLoadsAgainAfterARefusedOne() {
        Garage.signIn();
        // hasNext true keeps the load-more footer; %d and %s fill in the item id and name.
        String page = "{\"success\":true,\"data\":{\"hasNext\":true,\"orderList\":[{\"orderItemId\":%d,\"productName\":\"%s\",\"sn\":\"S61\"}]}}";
        for (int i = 0; i < 3; i++) { // the first page of each of the three tabs
            server.answer("POST", "/api/members/orders/afterSale/page.jhtml", String.format(page, 610, "前刹车片"));
        }
        // The fourth reply, the first load-more, fails with a message that the toast shows.
        server.answer("POST", "/api/members/orders/afterSale/page.jhtml", "{\"success\":false,\"msg\":\"稍后再试\"}");
        server.answer("POST", "/api/members/orders/afterSale/page.jhtml", String.format(page, 612, "雨刮片"));
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), OrderAfterSaleActivity.class));
        // Scrolls the list so the load-more footer can be tapped.
        d.scroll("drop_down_list");
        d.tap("点击加载更多");
        assertEquals("稍后再试", d.lastToast());
        d.tap("点击加载更多");
        assertTrue(server.last("POST", "/api/members/orders/afterSale/page.jhtml").body.contains("\"pageNumber\":2"));
        assertTrue(d.screen(), d.screen().contains("前刹车片") && d.screen().contains("雨刮片"));
    }
}

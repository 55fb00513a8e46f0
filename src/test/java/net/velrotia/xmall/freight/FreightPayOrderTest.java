/*
 * Covers the freight order list and detail screens against canned answers: the list is fetched
 * with status=created, a row opens the detail, the order is confirmed with the member's id, and
 * returning to the list reloads its tabs. A second test checks the list when its first load gets
 * an HTTP 500.
 */
package net.velrotia.xmall.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.freight.FreightPayOrderListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreightPayOrderTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A freight order waiting for confirmation shows its products one under another and its balance after deduction, and is confirmed; the lists reload. */
    @Test
    public void createdFreightOrderIsConfirmed() {
        Garage.signIn();
        // Freight 12.5 is expected on the list padded to two decimals, as ¥12.50.
        server.answer("GET", "/api/member/freight/order/list.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,\"orderList\":[{\"id\":9,\"sn\":\"Y9\",\"freight\":12.5,\"pkgNum\":2}]}}");
        // Balance 50 less freight 12.5 gives the 37.5 checked on the detail; three products let
        // the test reach the last one.
        server.answer("GET", "/api/member/freight/order/9/info.jhtml", "{\"success\":true,\"data\":{\"freightOrder\":{\"sn\":\"Y9\",\"status\":\"created\","
                + "\"statusName\":\"待确认\",\"freight\":12.5,\"freightBalance\":50,\"type\":\"transportOrder\","
                + "\"productList\":[{\"productName\":\"刹车片\",\"pkgNum\":1,\"productQuantity\":4,\"freightPaymentTypeName\":\"到付\",\"isCollectMoney\":1},"
                + "{\"productName\":\"机油\",\"pkgNum\":1,\"productQuantity\":2,\"freightPaymentTypeName\":\"现付\"},{\"productName\":\"轮胎\",\"pkgNum\":1,\"productQuantity\":4,\"freightPaymentTypeName\":\"到付\"}]}}}");
        server.answer("GET", "/api/member/freight/order/9/confirm.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FreightPayOrderListActivity.class));
        // The check scans every recorded call, not just the last, for one carrying status=created.
        assertTrue(server.calls().stream().anyMatch(c -> "created".equals(c.param("status"))));
        assertTrue(d.screen(), d.screen().contains("运费：¥12.50"));

        d.pick(0, "baoxiuOrderList");
        assertEquals("FreightPayOrderDetaileActivity", d.current().getClass().getSimpleName());
        // The deducted balance is expected as ¥37.5, without padding to two decimals, unlike the
        // list's freight.
        assertTrue(d.screen(), d.screen().contains("扣后余额：¥37.5"));
        assertTrue(d.screen(), d.screen().contains("刹车片") && d.screen().contains("商品数量：4件") && d.screen().contains("运费支付方式：到付"));
        d.tap("轮胎"); // the last product's lines stand under the others, in the window
        d.tap("btn_confirm");
        // memberUserId carries the signed-in user's id.
        assertEquals(String.valueOf(Garage.USER_ID), server.last("GET", "/api/member/freight/order/9/confirm.jhtml").param("memberUserId"));
        assertEquals("提交成功！", d.lastToast());
        // List calls are counted before leaving the detail, so the check after back measures only
        // the reload.
        long lists = server.calls().stream().filter(c -> c.path.endsWith("order/list.jhtml")).count();
        d.back();
        assertEquals(lists + 2, server.calls().stream().filter(c -> c.path.endsWith("order/list.jhtml")).count()); // the first two tabs reload
    }

    /** A tab whose first load fails drops its progress cover. */
    @Test
    public void failedFirstLoadDropsTheProgressCover() {
        Garage.signIn();
        // HTTP 500 with an empty body for every tab's list request.
        server.answer("GET", "/api/member/freight/order/list.jhtml", 500, "");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FreightPayOrderListActivity.class));
        // The progress view is gone from the hierarchy while the list stays.
        assertTrue(d.screen(), d.find("progressContainer") == null && d.screen().contains("baoxiuOrderList"));
    }
}

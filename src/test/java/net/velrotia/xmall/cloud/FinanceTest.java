/*
 * Checks the shop's income list page by page by dragging the list upward by hand with raw touch
 * events. The first test serves two pages, checks that page 1 is requested with the shop id and
 * that the total is shown. It then pulls once and checks that page 2 is requested and that rows
 * from both pages show. The second test registers one page with hasNext true and pulls twice,
 * expecting page 3 to be requested.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.finance.FinanceListActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's income records. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void incomeIsListedPageByPageWithItsTotal() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        String finance = "/api/member/serviceOrder/finance.jhtml";
        // Both pages carry the same totalPriceSum of 1200; hasNext is true on the first and false
        // on the second.
        server.answer("GET", finance, "{\"success\":true,\"data\":{\"hasNext\":true,\"totalPriceSum\":1200,\"orderList\":["
                + "{\"ownerName\":\"王五\",\"totalPrice\":300,\"payTypeName\":\"现金\",\"payContent\":\"保养\"}]}}");
        server.answer("GET", finance, "{\"success\":true,\"data\":{\"hasNext\":false,\"totalPriceSum\":1200,\"orderList\":["
                + "{\"ownerName\":\"赵六\",\"totalPrice\":900.5,\"payTypeName\":\"微信\",\"payContent\":\"钣喷\"}]}}");
        AppDriver d = AppDriver.open(new Intent(app, FinanceListActivity.class));
        assertEquals("9", server.last("GET", finance).param("serviceShopId"));
        assertEquals("1", server.last("GET", finance).param("pageNo"));
        assertTrue(d.screen().contains("\"收入总额\""));
        // totalPriceSum 1200 is shown with a currency sign and two decimals.
        assertTrue(d.screen().contains("\"￥1200.00\""));

        View list = d.find("listView");
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at x 100: down at y 300, move to 250, up at 100, so it travels 200 px
        // upward, all stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Settling lets the page-2 request and its rows finish before the asserts.
        d.settle();
        assertEquals("2", server.last("GET", finance).param("pageNo"));
        String screen = d.screen();
        // Page 1's 王五 stays listed beside page 2's row; 900.5 shows as ￥900.50 with its pay type
        // label.
        assertTrue(screen, screen.contains("\"王五\"") && screen.contains("\"交易方式：微信\"") && screen.contains("\"￥900.50\""));
    }

    @Test
    public void aSecondPullUpLoadsTheThirdPage() {
        Garage.signIn();
        String finance = "/api/member/serviceOrder/finance.jhtml";
        server.answer("GET", finance, "{\"success\":true,\"data\":{\"hasNext\":true,\"totalPriceSum\":300,\"orderList\":[{\"ownerName\":\"王五\",\"totalPrice\":300}]}}");
        AppDriver d = AppDriver.open(new Intent(app, FinanceListActivity.class));
        View list = d.find("listView");
        // Each pass calls scroll(null), then drags, so two passes move pageNo from 1 to 2 to 3.
        for (int pull = 0; pull < 2; pull++) {
            d.scroll(null);
            long t = SystemClock.uptimeMillis();
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 100}}) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
            }
            d.settle();
        }
        assertEquals("3", server.last("GET", finance).param("pageNo"));
    }
}

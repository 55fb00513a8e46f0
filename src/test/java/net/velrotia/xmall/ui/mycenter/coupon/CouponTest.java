/*
 * Drives the coupon screens against a canned server. Each test signs in, opens the home screen and
 * taps the coupon tile, then follows one path. The first path goes from my coupons to a coupon's
 * detail, then to its product list and on to a product. The second opens the coupon plaza from the
 * instruction text, claims a coupon and uses it to get back to MainActivity. The third checks that
 * a claim made after the plaza is opened again is sent only once. Server answers are registered
 * before the screen that requests them is opened.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupons from the home tile: own coupons, a coupon's products, the coupon plaza. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A fixed-amount coupon limited to some products; the detail test expects these to appear as
     * 指定商品 and 现金券.
     */
    private static final String COUPON = "{\"id\":9,\"introduction\":\"刹车片专享\",\"par\":\"10\",\"benefitMethod\":\"fixedAmount\","
            + "\"useBeginDate\":1700000000000,\"useEndDate\":4100000000000,\"conditions\":{\"products\":\"some\"}}";

    /**
     * Signs in before opening MainActivity, so that the requests carry the signed-in garage; the
     * garageId checks in these tests expect 70 from that sign-in.
     */
    private AppDriver openHome() {
        Garage.signIn();
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void ownCouponShowsItsProducts() {
        server.answer("GET", "/api/garage/coupons.jhtml", "{\"success\":true,\"data\":{\"coupons\":[" + COUPON + "]}}");
        // The detail answer is the same coupon with a code field spliced in ahead of id by string
        // replace, so only the detail screen has C-9 to show.
        server.answer("GET", "/api/garage/coupons/9.jhtml", "{\"success\":true,\"data\":{\"coupon\":" + COUPON.replace("{\"id\"", "{\"code\":\"C-9\",\"id\"") + "}}");
        server.answer("GET", "/api/garage/coupons/productList.jhtml", "{\"success\":true,\"data\":{\"productList\":[{\"productId\":5,\"productName\":\"前刹车片\"}]}}");
        AppDriver d = openHome();
        d.tap("ll_main_coupon");
        // The list request must carry the garage as a query parameter.
        assertEquals("70", server.last("GET", "/api/garage/coupons.jhtml").param("garageId"));
        assertTrue(d.screen().contains("刹车片专享"));
        // Row 0 of couponList is the 刹车片专享 coupon with id 9, and picking it must open its detail
        // screen.
        d.pick(0, "couponList");
        assertTrue(d.current() instanceof MyCouponDetailActivity);
        assertTrue(d.screen(), d.screen().contains("C-9") && d.screen().contains("指定商品") && d.screen().contains("现金券"));
        // The bottom bar loads the coupon's product list, and the assertion below requires
        // couponId 9 in that request.
        d.tap("couponBottomLayout");
        assertEquals("9", server.last("GET", "/api/garage/coupons/productList.jhtml").param("couponId"));
        // Picks the first product row, 前刹车片; its productId 5 must reach ProductDetailActivity as
        // the string extra goodsID.
        d.pick(0, null);
        assertTrue(d.current() instanceof ProductDetailActivity);
        assertEquals("5", d.current().getIntent().getStringExtra("goodsID"));
    }

    @Test
    public void plazaCouponIsClaimed() {
        server.answer("GET", "/api/garage/coupons.jhtml", "{\"success\":true,\"data\":{\"coupons\":[]}}");
        // This plaza answer has no success flag, yet the coupon must still be listed, with
        // issuedPercent 40 shown as 已抢 and 40% on two lines.
        server.answer("GET", "/api/garage/coupons/plaza.jhtml", "{\"data\":{\"coupons\":[{\"id\":12,\"introduction\":\"全场满减\",\"par\":\"20\","
                + "\"benefitMethod\":\"fixedAmount\",\"issuedPercent\":40}]}}");
        server.answer("POST", "/api/garage/coupons/12/collect.jhtml", "{\"success\":true}");
        AppDriver d = openHome();
        d.tap("ll_main_coupon");
        // On my coupons, the instruction text is what opens the plaza.
        d.tap("instructionShowText");
        assertTrue(d.current() instanceof CouponListActivity);
        assertTrue(d.screen().contains("全场满减") && d.screen().contains("已抢\n40%"));
        d.tap("点击领取");
        assertEquals("70", server.last("POST", "/api/garage/coupons/12/collect.jhtml").param("garageId"));
        // After a successful claim the row offers 去使用, which must lead back to MainActivity.
        d.tap("去使用");
        assertTrue(d.current() instanceof MainActivity);
    }

    /** A plaza opened again from my coupons: a claim there is sent once, by the plaza shown. */
    @Test
    public void claimInASecondPlazaIsSentOnce() {
        server.answer("GET", "/api/garage/coupons.jhtml", "{\"success\":true,\"data\":{\"coupons\":[]}}");
        server.answer("GET", "/api/garage/coupons/plaza.jhtml", "{\"data\":{\"coupons\":[{\"id\":12,\"introduction\":\"全场满减\",\"par\":\"20\"}]}}");
        server.answer("POST", "/api/garage/coupons/12/collect.jhtml", "{\"success\":true}");
        AppDriver d = openHome();
        d.tap("ll_main_coupon");
        // Three taps on the instruction text; the test only requires that the screen on top
        // afterwards is a plaza.
        d.tap("instructionShowText");
        d.tap("instructionShowText");
        d.tap("instructionShowText");
        assertTrue(d.current() instanceof CouponListActivity);
        d.tap("点击领取");
        // Counts every collect request made during the test, for any coupon id, and requires
        // exactly one, so the claim must not also go out from another plaza.
        assertEquals(1, server.calls().stream().filter(c -> c.path.endsWith("/collect.jhtml")).count());
    }
}

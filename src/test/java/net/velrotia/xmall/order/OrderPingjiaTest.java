package net.velrotia.xmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.order.WaitPingjiaOrderActivity;
import net.velrotia.xmall.ui.product.ProductPingjiaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderPingjiaTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A completed order of the to-review list opens from its row, and is rated, with photos, along with its shop. */
    @Test
    public void completedOrderIsReviewed() throws Exception {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"orderId\":\"61\",\"orderSn\":\"S61\","
                + "\"canReview\":true,\"shopOrders\":[{\"supplierShopId\":\"5\"}],\"orderItemList\":[{\"orderItemId\":\"610\",\"orderItemName\":\"前刹车片\","
                + "\"supplierName\":\"东风配件\",\"quantity\":1},{\"orderItemId\":\"611\",\"orderItemName\":\"机油滤芯\",\"supplierName\":\"东风配件\",\"quantity\":1}]}]}}");
        server.answer("POST", "/api/orders/reviews/review.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"data\":[{\"url\":\"http://img.example/1.jpg\"}]}");
        StringBuilder items = new StringBuilder(); // six items, each with a button: five to cancel, and the sixth, completed, to return
        for (int i = 1; i <= 6; i++) {
            items.append(i > 1 ? "," : "").append("{\"orderItemId\":").append(609 + i).append(",\"orderItemName\":\"零件").append(i).append(i < 6
                    ? "\",\"afterSaleStatus\":\"cancelable\",\"orderItemStatus\":\"unshipped\"}" : "\",\"afterSaleStatus\":\"none\",\"orderItemStatus\":\"completed\"}");
        }
        server.answer("POST", "/api/members/orders/orderinfo.jhtml", "{\"success\":true,\"data\":{\"orderSn\":\"S61\",\"orderType\":\"normal\",\"orderItemList\":[" + items + "]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), WaitPingjiaOrderActivity.class));
        assertEquals("completed", server.last("POST", "/api/members/orders/list.jhtml").param("status"));
        assertTrue(d.screen(), d.screen().contains("S61"));
        assertTrue(d.screen(), !d.screen().contains("申请退货")); // no return buttons in this list: they would take the row's touch and do nothing
        d.tap("S61"); // the row, not its buttons, takes the touch: the order opens
        assertEquals("OrderDetailActivity", d.current().getClass().getSimpleName());
        assertEquals("61", server.last("POST", "/api/members/orders/orderinfo.jhtml").param("orderId"));
        d.tap("零件6"); // the items stack at the page's width: the sixth's name and return button are reached
        assertEquals("ProductDetailActivity", d.current().getClass().getSimpleName());
        d.back();
        d.tap("申请退货");
        assertEquals("OrderReturnActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("零件6"));
        d.back();
        d.back();

        d.tap("btn_pingjia");
        assertEquals("OrderPingjiaActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("东风配件"));
        File photo = File.createTempFile("part", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < 5; i++) { // the first item's five photos, each wider than a fifth of the row: each lands as a thumbnail before its add button, which stays in reach until the fifth
            d.tap("btn_add_pic");
            d.tap("相册");
            d.answer(photo);
        }
        // The shop's footer stands below both items: each bar is scrolled to and touched at its centre, inside the third of its five stars: 3.
        d.tap("ratingBar_service");
        d.tap("ratingBar_tech");
        d.tap("ratingBar_afterSale");
        d.tap("edit_shop");
        d.type("edit_shop", "发货快");
        d.tap("btn_commit");
        StubServer.Call review = server.last("POST", "/api/orders/reviews/review.jhtml");
        assertEquals("61", review.param("order.id"));
        assertEquals("5", review.param("supplierShopId"));
        assertEquals("610", review.param("items_0_orderItemId"));
        assertEquals("发货快", review.param("shopReviewContent"));
        assertEquals(5, review.body.split("items_0_images=", -1).length - 1);
        assertEquals("3", review.param("serviceScore"));
        assertEquals("3", review.param("techScore"));
        assertEquals("3", review.param("afterSaleScore"));
        assertEquals("评价成功！", d.lastToast());
        assertEquals("WaitPingjiaOrderActivity", d.current().getClass().getSimpleName());
    }

    /** The to-review list answered without an order list shows no order, and a pull from the top loads them. */
    @Test
    public void listAnsweredWithoutOrdersShowsNone() {
        Garage.signIn();
        server.answer("POST", "/api/members/orders/list.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false}}");
        server.answer("POST", "/api/members/orders/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"orderId\":\"62\",\"orderSn\":\"S62\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), WaitPingjiaOrderActivity.class));
        assertTrue(d.screen(), d.screen().contains("(1 rows shown)") && !d.screen().contains("S62"));
        d.drag("pullOrderList", 50, 5, 50, 95);
        assertTrue(d.screen(), d.screen().contains("S62"));
    }

    /** A product's reviews: a failed pull-up is tried again for the same page, so no page is skipped. */
    @Test
    public void failedReviewPageIsAskedAgain() {
        Garage.signIn();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            rows.append(i > 0 ? "," : "").append("{\"memberName\":\"车主").append(i).append("\",\"content\":\"好\",\"score\":5}");
        }
        String path = "/api/orders/reviews/productReviews.jhtml";
        server.answer("GET", path, "{\"success\":true,\"data\":[" + rows + "]}");
        server.answer("GET", path, "{\"success\":false,\"msg\":\"稍后再试\"}");
        server.answer("GET", path, "{\"success\":true,\"data\":[{\"memberName\":\"车主20\",\"content\":\"好\",\"score\":5}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductPingjiaActivity.class).putExtra("productId", 31L));
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 25; k++) d.scroll(null);
            d.drag("listView", 50, 90, 50, 10);
        }
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals(path)).count());
        assertEquals("2", server.last("GET", path).param("pageNo"));
        d.scroll(null);
        assertTrue(d.screen(), d.screen().contains("车主20"));
    }
}

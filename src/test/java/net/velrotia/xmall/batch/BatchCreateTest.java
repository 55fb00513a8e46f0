/*
 * Creates a bulk order end to end, with one canned reply each for the category list, the product
 * search and the create call registered before the screen opens. The test trips each check in
 * turn: submitting with no product, confirming with none picked, and submitting below the
 * category's minimum. It then sets the quantity to the minQuantity of 2 and checks the fields the
 * create request carries and the screen it lands on.
 */
package net.velrotia.xmall.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.batch.BatchTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchCreateTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A bulk category is picked, a product added and its quantity raised to the minimum, then the order is created. */
    @Test
    public void bulkOrderIsCreatedAtTheMinimumQuantity() {
        Garage.signIn();
        // A single tyre category whose minQuantity of 2 drives the later minimum-quantity toast.
        server.answer("GET", "/api/bulkOrder/categories.jhtml", "{\"success\":true,\"data\":[{\"name\":\"轮胎\",\"type\":\"tyre\",\"categoryIds\":\"12\",\"minQuantity\":2}]}");
        server.answer("POST", "/api/bulk/products/search.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,\"productList\":{\"rows\":["
                + "{\"id\":31,\"name\":\"米其林轮胎\",\"sn\":\"T31\",\"price\":\"500\"}]}}}");
        server.answer("POST", "/api/bulkOrder/create.jhtml", "{\"success\":true,\"data\":{\"id\":88}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BatchTypeActivity.class));
        d.pick(0, "batchTypeGridView");
        assertEquals("BatchDetailCreateActivity", d.current().getClass().getSimpleName());
        d.tap("submitPartText");
        assertEquals("请添加商品", d.lastToast());

        d.tap("addLayout");
        // The category's categoryIds value "12" is passed on unchanged as productCategoryIds in
        // the search.
        assertEquals("12", server.last("POST", "/api/bulk/products/search.jhtml").param("productCategoryIds"));
        d.tap("submitText");
        assertEquals("请最少选择一件商品", d.lastToast());
        d.pick(0, "productList");
        d.tap("submitText");
        assertTrue(d.screen(), d.screen().contains("米其林轮胎"));
        d.tap("submitPartText");
        assertEquals("最低购买数量为2", d.lastToast());
        d.tap("textNum");
        d.type("text_size", ""); // a cleared box leaves the steppers without a number
        // The steppers are pressed while the box is empty; the test only goes on if that leaves
        // the dialog usable, and the value is then typed directly.
        d.tap("num_add");
        d.tap("num_minus");
        d.type("text_size", "2");
        d.tap("dialogBtnConfirm");
        // The total is the one product's quantity, 2.
        assertTrue(d.screen(), d.screen().contains("totalNumText AppCompatTextView \"2\""));
        d.tap("submitPartText");
        StubServer.Call create = server.last("POST", "/api/bulkOrder/create.jhtml");
        // items_0_ is the first and only item. Its id 31 and sn T31 come from the search row, and
        // saleCategoryType comes from the category's type "tyre".
        assertEquals("31", create.param("items_0_productId"));
        assertEquals("2", create.param("items_0_quantity"));
        assertEquals("T31", create.param("items_0_productSn"));
        assertEquals("tyre", create.param("saleCategoryType"));
        assertEquals("true", create.param("isSubmit"));
        assertEquals("BatchDetailActivity", d.current().getClass().getSimpleName());
    }
}

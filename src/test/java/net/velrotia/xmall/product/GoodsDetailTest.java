/*
 * Drives the older product page against a stubbed server. It loads a product by its id, refuses
 * the cart until a price inquiry is sent, and switches variants through the spec drawer. Variants
 * come from the detail's specificationVal table, where each row lists one value id per spec group
 * and then the product id of that combination. The spec tests queue only the first load's answer
 * and assert on the product id of the request that a pick triggers.
 */
package net.velrotia.xmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.GoodsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The older product page (a notification's "app:productDetail") needs a price inquiry before the cart. */
    @Test
    public void priceIsAskedThenProductGoesToCart() {
        Garage.signIn();
        // Inquiry is allowed for this product, and the cart stays refused until an inquiry has
        // been sent.
        server.answer("GET", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"productDetail\":{\"id\":31,\"name\":\"前刹车片\"},"
                + "\"salesDetail\":{\"allowInquiry\":true,\"purchaseTimes\":1,\"inqueryTimes\":2,\"productSale\":{\"price\":88,\"stock\":5}}}}");
        // The inquiry answer nests its own success flag inside data.
        server.answer("GET", "/api/products/inqueryProPrice.jhtml", "{\"success\":true,\"data\":{\"inquerys\":{\"success\":true}}}");
        server.answer("POST", "/api/carts/add.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsID", "31"));
        // The intent's goodsID goes out as the lowercase productid parameter.
        assertEquals("31", server.last("GET", "/api/products/productDetail.jhtml").param("productid"));
        assertTrue(d.screen(), d.screen().contains("前刹车片"));
        d.tap("addToCartBtn");
        assertEquals("请先询价", d.lastToast());
        // No cart request was recorded, so the refusal happens in the app before any call.
        assertNull(server.last("POST", "/api/carts/add.jhtml"));

        d.tap("askPriceBtn");
        // The inquiry is made for the signed-in user's id, sent as a string.
        assertEquals(String.valueOf(Garage.USER_ID), server.last("GET", "/api/products/inqueryProPrice.jhtml").param("userid"));
        d.tap("addToCartBtn");
        // The cart request names the product as prodId.
        assertEquals("31", server.last("POST", "/api/carts/add.jhtml").param("prodId"));
        assertEquals("已加入购物车", d.lastToast());
    }

    /** The spec drawer (选择规格) shows every value of a group; picking another loads that variant. */
    @Test
    public void anotherSpecValueLoadsItsVariant() {
        Garage.signIn();
        // Each specificationVal row is [capacity id, viscosity id, product id]. The selected ids
        // 11 and 21 match the first row, product 31.
        server.answer("GET", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"specificationVal\":[[\"11\",\"21\",\"31\"],"
                + "[\"12\",\"21\",\"32\"],[\"12\",\"22\",\"33\"]],\"specifications\":[{\"attributeName\":\"容量\",\"selectId\":11,\"attributeValList\":[{\"11\":\"1L\"},{\"12\":\"4L\"}]},"
                + "{\"attributeName\":\"粘度\",\"selectId\":21,\"attributeValList\":[{\"21\":\"5W30\"},{\"22\":\"0W20\"}]}],"
                + "\"productDetail\":{\"id\":31,\"name\":\"机油\"},\"salesDetail\":{\"pricePermission\":true,\"productSale\":{\"price\":88,\"stock\":5}}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsID", "31"));
        View viscosity = (View) d.find("粘度").getParent(); // the current specs: the second under the first, at the page's width
        assertEquals(d.find("currentSpecsLayout").getWidth(), viscosity.getWidth());
        d.tap("navBtn");
        // Picking 4L (12) keeps viscosity 21, which matches [12, 21, 32]. So product 32 loads, not
        // 33 from the other 4L row.
        d.tap("4L");
        assertEquals("32", server.last("GET", "/api/products/productDetail.jhtml").param("productid"));
    }

    /** With a single spec group, the picked value loads its own variant, not the first combination's. */
    @Test
    public void oneGroupSpecValueLoadsItsVariant() {
        Garage.signIn();
        // With one group, each row has two columns, [capacity id, product id], with the product id
        // last.
        server.answer("GET", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"specificationVal\":[[\"11\",\"31\"],[\"12\",\"32\"]],"
                + "\"specifications\":[{\"attributeName\":\"容量\",\"selectId\":11,\"attributeValList\":[{\"11\":\"1L\"},{\"12\":\"4L\"}]}],"
                + "\"productDetail\":{\"id\":31,\"name\":\"机油\"},\"salesDetail\":{\"pricePermission\":true,\"productSale\":{\"price\":88,\"stock\":5}}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsID", "31"));
        d.tap("navBtn");
        // 4L (12) matches [12, 32] and gives 32; taking the first row would wrongly give 31.
        d.tap("4L");
        assertEquals("32", server.last("GET", "/api/products/productDetail.jhtml").param("productid"));
    }
}

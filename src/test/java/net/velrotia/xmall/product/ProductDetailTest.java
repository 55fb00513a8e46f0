/*
 * Drives the product detail screen through AppDriver against stubbed server answers. It checks
 * what the page shows, which requests its buttons send and with which parameters, and where it
 * leads. Each test signs in, queues a productDetail answer, opens ProductDetailActivity with a
 * goodsID extra, and then taps views by id name or shown text. The open helper wraps a common
 * answer around a caller-given salesDetail fragment. That way each test varies only the price
 * permission, inquiry, purchase and stock fields.
 */
package net.velrotia.xmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    /**
     * The stub server each test queues answers on and reads recorded calls from; as a JUnit rule
     * field it is set up anew for each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * salesDetail is spliced raw inside the salesDetail braces, so it must be comma-separated JSON
     * members without braces of its own, and not empty, since contactPhones is appended after a
     * comma.
     */
    private AppDriver open(String salesDetail) {
        Garage.signIn();
        // The product sells from shop 8 of supplier 3 and lists one supplier phone, which the call
        // and shop checks below look for.
        server.answer("POST", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"specifications\":[],"
                + "\"productDetail\":{\"id\":31,\"name\":\"前刹车片\",\"brandName\":\"博世\",\"supplierShopInfo\":{\"id\":8,\"supplierId\":3,\"shopName\":\"博世专营\"}},\"salesDetail\":{" + salesDetail
                + ",\"contactPhones\":[{\"supplier\":[\"0571-1\"]}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goodsID", "31");
        // AppDriver.open grants the manifest's permissions, starts the activity and settles, so
        // the first productDetail answer has arrived before the test reads the screen.
        return AppDriver.open(intent);
    }

    /** The confirm button of the quantity popup that add-to-cart and buy-now open. */
    private void confirm(AppDriver d) {
        // The driver searches windows top first and the popup lies above the activity, so this
        // finds the popup's button.
        d.tap("addCarFinishBtn");
    }

    /** The product page shows the product; add to cart, favourite, and buy now to the checkout. */
    @Test
    public void productIsAddedToCartFavouredAndBought() {
        // Price permission with stock 10 is the case where buying directly should be offered.
        AppDriver d = open("\"pricePermission\":true,\"purchaseTimes\":1,\"productSale\":{\"price\":88,\"stock\":10}");
        // The screen text doubles as the failure message; because find and screen only see shown
        // views, the missing ids mean the out-of-stock, question and ask-price controls are hidden
        // here.
        assertTrue(d.screen(), d.screen().contains("前刹车片") && !d.screen().contains("outOfStockBtn") && !d.screen().contains("addQuestionBtn") && !d.screen().contains("askPriceBtn"));
        assertEquals("31", server.last("POST", "/api/products/productDetail.jhtml").param("productid"));

        server.answer("POST", "/api/carts/add.jhtml", "{\"success\":true}");
        d.tap("addCarBtn");
        confirm(d);
        // lastToast is refreshed at the end of the settle each tap runs, so it holds the toast the
        // confirm raised.
        assertEquals("已加入购物车", d.lastToast());
        assertEquals("31", server.last("POST", "/api/carts/add.jhtml").param("prodId"));
        // The popup's quantity is left untouched, so 1 is what confirming sends.
        assertEquals("1", server.last("POST", "/api/carts/add.jhtml").param("quantity"));

        server.answer("POST", "/api/products/handleFavorite.jhtml", "{\"success\":true}");
        d.tap("favoriteBtn");
        assertEquals("收藏成功", d.lastToast());

        // cartItemId 501 returned by buyDirectly must reach the checkout, which the last assertion
        // reads from the info request that the started checkout screen sends.
        server.answer("POST", "/api/orders/buyDirectly.jhtml", "{\"success\":true,\"data\":{\"cartItemId\":501}}");
        d.tap("buyBtn");
        confirm(d);
        assertEquals("31", server.last("POST", "/api/orders/buyDirectly.jhtml").param("productId"));
        assertEquals("501", server.last("POST", "/api/orders/info.jhtml").param("cartItemIds")); // the checkout loads it
    }

    /** A spec value of the quantity popup (a row of item_filtrate, its own button's tap), in the second spec's row, loads that variant. */
    @Test
    public void aSpecValueLoadsItsVariant() {
        Garage.signIn();
        // specificationVal lists value-id combinations with the product id last: 11+21 is 31,
        // 12+21 is 32, 11+22 is 33; with selections starting at 11 and 21, choosing 0W20 (value
        // 22) gives 11+22, product 33.
        server.answer("POST", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"specificationVal\":[[\"11\",\"21\",\"31\"],[\"12\",\"21\",\"32\"],[\"11\",\"22\",\"33\"]],"
                + "\"specifications\":[{\"attributeId\":1,\"attributeName\":\"容量\",\"selectId\":11,\"attributeValList\":[{\"11\":\"1L\"},{\"12\":\"4L\"}]},"
                + "{\"attributeId\":2,\"attributeName\":\"粘度\",\"selectId\":21,\"attributeValList\":[{\"21\":\"5W30\"},{\"22\":\"0W20\"}]}],"
                + "\"productDetail\":{\"id\":31,\"name\":\"机油\",\"attributeInfo\":[{\"级别\":\"SN\",\"产地\":\"德国\"}]},\"salesDetail\":{\"pricePermission\":true,\"productSale\":{\"price\":88,\"stock\":10},\"contactPhones\":[{\"supplier\":[\"0571-1\"]}]}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goodsID", "31"));
        View origin = (View) d.find("德国").getParent(); // the second attribute row: under the first, at the page's width
        assertEquals(d.find("attributeDetailLayout").getWidth(), origin.getWidth());
        // addCarBtn opens the quantity popup that holds the spec rows.
        d.tap("addCarBtn");
        View viscosity = (View) d.find("粘度").getParent(); // the second spec's row: under the first, at the popup's width
        assertEquals(d.find("attributeLayout").getWidth(), viscosity.getWidth());
        d.tap("0W20");
        // The variant is fetched through the same productDetail path, so the last such call's
        // productid names the chosen combination.
        assertEquals("33", server.last("POST", "/api/products/productDetail.jhtml").param("productid"));
    }

    /** Without price permission the price must be asked first, and asking needs purchases, stock and inquiries left. */
    @Test
    public void priceMustBeAskedBeforeBuying() {
        // No pricePermission but allowInquiry, one purchase and zero inquiries left: adding is
        // refused until the price is asked, and asking is refused for lack of inquiries.
        AppDriver d = open("\"allowInquiry\":true,\"purchaseTimes\":1,\"inqueryTimes\":0,\"productSale\":{\"price\":88,\"stock\":10}");
        d.tap("addCarBtn");
        confirm(d);
        assertEquals("请先询价！", d.lastToast());
        d.tap("askPriceBtn");
        assertEquals("您没有询价次数了", d.lastToast());
        // Neither refusal may reach the server: no inquiry request and no cart add was recorded.
        assertTrue(server.calls().stream().noneMatch(c -> c.path.contains("inqueryProPrice") || c.path.contains("carts/add")));
        d.tap("拨打电话"); // the supplier's shop row
        // The dialer lies outside the app, so the driver records its intent as lastOutside instead
        // of starting it; the tel: URI carries the stubbed supplier phone.
        assertEquals("tel:0571-1", d.lastOutside().getDataString());
        d.tap("进店");
        assertEquals("ShopHomeActivity", d.current().getClass().getSimpleName());
        // shopId is 8 from supplierShopInfo.id, not the supplierId 3.
        assertEquals("8", d.current().getIntent().getStringExtra("shopId"));
    }

    /** A variant with price permission, picked after one that needs an inquiry, goes to the cart without one. */
    @Test
    public void variantWithPriceGoesToCartAfterOneNeedingInquiry() {
        Garage.signIn();
        // The template takes selectId, product id and the salesDetail members, so the two answers
        // differ only in the chosen value, the id and the price rules.
        String specs = "{\"success\":true,\"data\":{\"specificationVal\":[[\"11\",\"31\"],[\"12\",\"32\"]],"
                + "\"specifications\":[{\"attributeId\":1,\"attributeName\":\"容量\",\"selectId\":%d,\"attributeValList\":[{\"11\":\"1L\"},{\"12\":\"4L\"}]}],"
                + "\"productDetail\":{\"id\":%d,\"name\":\"机油\"},\"salesDetail\":{%s,\"productSale\":{\"price\":88,\"stock\":10},\"contactPhones\":[{\"supplier\":[\"0571-1\"]}]}}}";
        // Two answers on one path, in the order the page asks: the first load of 31 needs an
        // inquiry, the variant 32 has price permission.
        server.answer("POST", "/api/products/productDetail.jhtml", String.format(specs, 11, 31, "\"allowInquiry\":true,\"inqueryTimes\":3"));
        server.answer("POST", "/api/products/productDetail.jhtml", String.format(specs, 12, 32, "\"pricePermission\":true"));
        server.answer("POST", "/api/carts/add.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goodsID", "31"));
        d.tap("addCarBtn");
        // 4L is value 12, which specificationVal pairs with product 32.
        d.tap("4L");
        assertEquals("32", server.last("POST", "/api/products/productDetail.jhtml").param("productid"));
        // Confirming after the switch must go by the newly loaded permission, so the cart add goes
        // out for 32 instead of demanding an inquiry.
        confirm(d);
        assertEquals("32", server.last("POST", "/api/carts/add.jhtml").param("prodId"));
        assertEquals("已加入购物车", d.lastToast());
    }
}

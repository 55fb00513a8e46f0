/*
 * Drives the search screen. Typing fetches suggestions, searching opens the product list with the
 * keyword, and a tap on the shop strip heading the suggestion list starts no search.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A keyword typed on the search screen lists the mall's products; a row opens the product. */
    @Test
    public void keywordSearchListsProductsAndOpensOne() {
        Garage.signIn();
        server.answer("POST", "/api/products/associationWord.jhtml", "{\"success\":true,\"data\":{\"associationInfo\":[\"刹车片前\"]}}");
        server.answer("POST", "/api/products/common_searchlist.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,\"attributelist\":[],"
                + "\"productlist\":[{\"productId\":\"31\",\"productName\":\"前刹车片\",\"price\":\"88.00\",\"supplierShopName\":\"东风配件\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // With the field empty, search only shows a toast.
        d.tap("searchText");
        assertEquals("请输入搜索内容", d.lastToast());

        // Typing asks for suggestions with the text as keyWord, while the list search sends it as
        // keyword.
        d.type("searchEdit", "刹车片");
        assertTrue(d.screen(), d.screen().contains("刹车片前"));
        assertEquals("刹车片", server.last("POST", "/api/products/associationWord.jhtml").param("keyWord"));
        d.tap("searchText");
        assertEquals("MerchandiseListActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("前刹车片") && !d.screen().contains("menuSureBtn")); // the filter panel opens only on 筛选
        assertEquals("刹车片", server.last("POST", "/api/products/common_searchlist.jhtml").param("keyword"));
        // The one product sits at row 1 of the result list.
        d.pick(1, null);
        assertEquals("ProductDetailActivity", d.current().getClass().getSimpleName());
    }

    /** A tap on the association list's header beside its rows (the shop-search strip) searches nothing. */
    @Test
    public void associationHeaderTapSearchesNothing() {
        Garage.signIn();
        server.answer("POST", "/api/products/associationWord.jhtml", "{\"success\":true,\"data\":{\"associationInfo\":[\"刹车片前\"]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        d.type("searchEdit", "刹车片");
        // Drag coordinates are percentages of the view, so the strip's half height is scaled to
        // the list: a 100-pixel strip in a 400-pixel list gives y 12.5.
        float y = 50f * d.find("searchByShopText").getHeight() / d.find("searchListView").getHeight(); // mid-height of the empty shop strip
        // The same start and end point make the drag act as a tap there.
        d.drag("searchListView", 50, y, 50, y);
        assertEquals("SearchActivity", d.current().getClass().getSimpleName());
        // last gives null when no search request was made.
        assertNull(server.last("POST", "/api/products/common_searchlist.jhtml"));
    }
}

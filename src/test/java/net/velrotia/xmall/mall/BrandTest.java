/*
 * Drives the mall's brand and category screens under Robolectric. Each test signs in, registers
 * canned server replies, opens one activity through AppDriver, picks or taps entries, then checks
 * the screen text and the parameters of the last recorded request. Replies are registered before
 * the screen opens, because the screens request their data while opening, as the limit check
 * straight after opening shows. Empty product lists are enough for the search replies, since only
 * the brand or category each pick sends is checked.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MallMainActivity;
import net.velrotia.xmall.ui.mall.BrandActivity;
import net.velrotia.xmall.ui.mall.BrandStoreActivity;
import net.velrotia.xmall.ui.mall.CategoryVerTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrandTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test, so canned replies and
     * recorded calls never carry from one test into the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** A hot brand and a brand of the full list each open the mall's products of that brand. */
    @Test
    public void brandsOpenTheirProducts() {
        Garage.signIn();
        // Hot brands carry their id under "brand" (12), while the full list's entry uses "id"
        // (15); both must end up as the search's brand parameter.
        server.answer("POST", "/api/products/hotBrand.jhtml", "{\"data\":{\"hotBrands\":[{\"brand\":12,\"name\":\"博世\"}]}}");
        server.answer("GET", "/api/products/allBrand.jhtml", "{\"data\":{\"allBrands\":[{\"id\":15,\"name\":\"马勒\",\"firstleter\":\"M\"}]}}");
        server.answer("POST", "/api/products/common_searchlist.jhtml", "{\"success\":true,\"data\":{\"attributelist\":[],\"productlist\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class));
        assertEquals("30", server.last("POST", "/api/products/hotBrand.jhtml").param("limit"));
        // Row 0 is the only hot brand, so the opened product list must be searched with brand 12.
        d.pick(0, "brandGridView");
        assertEquals("MerchandiseListActivity", d.current().getClass().getSimpleName());
        assertEquals("12", server.last("POST", "/api/products/common_searchlist.jhtml").param("brand"));
        d.back();
        d.pick(1, "brandViewPager"); // the all-brands page (its button scrolls the pager smoothly, which takes drawing)
        assertTrue(d.screen(), d.screen().contains("马勒"));
        // Row 0 of the full list is the one brand returned, id 15.
        d.pick(0, "brandListView");
        assertEquals("15", server.last("POST", "/api/products/common_searchlist.jhtml").param("brand"));
    }

    /** The mall (home tile 商城) shows each sub-category's rows, which open their products. */
    @Test
    public void subCategoryOpensItsProducts() {
        Garage.signIn();
        // Builds 30 root categories: ids 1 and 2 by name, then ids 3 to 30 named 类目3 to 类目30,
        // enough rows that the column must scroll to reach the last.
        StringBuilder roots = new StringBuilder("{\"success\":true,\"data\":[{\"id\":1,\"name\":\"制动系统\"},{\"id\":2,\"name\":\"车身附件\"}");
        for (int i = 3; i <= 30; i++) roots.append(",{\"id\":").append(i).append(",\"name\":\"类目").append(i).append("\"}");
        server.answer("GET", "/api/products/getRootCategory.jhtml", roots + "]}");
        // The same child reply answers every root, so after root 30 is chosen the same rows are
        // expected again.
        server.answer("POST", "/api/products/getCategoryByParentId.jhtml", "{\"success\":true,\"data\":[{\"id\":11,\"name\":\"刹车片类\","
                + "\"children\":[{\"id\":111,\"name\":\"前刹车片\",\"leaf\":true},{\"id\":112,\"name\":\"后刹车片\",\"leaf\":true}]},"
                + "{\"id\":12,\"name\":\"刹车盘类\",\"children\":[{\"id\":121,\"name\":\"前刹车盘\",\"leaf\":true}]}]}");
        server.answer("POST", "/api/products/common_searchlist.jhtml", "{\"success\":true,\"data\":{\"attributelist\":[],\"productlist\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MallMainActivity.class));
        // Opening the mall loads the children of the first root, parentId 1, without any tap.
        assertEquals("1", server.last("POST", "/api/products/getCategoryByParentId.jhtml").param("parentId"));
        assertTrue(d.screen(), d.screen().contains("\"后刹车片\"") && d.screen().contains("\"前刹车盘\""));
        // In the first group's grid, row 0 is id 111 and row 1 is id 112, the category the search
        // must carry.
        d.pick(1, "childGridView");
        assertEquals("112", server.last("POST", "/api/products/common_searchlist.jhtml").param("category"));
        d.back();
        View second = (View) d.find("车身附件").getParent(); // the second root category: under the first, at the column's width
        assertEquals(d.find("categoryLayout").getWidth(), second.getWidth());
        d.tap("车身附件");
        assertEquals("2", server.last("POST", "/api/products/getCategoryByParentId.jhtml").param("parentId"));
        d.tap("类目30"); // the last of 30 root categories: their column scrolls, beside the child categories
        assertEquals("30", server.last("POST", "/api/products/getCategoryByParentId.jhtml").param("parentId"));
        assertTrue(d.screen(), d.screen().contains("row 1: \"后刹车片\"") && d.screen().contains("row 0: \"前刹车盘\""));
    }

    /** The categories (home tile 分类): a second-level category, found by its letter, and a third-level one open their products. */
    @Test
    public void categoryLevelsOpenTheirProducts() {
        Garage.signIn();
        server.answer("GET", "/api/products/getRootCategory.jhtml", "{\"success\":true,\"data\":[{\"id\":1,\"name\":\"制动系统\"}]}");
        // Row 0 is 卡钳, id 20, under K and not a leaf; the loop adds 9 leaves, ids 21 to 29 named
        // 制动件1 to 制动件9, all under Z, so the list has 10 rows.
        StringBuilder sub = new StringBuilder("{\"success\":true,\"data\":[{\"id\":20,\"name\":\"卡钳\",\"pinyinInitial\":\"K\"}");
        for (int i = 1; i <= 9; i++) sub.append(",{\"id\":").append(20 + i).append(",\"name\":\"制动件").append(i).append("\",\"leaf\":true,\"pinyinInitial\":\"Z\"}");
        // Both sub-category requests, for parentId 1 and then 20, get this same reply, so the
        // third level holds the same 10 rows.
        server.answer("POST", "/api/products/getSubCategoriesByParent.jhtml", sub + "]}");
        server.answer("POST", "/api/products/common_searchlist.jhtml", "{\"success\":true,\"data\":{\"attributelist\":[],\"productlist\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CategoryVerTwoActivity.class));
        d.pick(0, "oneLevelListView");
        assertEquals("1", server.last("POST", "/api/products/getSubCategoriesByParent.jhtml").param("parentId"));
        d.drag("letterView", 50, 94, 50, 95); // Z: the list moves to its first Z
        // After the jump, 卡钳, the only K entry, is off screen.
        assertTrue(d.screen(), d.screen().contains("row 1: \"制动件1\"") && !d.screen().contains("卡钳"));
        // Row 9 is the last leaf, id 29, so picking it opens the products of category 29.
        d.pick(9, "twoLevelListView");
        assertEquals("29", server.last("POST", "/api/products/common_searchlist.jhtml").param("category"));
        d.back();
        // Row 0, id 20, is not a leaf, so picking it loads a third level for parentId 20 instead
        // of opening products.
        d.pick(0, "twoLevelListView");
        assertEquals("20", server.last("POST", "/api/products/getSubCategoriesByParent.jhtml").param("parentId"));
        // Row 8 of the same 10 rows is 制动件8, id 28.
        d.pick(8, "threeLevelListView");
        assertEquals("28", server.last("POST", "/api/products/common_searchlist.jhtml").param("category"));
    }

    /** The brand stores (the brand screen's button to them is always hidden, so opened directly) list brands by type. */
    @Test
    public void brandStoresAreListedByType() {
        Garage.signIn();
        server.answer("GET", "/api/member/partShop/league/brandList.jhtml", "{\"success\":true,\"data\":[{\"typeName\":\"滤清器\",\"brandList\":[{\"name\":\"曼牌\"}]}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BrandStoreActivity.class));
        assertTrue(d.screen(), d.screen().contains("滤清器"));
    }
}

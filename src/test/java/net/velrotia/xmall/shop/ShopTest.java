/*
 * Exercises the shop screens: the favourites list, shop home, product search, category chips,
 * navigation and reviews, mostly through AppDriver over stubbed server answers. Several tests
 * check failure handling. One covers a shop-info request with no answer queued. Others cover a 500
 * on a list's second page, followed by a pull-up that must ask for the same page again.
 * recreatedNavigationKeepsItsRoot drives the activity through a raw ActivityController instead.
 * Its roots helper counts the navigation content requests made before and after recreate.
 */
package net.velrotia.xmall.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.shop.ShopFavoritesListActivity;
import net.velrotia.xmall.ui.shop.ShopGoodsSearchActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.ui.shop.ShopNavigationActivity;
import net.velrotia.xmall.ui.shop.ShopPingjiaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A favourite shop opens on its home with reviews and products; it is unfavoured, calling needs a contact, and its products are searched. */
    @Test
    public void favouriteShopOpensAndIsUnfavoured() {
        Garage.signIn();
        // Shop 5's id recurs in every later path: home, productList, deleteFavorite and
        // displayCategories.
        server.answer("GET", "/api/member/supplierShops/favorites.jhtml", "{\"success\":true,\"data\":{\"favorites\":[{\"shopId\":5,\"shopName\":\"东风配件\",\"firstLetter\":\"D\"}]}}");
        // favorited true is shown as 已收藏, reviewSum 3 as 评价(3), and all contact lists are empty,
        // so calling has no one to reach.
        server.answer("GET", "/api/member/supplierShops/5/home.jhtml", "{\"success\":true,\"data\":{\"supplierShop\":{\"shopName\":\"东风配件\",\"favorited\":true,"
                + "\"serviceTels\":[],\"serviceIMs\":[],\"contactTels\":[],\"contactAgents\":[]},\"reviewInfo\":{\"reviewSum\":3,\"latestReview\":{\"memberName\":\"李师傅\",\"content\":\"好\"}}}}");
        server.answer("GET", "/api/member/supplierShops/5/productList.jhtml", "{\"success\":true,\"data\":{\"productList\":[{\"productId\":31,\"name\":\"前刹车片\"}]}}");
        server.answer("POST", "/api/member/supplierShops/5/deleteFavorite.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShopFavoritesListActivity.class));
        // The favourites request carries the signed-in member id from Garage.
        assertEquals(String.valueOf(Garage.GARAGE_ID), server.last("GET", "/api/member/supplierShops/favorites.jhtml").param("memberId"));
        d.pick(1, null); // the group letter, then the shop
        assertEquals("ShopHomeActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("评价(3)") && d.screen().contains("李师傅") && d.screen().contains("已收藏"));

        // The shop starts favourited, so this tap sends deleteFavorite.
        d.tap("tv_mark");
        assertEquals(String.valueOf(Garage.GARAGE_ID), server.last("POST", "/api/member/supplierShops/5/deleteFavorite.jhtml").param("memberId"));
        assertEquals("已取消收藏", d.lastToast());
        d.tap("btn_shop_call");
        // With empty contact lists the call button answers with a toast instead of dialling.
        assertEquals("暂无联系人", d.lastToast());

        d.tap("searchEdit"); // one tap on the search box opens the shop's product search
        assertEquals("ShopGoodsSearchActivity", d.current().getClass().getSimpleName());
        d.type("searchEdit", "刹车");
        d.tap("searchText");
        // The keyword goes out on the same productList path the shop home uses for its products.
        assertEquals("刹车", server.last("GET", "/api/member/supplierShops/5/productList.jhtml").param("keyword"));
        assertTrue(d.screen(), d.screen().contains("前刹车片"));

        // The answer for the category request that tapping 商品分类 sends.
        server.answer("GET", "/api/member/supplierShops/5/displayCategories.jhtml", "{\"success\":true,\"data\":{\"categoryList\":[{\"text\":\"制动\",\"treePath\":\",1,\","
                + "\"children\":[{\"text\":\"刹车片\",\"treePath\":\",1,11,\"},{\"text\":\"刹车盘\",\"treePath\":\",1,12,\"},{\"text\":\"卡钳\",\"treePath\":\",1,13,\"}]}]}}");
        // The back key leaves the search and returns to the shop home, where 商品分类 is.
        d.back();
        d.tap("商品分类");
        View secondRow = (View) d.find("卡钳").getParent(); // two sub-categories a row: the second row under the first, at the row's width
        assertEquals(d.find("categoryContainer").getWidth(), secondRow.getWidth());
        d.tap("卡钳");
        // The chosen sub-category is passed on as its treePath, not its text.
        assertEquals(",1,13,", d.current().getIntent().getStringExtra("category"));
    }

    /** A navigation category without a sub-category list is shown, and the chips of the next category open their shops. */
    @Test
    public void categoryWithoutSubCategoriesIsShown() {
        Garage.signIn();
        server.answer("GET", "/api/member/supplierShop/navigation/root.jhtml", "{\"success\":true,\"data\":{\"navigationList\":[{\"id\":7,\"name\":\"品牌\",\"paramType\":\"brand\"}]}}");
        // The first category has no subCategory member and the answer has no success field; the
        // page must still show 进口 and the next category's chip 博世 with id 21.
        server.answer("GET", "/api/member/supplierShop/navigation/content.jhtml", "{\"data\":{\"categoryList\":[{\"name\":\"进口\"},{\"name\":\"国产\",\"subCategory\":[{\"id\":\"21\",\"name\":\"博世\"}]}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShopNavigationActivity.class));
        assertTrue(d.screen(), d.screen().contains("进口"));
        d.tap("博世");
        assertEquals("ShopListActivity", d.current().getClass().getSimpleName());
        // A brand root passes the chip's id on as productBrandId.
        assertEquals("21", d.current().getIntent().getStringExtra("productBrandId"));
    }

    /** A shop navigation screen re-created after a rotation loads the same root again. */
    @Test
    public void recreatedNavigationKeepsItsRoot() {
        Garage.signIn();
        // Two roots, 7 and 9; the test treats one content request per root as a finished load.
        server.answer("GET", "/api/member/supplierShop/navigation/root.jhtml", "{\"success\":true,\"data\":{\"navigationList\":[{\"id\":7,\"name\":\"品牌\",\"paramType\":\"brand\"},{\"id\":9,\"name\":\"车型\",\"paramType\":\"vehicleMake\"}]}}");
        // setup runs create, start and resume on a controller the test keeps, so the same activity
        // can be recreated.
        ActivityController<ShopNavigationActivity> c = Robolectric.buildActivity(ShopNavigationActivity.class).setup();
        ServerRule.waitFor(() -> roots(0).size() == 2);
        // Calls made before recreate are skipped when counting afterwards, so only the new
        // activity's requests are compared.
        int before = server.calls().size();
        c.recreate();
        ServerRule.waitFor(() -> roots(before).size() == 2);
        // The two root ids are sorted in roots, so the order of the two requests does not matter.
        assertEquals(Arrays.asList("7", "9"), roots(before));
    }

    /**
     * Collects the rootId of each navigation content call recorded from index from onward, sorted;
     * empty when none were made.
     */
    private List<String> roots(int from) {
        List<String> ids = new ArrayList<>();
        // from must not exceed the call count, or subList throws; callers pass 0 or a count taken
        // earlier.
        for (StubServer.Call call : server.calls().subList(from, server.calls().size())) {
            if (call.path.equals("/api/member/supplierShop/navigation/content.jhtml")) ids.add(call.param("rootId"));
        }
        Collections.sort(ids);
        return ids;
    }

    /** The shop home whose info fails to load closes its wait dialog. */
    @Test
    public void failedShopInfoClosesTheDialog() {
        Garage.signIn();
        // No home answer is queued, so the info load fails; the test checks the request went out
        // and the wait text 请稍后.. is gone.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("shopId", "5"));
        assertTrue(server.last("GET", "/api/member/supplierShops/5/home.jhtml") != null);
        assertFalse(d.screen(), d.screen().contains("请稍后.."));
    }

    /** A page of reviews that fails to load is asked for again by the next pull-up. */
    @Test
    public void failedReviewPageIsAskedAgain() {
        Garage.signIn();
        StringBuilder page = new StringBuilder();
        // Twenty reviews joined by commas, none before the first, make a full page, so a pull-up
        // asks for the next.
        for (int i = 0; i < 20; i++) page.append(i == 0 ? "" : ",").append("{\"memberName\":\"师傅").append(i).append("\"}");
        server.answer("GET", "/api/orders/reviews/shopReviews.jhtml", "{\"success\":true,\"data\":[" + page + "]}");
        // Status 500 with an empty body answers the first pull-up.
        server.answer("GET", "/api/orders/reviews/shopReviews.jhtml", 500, "");
        server.answer("GET", "/api/orders/reviews/shopReviews.jhtml", "{\"success\":true,\"data\":[{\"memberName\":\"王师傅\"}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShopPingjiaActivity.class).putExtra("shopId", "5"));
        pullUpTwice(d);
        // pageNo 2 on the last call shows that the retry asked for the page that failed rather
        // than skipping to 3.
        assertEquals("2", server.last("GET", "/api/orders/reviews/shopReviews.jhtml").param("pageNo"));
    }

    /** A failed pull-up in the shop's product search ends its loading, so the user can pull up again. */
    @Test
    public void failedSearchPageCanBePulledAgain() {
        Garage.signIn();
        StringBuilder page = new StringBuilder();
        // Twenty products make a full first page, as in the review test.
        for (int i = 0; i < 20; i++) page.append(i == 0 ? "" : ",").append("{\"productId\":").append(i).append(",\"name\":\"刹车片").append(i).append("\"}");
        server.answer("GET", "/api/member/supplierShops/5/productList.jhtml", "{\"success\":true,\"data\":{\"productList\":[" + page + "]}}");
        server.answer("GET", "/api/member/supplierShops/5/productList.jhtml", 500, "");
        server.answer("GET", "/api/member/supplierShops/5/productList.jhtml", "{\"success\":true,\"data\":{\"productList\":[{\"productId\":40,\"name\":\"刹车盘\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShopGoodsSearchActivity.class).putExtra("shopId", "5").putExtra("category", ""));
        ListView list = pullUpTwice(d);
        assertEquals("2", server.last("GET", "/api/member/supplierShops/5/productList.jhtml").param("pageNo"));
        assertEquals(22, list.getCount()); // the pull-up header row, 20 products and the one of page 2
    }

    /** Pulls the list up at its end twice: the second pull-up follows the failed one. */
    private static ListView pullUpTwice(AppDriver d) {
        // The pull-to-refresh wrapper is found by id; its inner ListView is the one scrolled and
        // counted.
        ListView list = ((PullToRefreshListView) d.find("listView")).getRefreshableView();
        for (int pull = 0; pull < 2; pull++) {
            // Selecting the last row puts the list at its end, where an upward drag pulls for
            // more.
            list.setSelection(list.getCount() - 1);
            // Settling lays out the new selection before the drag measures the view.
            d.settle();
            // Drags at mid-width from 90% to 10% of the height, a finger moving up, in eleven
            // points through AppDriver.drag.
            d.drag("listView", 50, 90, 50, 10);
        }
        return list;
    }
}

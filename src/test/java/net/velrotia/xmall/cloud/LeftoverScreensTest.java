/*
 * Opens screens that no other screen leads to straight by intent. Each is checked against the stub
 * server's queued answers and the request parameters it sent. The first test keeps one signed-in
 * session and one recorded call log across the sales-permission, favourites and my-info screens,
 * so every answer is queued before the screen that asks for it opens. The second test opens the
 * stock change-notes screen with no sign-in and no answers and checks only its three tab labels.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.partdepot.PartChangeNoteActivity;
import net.velrotia.xmall.ui.mycenter.EditNameActivity;
import net.velrotia.xmall.ui.mycenter.MyFavoriteActivity;
import net.velrotia.xmall.ui.mycenter.MyInfoActivity;
import net.velrotia.xmall.ui.mycenter.SaleFieldActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing opens: sales permissions, favourites, my info. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {
    /**
     * As a JUnit rule, ServerRule gives each test a fresh set of queued answers and recorded
     * calls.
     */
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsFavouritesAndMyInfoShowTheirData() {
        Garage.signIn();
        // Both answers are queued before any screen opens because each screen sends its request as
        // it opens.
        server.answer("POST", "/api/members/permissionInfo.jhtml", "{\"success\":true,\"data\":{\"commPmsInfo\":[\"机油\",\"轮胎\"],\"epcPmsInfo\":[\"大众原厂件\"]}}");
        server.answer("POST", "/api/products/listFavorite.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,\"favoriteList\":[{\"pid\":88,\"productName\":\"火花塞\",\"price\":45}]}}");
        AppDriver d = AppDriver.open(new Intent(app, SaleFieldActivity.class));
        // The test expects 7 as the user id that Garage.signIn leaves in place.
        assertEquals("7", server.last("POST", "/api/members/permissionInfo.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("\"机油\"") && d.screen().contains("\"轮胎\""));

        d = AppDriver.open(new Intent(app, MyFavoriteActivity.class));
        assertEquals("1", server.last("POST", "/api/products/listFavorite.jhtml").param("pageNumber"));
        assertTrue(d.screen().contains("火花塞"));
        // Position 1 is the row that opens product 88, as the goodsID check below shows; the id
        // reaches the next screen as a string extra.
        d.pick(1, null);
        assertTrue(d.current() instanceof ProductDetailActivity);
        assertEquals("88", d.current().getIntent().getStringExtra("goodsID"));

        d = AppDriver.open(new Intent(app, MyInfoActivity.class));
        // No answer is queued for the my-info screen, so this text does not come from the stub
        // server.
        assertTrue(d.screen().contains("七号修理厂"));
        d.tap("myName");
        assertTrue(d.current() instanceof EditNameActivity);
    }

    @Test
    public void theStockChangeNotesOpenWithTheirThreeTabs() {
        AppDriver d = AppDriver.open(new Intent(app, PartChangeNoteActivity.class));
        String tabs = d.screen();
        // Labels are matched in their quoted form in the screen dump, so a label that only appears
        // inside a longer text does not count.
        assertTrue(tabs, tabs.contains("\"全部\"") && tabs.contains("\"入库\"") && tabs.contains("\"出库\""));
    }
}

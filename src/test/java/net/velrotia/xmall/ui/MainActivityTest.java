/*
 * Exercises the main screen under Robolectric against a stubbed server. Each test queues answers
 * with server.answer, then signs in and opens MainActivity through openMain. It then acts by
 * tapping, picking or sending intents, and checks the shown fragment or activity and the requests
 * the server recorded. The answers must be queued before openMain because the screen sends its
 * startup requests while it opens.
 */
package net.velrotia.xmall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.time.Duration;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.wenda.WendaMainActivity;
import net.velrotia.wenda.fragment.WendaMainFragment;
import net.velrotia.xmall.fragment.ChatFragment;
import net.velrotia.xmall.fragment.MainFragment;
import net.velrotia.xmall.fragment.MyFragment;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.mall.CategoryVerTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryListMainFragment;
import net.velrotia.xmall.ui.login.LoginActivity;
import net.velrotia.xmall.ui.order.OrderListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: its five tabs and startup calls, the home dashboard and its tiles, the intents it handles, the account-disabled sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sign-in comes first so the startup requests already carry the signed-in user.
     */
    private AppDriver openMain() {
        Garage.signIn();
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Returns the class of the first visible fragment, or null when none is visible; it assumes a
     * FragmentActivity that shows at most one tab fragment at a time.
     */
    private static Class<?> shownFragment(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getClass();
        }
        return null;
    }

    @Test
    public void fiveTabsShowTheirFragmentsAndStartupAsksTheServer() {
        AppDriver d = openMain();
        // Taps and expected fragments pair by index, with btn_main last so the loop ends back on
        // the home tab.
        String[] tabs = {"btn_order", "btn_wenda", "btn_car", "btn_my", "btn_main"};
        Class<?>[] shown = {ChatFragment.class, WendaMainFragment.class, InquiryListMainFragment.class, MyFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            d.tap(tabs[i]);
            assertEquals(shown[i], shownFragment(d.current()));
        }
        // The startup requests are checked only after the taps because they went out on opening; 7
        // is the user id, sent as garageUserId to one call and as userId to the other.
        assertEquals("7", server.last("GET", "/api/members/brief.jhtml").param("garageUserId"));
        assertEquals("7", server.last("POST", "/api/members/checkStatus.jhtml").param("userId"));
        assertTrue(server.last("GET", "/api/members/user/auth.jhtml") != null);
    }

    @Test
    public void disabledAccountIsSignedOut() {
        // valid:false makes the startup status check show the disabled-account dialog at once.
        server.answer("POST", "/api/members/checkStatus.jhtml", "{\"data\":{\"valid\":false}}");
        AppDriver d = openMain();
        assertTrue(d.screen().contains("您的账号已被禁用"));
        d.tap("下线");
        assertTrue(d.current() instanceof LoginActivity);
        // Confirming the dialog signs out, so the stored user id reads 0 afterwards.
        assertEquals(0L, (long) PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId());
    }

    @Test
    public void homeShowsProductsAndNewsAndOpensAProduct() {
        server.answer("GET", "/api/products/v3/homePageInfo.jhtml", "{\"success\":true,\"data\":{\"productList\":"
                + "[{\"productId\":\"p5\",\"productName\":\"刹车片\",\"productPrice\":12.5}]}}");
        server.answer("GET", "/api/cms/articles/latest.jhtml", "{\"success\":true,\"data\":[{\"title\":\"换季保养须知\"}]}");
        AppDriver d = openMain();
        // The home request is keyed by the garage id 70, not the user id 7.
        assertEquals("70", server.last("GET", "/api/products/v3/homePageInfo.jhtml").param("garageId"));
        String home = d.screen();
        assertTrue(home, home.contains("刹车片") && home.contains("换季保养须知") && !home.contains("如意宝"));
        // Grid position 0 is the single queued product, so its productId p5 arrives as goodsID.
        d.pick(0, "productsGridView");
        assertEquals("p5", d.current().getIntent().getStringExtra("goodsID"));
        assertTrue(d.current() instanceof ProductDetailActivity);
    }

    @Test
    public void reloadedFlashSaleCountsDownAgain() {
        // The two answers are used in queue order: the first load gets 2 seconds and the reload
        // gets 600.
        String sale = "{\"success\":true,\"data\":{\"lightingInfo\":{\"leftSecond\":%d,\"productList\":[{\"salePrice\":9.9}]}}}";
        server.answer("GET", "/api/products/v3/homePageInfo.jhtml", String.format(sale, 2));
        server.answer("GET", "/api/products/v3/homePageInfo.jhtml", String.format(sale, 600));
        AppDriver d = openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first countdown runs out
        // the network comes back (the home page has no banner yet), and the home page loads again
        d.current().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.settle();
        // There are two home requests in all, one at startup and one after the broadcast.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/products/v3/homePageInfo.jhtml")).count());
        // 600 s is 10:00, and after one tick it reads 9 min 59 s, so the minutes field shows 09
        // and the new countdown is running.
        assertEquals("09", ((TextView) d.find("minTimeText")).getText().toString()); // 600 s and counting
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        // orderView in the auth answer lets the last tile open the order list.
        server.answer("GET", "/api/members/user/auth.jhtml", "{\"success\":true,\"data\":{\"authList\":{\"orderView\":true}}}");
        AppDriver d = openMain();
        String[] tiles = {"ll_main_mall", "ll_main_category", "ll_main_question", "ll_main_inquiry"};
        Class<?>[] screens = {MallMainActivity.class, CategoryVerTwoActivity.class, WendaMainActivity.class, OrderListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            d.tap(tiles[i]);
            assertEquals(screens[i], d.current().getClass());
            // Closing and settling puts the main screen back on top before the next tile is
            // tapped.
            d.current().finish();
            d.settle();
        }
    }

    @Test
    public void complaintContactIsChattedWith() {
        // The IM account and signature answers let the chat screen open from the complaint picker.
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        server.answer("GET", "/api/members/province/complainContacts.jhtml", "{\"success\":true,\"data\":[{\"userName\":\"客服小王\",\"imUserAccount\":\"kf1\"}]}");
        AppDriver d = openMain();
        d.tap("main_image_complain");
        assertTrue(d.screen().contains("请选择客服"));
        d.tap("客服小王");
        assertTrue(d.current() instanceof MyChatActivity);
        // The picked contact's imUserAccount, kf1, becomes the identify extra.
        assertEquals("kf1", d.current().getIntent().getStringExtra("identify"));
    }

    @Test
    public void intentsSwitchTabsOpenLinksAndSignOut() {
        AppDriver d = openMain();
        Activity main = d.current();
        // The intents reach the running main instance, so the tab is checked on it: cart 100 with
        // source 100 shows InquiryListMainFragment, and cart 104 shows ChatFragment.
        main.startActivity(new Intent(main, MainActivity.class).putExtra("cart", 100).putExtra("source", 100));
        d.settle();
        assertEquals(InquiryListMainFragment.class, shownFragment(main));
        main.startActivity(new Intent(main, MainActivity.class).putExtra("cart", 104));
        d.settle();
        assertEquals(ChatFragment.class, shownFragment(main));
        main.startActivity(new Intent(main, MainActivity.class).setData(Uri.parse("xmall://goods?x=5")));
        d.settle();
        assertTrue(d.current() instanceof ProductDetailActivity);
        // The value of the link's x parameter, 5, becomes goodsID.
        assertEquals("5", d.current().getIntent().getStringExtra("goodsID"));
        d.back();
        main.startActivity(new Intent(main, MainActivity.class).setData(Uri.parse("xmall://goods?5"))); // a link without a goods id stays here
        d.settle();
        assertTrue(d.current() instanceof MainActivity);

        // The logoutaccount action shows the signed-in-elsewhere dialog, and confirming it signs
        // out the same way as for a disabled account.
        main.startActivity(new Intent(main, MainActivity.class).putExtra("action", "logoutaccount"));
        d.settle();
        assertTrue(d.screen().contains("该帐号已在其他设备登录"));
        d.tap("下线");
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals(0L, (long) PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getUserId());
    }
}

/*
 * Walks the app from first launch through the splash consent, the guide pager and the login form
 * into the main screen, then taps each bottom tab in turn. After every step at() checks which
 * activity is current and, when a tab is given, which fragment is visible. It then appends the
 * driver's faults for that screen to the shared faults list, each prefixed with the screen and tab
 * names. The list is only checked at the very end, so one run reports every faulty screen together
 * instead of stopping at the first.
 */
package net.velrotia.xmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Checkable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.fragment.WendaMainFragment;
import net.velrotia.xmall.fragment.ChatFragment;
import net.velrotia.xmall.fragment.MainFragment;
import net.velrotia.xmall.fragment.MyFragment;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.SplashActivity;
import net.velrotia.xmall.ui.SplashGuideActivity;
import net.velrotia.xmall.ui.inquiry.InquiryListMainFragment;
import net.velrotia.xmall.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The way in by touch on a 360x740 dp phone: every control on each screen reached has a size, lies in the window and is not covered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {
    /**
     * The rule is given the example directory, and this test registers no answers of its own.
     */
    @Rule
    public ServerRule server = new ServerRule(new File("example"));

    /**
     * Set by launch() at the start of the test and read by at(), so at() must not run before
     * launch.
     */
    private AppDriver app;
    private final List<String> faults = new ArrayList<>();

    /** The screen (and tab) shown is the one expected, and its controls' faults are noted. */
    private void at(Class<?> screen, Class<?> tab) {
        assertEquals(screen, app.current().getClass());
        if (tab != null) {
            Class<?> shown = null;
            // When more than one fragment is visible, the last one in the manager's list wins.
            // When none is visible, shown stays null and the assertion against tab fails.
            for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f.getClass();
            }
            assertEquals(tab, shown);
        }
        // Each entry reads like "MainActivity/ChatFragment: " followed by the fault text, or just
        // "LoginActivity: " when no tab is given.
        for (String fault : app.faults()) faults.add(screen.getSimpleName() + (tab == null ? "" : "/" + tab.getSimpleName()) + ": " + fault);
    }

    @Test
    public void walksFromTheLauncherThroughLoginToEachTab() {
        app = AppDriver.launch();
        assertTrue(app.screen().contains("服务协议和隐私政策"));
        at(SplashActivity.class, null);
        app.tap("同意");
        at(SplashGuideActivity.class, null);
        // Index 3 is the fourth pager page; the screen must still be the guide afterwards.
        app.pick(3, "guideViewPager");
        at(SplashGuideActivity.class, null);
        app.tap("splashImage");
        at(LoginActivity.class, null);
        app.type("et_mobile_number", "garage7");
        app.type("et_password", "secret1");
        app.tap("selectCheckBox");
        // Confirms the tap actually toggled the box, not only that a view with that id was hit.
        assertTrue(((Checkable) app.find("selectCheckBox")).isChecked());
        at(LoginActivity.class, null);
        app.tap("btn_login");
        at(MainActivity.class, MainFragment.class);

        // tabs[i] must bring up shown[i]. The last tap returns to MainFragment, so the walk ends
        // where the login left it.
        String[] tabs = {"btn_order", "btn_wenda", "btn_car", "btn_my", "btn_main"};
        Class<?>[] shown = {ChatFragment.class, WendaMainFragment.class, InquiryListMainFragment.class, MyFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            app.tap(tabs[i]);
            at(MainActivity.class, shown[i]);
        }
        // Joining gives the empty string only when no fault was noted; otherwise the failure
        // message lists them all, one per line.
        assertEquals("", String.join("\n", faults));
    }
}

package net.velrotia.xmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program from its launcher with the README's example data: privacy consent, guide, login, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule(new File("example"));

    @Test
    public void startsLogsInAndShowsTheMainTabs() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.screen().contains("服务协议和隐私政策"));
        app.tap("同意");
        app.pick(3, "guideViewPager");
        app.tap("splashImage");
        app.type("et_mobile_number", "garage7");
        app.type("et_password", "secret1");
        app.tap("selectCheckBox");
        app.tap("btn_login");

        assertEquals(MainActivity.class, app.current().getClass());
        String screen = app.screen();
        for (String tab : new String[]{"btn_main", "btn_order", "btn_wenda", "btn_car", "btn_my"}) {
            assertTrue(tab, screen.contains(tab));
        }
        assertEquals("7", server.last("POST", "/api/members/checkStatus.jhtml").param("userId"));
    }
}

/*
 * Hosts two dashboard fragments inside a bare FragmentActivity through host() and checks what they
 * request and draw. The first test seeds a service shop id of 9 and a tip counter in preferences.
 * It then checks that opening the service order tile clears the counter to 0 and that the tip
 * image is gone after coming back. The second removes the shop id and checks that the demand
 * request sends 0, that the grid's first tile opens NoShopActivity and that the demand row opens
 * its detail.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.velrotia.xmall.fragment.OwnerCloudFragment;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.CloudHomeFragment;
import net.velrotia.xmall.ui.cloud.partdepot.PartInAndOutListActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderlistActivity;
import net.velrotia.xmall.ui.owner.NoShopActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud shop home dashboards, which no screen hosts yet: here a plain activity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CloudHomeTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * The application context, handed to PreferenceUtil, so values written here are the ones the
     * hosted fragments read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
    }

    /**
     * commitNow adds the fragment at once rather than on a later pass, and settle runs before the
     * caller reads requests or the screen.
     */
    private AppDriver host(Fragment fragment) {
        AppDriver d = AppDriver.open(new Intent(app, FragmentActivity.class));
        ((FragmentActivity) d.current()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        d.settle();
        return d;
    }

    @Test
    public void theDashboardShowsOrderCountsAndTipsAndOpensItsTiles() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(app);
        prefs.putServiceShopId(9);
        // A counter of 2 under the service order key makes img_tip_service_order show on the
        // dashboard.
        prefs.get().edit().putInt(CloudHomeFragment.TIP_SERVICE_ORDER, 2).commit();
        server.answer("GET", "/api/member/serviceOrder/statistics.jhtml", "{\"success\":true,\"data\":{\"waitConfirmNum\":3,\"repairingNum\":4,\"completeNum\":12}}");
        AppDriver d = host(new CloudHomeFragment());
        assertEquals("9", server.last("GET", "/api/member/serviceOrder/statistics.jhtml").param("serviceShopId"));
        String home = d.screen();
        // waitConfirmNum 3 lands in tv_wait_to_shop_num, and completeNum 12 shows too.
        assertTrue(home, home.contains("tv_wait_to_shop_num TextView \"3\"") && home.contains("\"12\"") && home.contains("img_tip_service_order"));

        d.tap("服务订单");
        assertTrue(d.current() instanceof CloudOrderlistActivity);
        // The -1 default would fail if the key were removed, so the tile must write 0.
        assertEquals(0, prefs.get().getInt(CloudHomeFragment.TIP_SERVICE_ORDER, -1));
        d.back();
        assertTrue(!d.screen().contains("img_tip_service_order"));
        d.tap("出入库记录");
        assertTrue(d.current() instanceof PartInAndOutListActivity);
    }

    @Test
    public void theOwnerHomeShowsTheNewestDemandAndNeedsAShop() {
        server.answer("POST", "/api/owner/demand/list.jhtml", "{\"success\":true,\"data\":{\"demandList\":[{\"demandId\":55,"
                + "\"projectName\":\"保养\",\"serviceMode\":\"到店\",\"vehicleName\":\"凯美瑞\",\"endDate\":125}]}}");
        PreferenceUtil.getInstance(app).get().edit().remove("serviceShopId").commit(); // a garage without a cloud shop
        AppDriver d = host(new OwnerCloudFragment());
        // With the key removed, the shop id is sent as "0".
        assertEquals("0", server.last("POST", "/api/owner/demand/list.jhtml").param("serviceShopId"));
        assertTrue(d.screen().contains("\"凯美瑞\""));
        // The first grid tile, opened without a shop, leads to NoShopActivity.
        d.pick(0, "cloudGridView");
        assertTrue(d.current() instanceof NoShopActivity);
        d.back();
        d.tap("凯美瑞");
        assertTrue(d.current() instanceof OwnerRobOrderDetailActivity);
    }
}

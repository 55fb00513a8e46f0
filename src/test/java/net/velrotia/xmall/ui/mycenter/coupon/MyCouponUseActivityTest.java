/*
 * Opens the checkout coupon chooser directly with a settlement coupon list, then listens on the
 * app's Otto bus for the choice it posts. The test registers itself as a subscriber before opening
 * the screen and unregisters after submitting, so picks only holds events posted in between.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyCouponUseEvent;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.vo.SettlementCouponListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a coupon at checkout, opened with the list that the settlement screen hands over. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponUseActivityTest {
    /**
     * Filled by onPick, which Otto calls for each MyCouponUseEvent posted while this test is
     * registered.
     */
    private final List<MyCouponUseEvent> picks = new ArrayList<>();

    @Subscribe
    public void onPick(MyCouponUseEvent event) {
        picks.add(event);
    }

    @Test
    public void usableCouponIsPickedForTheOrder() {
        // Two usable coupons and one unusable one; the headers must count them as 2 and 1.
        SettlementCouponListVO list = new Gson().fromJson("{\"usableCouponList\":[{\"id\":3,\"introduction\":\"满100减5\",\"benefit\":5},"
                + "{\"id\":4,\"introduction\":\"满100减8\",\"benefit\":8}],\"unusableCouponList\":[{\"id\":5,\"introduction\":\"满500减50\"}]}",
                SettlementCouponListVO.class);
        Garage.signIn();
        BusProvider.getInstance().register(this);
        // The list travels as a Serializable or Parcelable extra, along with the id of the coupon
        // currently applied.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyCouponUseActivity.class)
                .putExtra("couponList", list).putExtra("usedCouponId", "3"));
        assertTrue(d.screen(), d.screen().contains("本次可用（2）") && d.screen().contains("暂不可用（1）") && d.screen().contains("满100减8"));
        // Row 1 is the second usable coupon, id 4 with benefit 8, so the event must carry the
        // string 4 and 8.0.
        d.pick(1, "couponListView");
        d.tap("submitText");
        BusProvider.getInstance().unregister(this);

        assertEquals(1, picks.size());
        assertEquals("4", picks.get(0).id);
        assertEquals(8.0, picks.get(0).benefit, 0);
        // Submitting must close the chooser, leaving no current activity.
        assertTrue(d.current() == null);
    }
}

/*
 * Checks the shop-grouped cart fragment, hosted in a bare activity defined here, against canned
 * cart and invoice replies. The total shown follows the invoice switch, and the buy button sends
 * the checked items to checkout.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import net.velrotia.xmall.fragment.CarFragment;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Nothing hosts CarFragment in the app, so the test gives it a bare screen. */
    public static class Host extends FragmentActivity {
        /**
         * Builds the container in code and adds the fragment with commitNow, which runs the
         * transaction before onCreate returns, so the views exist as soon as the driver opens the
         * host.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The container needs an id of its own for the transaction to find it.
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), CarFragment.newInstance("")).commitNow();
        }
    }

    /** The shop-grouped cart prices by invoice type and checks out its selected items. */
    @Test
    public void cartIsPricedByInvoiceAndCheckedOut() {
        Garage.signIn();
        // One shop with one checked item, id 12; totalPrice 100.3 and totalPriceSimple 105 give
        // the two totals the switch moves between.
        server.answer("POST", "/api/carts/list.jhtml", "{\"success\":true,\"data\":{\"cart\":{\"quantity\":1,\"totalPrice\":100.3,\"totalPriceSimple\":105,"
                + "\"cartItems\":[{\"cartItemId\":12}],\"shopCarts\":[{\"supplierShopName\":\"东风配件\",\"cartItems\":[{\"cartItemId\":12,\"prodName\":\"前刹车片\","
                + "\"prodState\":\"现货\",\"quantity\":1,\"checked\":true}]}]}}}");
        server.answer("GET", "/api/members/invoice/info.jhtml", "{\"success\":true,\"data\":{\"isHasInvoiceInfo\":true,\"invoiceType\":\"simple\"}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), Host.class));
        assertTrue(d.screen(), d.screen().contains("东风配件") && d.screen().contains("立即购买(1)"));
        // 100.3 shows with two decimals as ￥100.30; after the switch, 105 shows as ￥105.00.
        assertTrue(d.screen(), d.screen().contains("carTotalPriceText TextView \"￥100.30\""));
        d.tap("iv_invoice_switch");
        assertTrue(d.screen(), d.screen().contains("carTotalPriceText TextView \"￥105.00\""));

        d.tap("carEndShowText");
        // The one selected id goes out followed by a comma: item 12 gives "12,".
        assertEquals("12,", server.last("POST", "/api/orders/info.jhtml").param("cartItemIds")); // the checkout loads them
    }
}

/*
 * Opens the red-envelope notice directly with the extras an order screen would pass. It checks the
 * amount display and that the follow button copies an account name to the clipboard with a toast.
 * It also checks that closing finishes the notice with RESULT_OK.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red-envelope notice after an order, opened with the extras the order screen gives. */
@RunWith(RobolectricTestRunner.class)
public class MyRedEnvelopesActivityTest {
    @Test
    public void noticeCopiesTheAccountNameAndCloses() {
        Garage.signIn();
        // The extras are type order, follow false and amount 5.0; the amount shows as 5.0 in
        // priceText.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyRedEnvelopesActivity.class)
                .putExtra("type", "order").putExtra("follow", false).putExtra("amount", 5.0));
        assertTrue(d.screen().contains("priceText AppCompatTextView \"5.0\""));
        d.tap("followBtn");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例商城", clipboard.getText().toString());
        assertEquals("\"示例商城\"已复制，请在微信关注并绑定汽修站", d.lastToast());
        Activity notice = d.current();
        d.tap("tv_close");
        assertTrue(notice.isFinishing());
        // The close button sets RESULT_OK before finishing, so the opener receives a success
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
    }
}

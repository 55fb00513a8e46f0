/*
 * Drives the app from the home screen to the credit purchase screen against stubbed server
 * answers. It checks the loan account request and what the list shows. Then the detail button
 * fetches the lender's entry request, and the test checks that it opens in a web page as a POST.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Credit purchase accounts from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class MyCreditBuyActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void loanAccountsListAndOpenTheLendersPage() {
        // The account answer carries a header title and content plus one account with status
        // success and a credit balance of 5000. The screen is expected to render that integer as
        // 剩余额度：5000.0, so the balance is shown as a double.
        server.answer("GET", "/api/payment/services/loanAccount.jhtml", "{\"success\":true,\"data\":{\"content\":{\"title\":\"先用后付\","
                + "\"content\":\"30天免息\"},\"loanAccount\":[{\"loanType\":\"Ljl\",\"loanTypeText\":\"蓝金领\",\"status\":\"success\",\"creditBalance\":5000}]}}");
        // The lender entry answer asks for a POST to the given URL with one parameter, uid 7,
        // which the web page receives as its form data.
        server.answer("GET", "/api/loan/ljl/account.jhtml", "{\"success\":true,\"data\":{\"requestMethod\":\"post\",\"requestUrl\":\"https://lender.example/in\","
                + "\"parameters\":{\"uid\":\"7\"}}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("ll_main_credit");
        assertTrue(d.current() instanceof MyCreditBuyActivity);
        assertEquals("7", server.last("GET", "/api/payment/services/loanAccount.jhtml").param("userId"));
        String screen = d.screen();
        assertTrue(screen, screen.contains("先用后付") && screen.contains("蓝金领") && screen.contains("剩余额度：5000.0"));
        d.tap("btn_xiangqing");

        // This request is checked only after the detail tap, and its userType param must be
        // Garage.
        assertEquals("Garage", server.last("GET", "/api/loan/ljl/account.jhtml").param("userType"));
        Intent page = d.current().getIntent();
        assertTrue(d.current() instanceof HtmlRebackActivity);
        assertTrue(page.getBooleanExtra("isPost", false));
        assertEquals("https://lender.example/in", page.getStringExtra("url"));
        // Parameters are written as key=value pairs each followed by &, so a single uid of 7 gives
        // uid=7& with a trailing ampersand.
        assertEquals("uid=7&", page.getStringExtra("data"));
    }
}

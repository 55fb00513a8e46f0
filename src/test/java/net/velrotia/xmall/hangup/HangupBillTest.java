package net.velrotia.xmall.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.hangup.HangupBillDetailActivity;
import net.velrotia.xmall.ui.hangup.HangupBillDetailSingleActivity;
import net.velrotia.xmall.ui.hangup.HangupBillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HangupBillTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The latest credit statement shows what is left to repay, its orders filtered by date; a repayment between the interest and that amount goes to payment. */
    @Test
    public void statementIsRepaidWithinItsBounds() {
        Garage.signIn();
        server.answer("GET", "/api/members/finance/checkAccount/central/latest.jhtml", "{\"success\":true,\"data\":{\"retList\":[{\"id\":7,\"shortName\":\"3月\",\"fullName\":\"2024年3月\",\"default\":true}]}}");
        server.answer("POST", "/api/members/finance/checkAccount/central/info2.jhtml", "{\"success\":true,\"data\":{\"showPayBtn\":true,"
                + "\"centralCheckOrderInfo\":{\"sn\":\"C7\",\"amount\":500,\"leftUnPayAmount\":300,\"overDueFees\":10,\"lastPayDateStr\":\"2024-04-10 00:00:00\"},\"retList\":[{\"supplierName\":\"东风配件\",\"amount\":500}]}}");
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{\"services\":[{\"paymentId\":3,\"paymentName\":\"支付宝\",\"pluginId\":\"alipayMobilePlugin\"}]}}");
        server.answer("POST", "/api/members/finance/checkAccount/central/order/pre/pay/valid.jhtml", "{\"success\":true,\"data\":{\"thirdPayAmount\":300}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupBillDetailActivity.class).putExtra("billId", "7"));
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/central/info2.jhtml").body.contains("\"id\":7"));
        assertTrue(d.screen(), d.screen().contains("￥300.00") && d.screen().contains("最后还款日 04-10"));
        assertTrue(d.screen(), d.screen().contains("tv_head_title_one AppCompatTextView \"2024年3月\"") && !d.screen().contains("头像")); // the tab names the bill

        // the orders by date: the date sheet sets both days to today; its end-date row and clear icon take a finger
        d.tap("rl_filter_by_supplier");
        d.tap("rl_begin_date");
        d.tap("tv_submit");
        String byDate = server.last("POST", "/api/members/finance/checkAccount/central/info2.jhtml").body;
        assertTrue(byDate, byDate.contains("\"orderType\":\"date\"") && byDate.contains("startDate") && byDate.contains("endDate"));
        d.tap("rl_begin_date");
        d.tap("ll_end_date");
        d.tap("iv_delete");
        d.tap("tv_submit");
        byDate = server.last("POST", "/api/members/finance/checkAccount/central/info2.jhtml").body;
        assertTrue(byDate, !byDate.contains("startDate") && !byDate.contains("endDate"));

        d.tap("iv_can_pay");
        assertEquals("HangupBillPayActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("剩余应还300.00"));
        d.type("priceEditText", "5");
        d.tap("depositBtn");
        assertEquals("金额必须大于利息", d.lastToast());
        d.type("priceEditText", "301");
        d.tap("depositBtn");
        assertEquals("金额不能大于应还金额", d.lastToast());
        d.type("priceEditText", "300");
        d.tap("depositBtn");
        String valid = server.last("POST", "/api/members/finance/checkAccount/central/order/pre/pay/valid.jhtml").body;
        assertTrue(valid, valid.contains("\"checkOrderSn\":\"C7\"") && valid.contains("\"totalAmount\":300"));
        assertEquals("请安装支付宝", d.lastToast()); // no Alipay on this device: nothing is paid
    }

    /** A statement of one period has no second or third tab to open, and its bill list may come without a page. */
    @Test
    public void statementOfOnePeriodKeepsItsTabAndOpensAnEmptyBillList() {
        Garage.signIn();
        server.answer("GET", "/api/members/finance/checkAccount/central/latest.jhtml", "{\"success\":true,\"data\":{\"retList\":[{\"id\":7,\"shortName\":\"3月\",\"fullName\":\"2024年3月\",\"default\":true}]}}");
        server.answer("POST", "/api/members/finance/checkAccount/central/info2.jhtml", "{\"success\":true,\"data\":{\"retList\":[]}}");
        server.answer("POST", "/api/members/finance/checkAccount/central/page.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupBillDetailActivity.class).putExtra("billId", "7"));
        d.tap("rl_head_show_two");
        d.tap("rl_head_show_three");
        assertTrue(d.screen(), d.screen().contains("tv_head_title_one AppCompatTextView \"2024年3月\""));

        d.tap("tv_all_bill");
        assertEquals("HangupBillListActivity", d.current().getClass().getSimpleName());
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/central/page.jhtml").body.contains("\"pageNumber\":1"));
    }

    /** The orders not yet billed are asked for and shown by date, one order a row, and can be narrowed to the invoiced ones and to a supplier. */
    @Test
    public void ordersNotYetBilledAreShownByDate() {
        Garage.signIn();
        server.answer("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml", "{\"success\":true,\"data\":{\"retList\":[{"
                + "\"supplierName\":\"东风配件\",\"orderUser\":\"老王\",\"orderDate\":1700000000000,\"amount\":500,\"invoiceType\":\"普通发票\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupBillDetailSingleActivity.class).putExtra("billId", -2));
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml").body.contains("\"orderType\":\"date\""));
        d.scroll("recyclerview");
        assertTrue(d.screen(), d.screen().contains("\"老王\" \"普通发票\"") && !d.screen().contains("开票："));

        narrowToInvoicedOrdersOfOneSupplier(d);
    }

    /** The statement screen's tab of orders not yet billed can be narrowed to the invoiced ones and to a supplier. */
    @Test
    public void statementTabOfOrdersNotYetBilledIsNarrowedByInvoiceAndSupplier() {
        Garage.signIn();
        server.answer("GET", "/api/members/finance/checkAccount/central/latest.jhtml", "{\"success\":true,\"data\":{\"retList\":[{\"id\":-2,\"shortName\":\"未出账\",\"fullName\":\"未出账\",\"default\":true}]}}");
        server.answer("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml", "{\"success\":true,\"data\":{\"retList\":[]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupBillDetailActivity.class).putExtra("billId", "7"));
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml").body.contains("\"orderType\":\"date\""));

        narrowToInvoicedOrdersOfOneSupplier(d);
    }

    /** Ticks the invoice toggle and searches a supplier; each narrows the orders not yet billed. */
    private void narrowToInvoicedOrdersOfOneSupplier(AppDriver d) {
        d.tap("tv_is_need_invoice"); // only the invoiced orders
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml").body.contains("\"isInvoice\":true"));
        d.type("et_search_supplier", "东风");
        ((TextView) d.find("et_search_supplier")).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        d.settle();
        assertTrue(server.last("POST", "/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml").body.contains("\"supplierName\":\"东风\""));
    }

    /** The repayment screen opens when the server lists no payment service. */
    @Test
    public void repaymentOpensWithoutPaymentServices() {
        Garage.signIn();
        server.answer("GET", "/api/payment/services.jhtml", "{\"success\":true,\"data\":{}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HangupBillPayActivity.class)
                .putExtra("orderSn", "C7").putExtra("totalPrice", 300.0));
        assertTrue(d.screen(), d.screen().contains("剩余应还300.00"));
    }
}

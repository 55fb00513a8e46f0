/*
 * Checks the settlement screen for a direct purchase. Order info and server pricing load on open,
 * and submitting needs a logistics firm. The created order's id carries on to the payment screen,
 * and each supplier group's complaint icon dials that group's number.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.mall.SettlementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A direct purchase is checked out: the server prices it, a logistics firm is chosen, the order goes to online payment. */
    @Test
    public void directPurchaseIsOrderedAndGoesToPayment() {
        Garage.signIn();
        // Two logistics levels with in72Hours as the default, receiver 9 with no invoice, and one
        // supplier group holding items 501 and 502.
        server.answer("POST", "/api/orders/info.jhtml", "{\"success\":true,\"data\":{\"defaultLogisticsLevel\":\"in72Hours\",\"logisticsLevelList\":["
                + "{\"name\":\"in72Hours\",\"text\":\"72小时达\"},{\"name\":\"in24Hours\",\"text\":\"24小时达\"}],\"order\":{\"quantity\":1,"
                + "\"rememberMeInfo\":{\"receiverId\":9,\"receiverName\":\"张师傅\",\"invoiceType\":\"none\"},"
                + "\"groupOrderList\":[{\"groupId\":0,\"displayName\":\"东风配件\",\"orderItemList\":[{\"cartItemId\":\"501\",\"prodName\":\"前刹车片\",\"price\":88,\"quantity\":1},"
                + "{\"cartItemId\":\"502\",\"prodName\":\"后刹车片\",\"price\":60,\"quantity\":1}]}]}}}");
        // The server's actualPayAmount 80, not the item price 88, is what the price field shows as
        // ￥80.00.
        server.answer("POST", "/api/orders/info/calculate.jhtml", "{\"success\":true,\"data\":{\"paymentMethod\":\"OnlinePay\",\"onlinePaySelected\":true,"
                + "\"totalAmount\":88,\"actualPayAmount\":80,\"cartItemPrice\":{\"price_501\":80}}}");
        server.answer("GET", "/api/common/logistics/logisticsList.jhtml", "{\"success\":true,\"data\":{\"logisticsList\":[{\"id\":4,\"name\":\"顺丰\"}]}}");
        // The created order, id 61, is what the payment screen must load.
        server.answer("POST", "/api/orders/create.jhtml", "{\"success\":true,\"data\":{\"orders\":[{\"id\":61,\"sn\":\"S61\",\"actualPayAmount\":80}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class).putExtra("cartItemIds", "501");
        AppDriver d = AppDriver.open(intent);
        assertTrue(d.screen(), d.screen().contains("前刹车片") && d.screen().contains("张师傅"));
        assertTrue(d.screen(), d.screen().contains("settlementPriceText AppCompatTextView \"￥80.00\""));
        // None of these optional controls appear with these replies.
        assertFalse(d.screen(), d.screen().contains("使用余额") || d.screen().contains("使用修车币") || d.screen().contains("iv_item_chat")
                || d.screen().contains("cashOnDeliveryCheckBox") || d.screen().contains("blankNoteImgCheckBox"));
        assertEquals("501", server.last("POST", "/api/orders/info.jhtml").param("cartItemIds"));
        // The pricing request carries the remembered invoice type none in its JSON body.
        assertTrue(server.last("POST", "/api/orders/info/calculate.jhtml").body.contains("\"invoiceType\":\"none\""));
        View lastItem = (View) d.find("后刹车片").getParent(); // the group's last item: under the others, at the page's width
        assertEquals(d.find("orderItemLayout").getWidth(), lastItem.getWidth());
        d.tap("后刹车片");

        d.tap("settlementSubBtn");
        // Submitting before a firm is chosen is refused with a toast.
        assertEquals("请选择物流公司", d.lastToast());
        d.tap("logisticsSelectLayout");
        d.pick(0, "settlementLogisticsList");
        d.tap("logisticsLayout");
        d.pick(1, "logisticsList");
        d.tap("logisticsSureBtn");
        d.tap("settlementSubBtn");
        // The order is created with receiver 9, online payment, the chosen firm and level, and the
        // cart id from the intent.
        StubServer.Call create = server.last("POST", "/api/orders/create.jhtml");
        assertEquals("9", create.param("receiverId"));
        assertEquals("OnlinePay", create.param("paymentMethod"));
        assertEquals("顺丰", create.param("logisticsFirmName"));
        assertEquals("in24Hours", create.param("logisticsLevel"));
        assertEquals("501", create.param("cartItemIds"));
        // Once the order is created, the app opens payment for order 61, taken from the create
        // reply.
        assertEquals("61", server.last("POST", "/api/members/orders/orderPayInfo.jhtml").param("orderId")); // the payment screen loads it
    }

    /** A direct purchase with two supplier groups: the second group's complaint icon dials the second group's supplier. */
    @Test
    public void secondSupplierGroupIsComplainedTo() {
        Garage.signIn();
        // Two groups, each with one supplier and its own complaint number.
        server.answer("POST", "/api/orders/info.jhtml", "{\"success\":true,\"data\":{\"order\":{\"quantity\":2,\"groupOrderList\":["
                + "{\"groupId\":1,\"displayName\":\"东风配件\",\"supplierUserList\":[{\"supplierName\":\"东风配件\",\"complainTel\":\"0571-1\"}],\"orderItemList\":[{\"cartItemId\":\"501\",\"prodName\":\"前刹车片\",\"price\":88,\"quantity\":1}]},"
                + "{\"groupId\":2,\"displayName\":\"博世专营\",\"supplierUserList\":[{\"supplierName\":\"博世专营\",\"complainTel\":\"0571-2\"}],\"orderItemList\":[{\"cartItemId\":\"502\",\"prodName\":\"后刹车片\",\"price\":60,\"quantity\":1}]}]}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class).putExtra("cartItemIds", "501,502"));
        d.tap("iv_item_call_complain#2");
        // The dial intent leaves the app with the second group's number.
        assertEquals("tel:0571-2", d.lastOutside().getDataString());
    }
}

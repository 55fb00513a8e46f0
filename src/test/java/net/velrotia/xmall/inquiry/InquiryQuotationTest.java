/*
 * Walks one supplier quotation sheet from the list of unbought quotations to a placed order, under
 * Robolectric with canned server answers. The list shows the sheet's totals; on the sheet, items
 * are added to the cart or chosen for buying. Settlement shows the chosen counts and the carrier
 * that the server remembered, and the order request is checked field by field. Each answer is
 * registered before the step that needs it, and the quantities and prices in the answers are what
 * the counted and priced screen text is derived from.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.inquiry.InquiryDetailQuotationSettlementActivity;
import net.velrotia.xmall.ui.inquiry.InquiryQuotationListActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A supplier's quotation sheet bought from the "my quotations" screen, with its quotation list. */
@RunWith(RobolectricTestRunner.class)
public class InquiryQuotationTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void quotationSheetItemIsOrderedWithTheRememberedReceiverAndCarrier() {
        Garage.signIn();
        // 共1项2件 comes from itemCount 1 and totalQuantity 2, and ￥241.0 comes from totalPrice.
        server.answer("GET", "/api/quotation/forGarege/page.jhtml", "{\"success\":true,\"data\":{\"totalQuotationCount\":1,\"quotations\":[{\"id\":801,"
                + "\"sn\":\"BJ801\",\"shopName\":\"配件城\",\"vehicleName\":\"大众 速腾\",\"itemCount\":1,\"totalQuantity\":2,\"totalPrice\":241.0}]}}");
        // rememberMeInfo names receiver 3 and carrier 5, 顺丰, which settlement shows and the order
        // sends.
        server.answer("GET", "/api/quotation/forGarege/801.jhtml", "{\"success\":true,\"data\":{\"quotation\":{\"id\":801,\"sn\":\"BJ801\","
                + "\"status\":\"quoted\",\"statusText\":\"已报价\",\"vehicleName\":\"大众 速腾\"},\"items\":[{\"id\":81,\"productName\":\"刹车片\","
                + "\"quantity\":2,\"quotationPrice\":120.5,\"subTotalPrice\":\"241.00\"},{\"id\":82,\"productName\":\"机油滤芯\",\"quantity\":1,"
                + "\"quotationPrice\":30,\"subTotalPrice\":\"30.00\"}],\"receivers\":[{\"id\":3,\"address\":\"一号路\"}],"
                + "\"rememberMeInfo\":{\"invoiceType\":\"none\",\"logisticsFirmId\":5,\"logisticsFirmName\":\"顺丰\",\"receiverId\":3}}}");
        // cartItemPrice keys each price by price_ followed by the item id.
        server.answer("POST", "/api/orders/info/calculate.jhtml", "{\"success\":true,\"data\":{\"totalAmount\":241,\"actualPayAmount\":241,\"cartItemPrice\":{\"price_81\":120.5,\"price_82\":30},\"chargeupPayInfo\":{},\"canUseCoupon\":true,\"couponList\":{\"currentCodeUsable\":true,\"usableCouponList\":[]}}}");
        server.answer("POST", "/api/quotation/garage/order.jhtml", "{\"success\":true,\"data\":{\"order\":{\"id\":901,\"sn\":\"DD901\",\"actualPayAmount\":241.0}}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryQuotationListActivity.class));
        assertTrue(d.screen(), d.screen().contains("未购买（1单）") && d.screen().contains("\"BJ801\" \"￥241.0\" \"共1项2件\""));
        // The list asks for quoted sheets with garageId 70.
        assertTrue(server.calls().stream().anyMatch(c -> "quoted".equals(c.param("status")) && "70".equals(c.param("garageId"))));

        // This answer is registered only now, just before the cart is first used on the sheet.
        server.answer("POST", "/api/carts/quotation/add.jhtml", "{\"success\":true,\"data\":{\"validCartItemNum\":1}}");
        d.pick(0, "inqueryList");
        d.tap("buyBtnText");
        // Buying with nothing chosen gives this toast.
        assertEquals("请添加购买项", d.lastToast());
        // the cart icon lies at the foot of the item's row, below the sheet's header
        d.tap("iv_add_car 2");
        // The cart request names item 82, 机油滤芯, as its quotationItemId.
        assertEquals("82", server.last("POST", "/api/carts/quotation/add.jhtml").param("quotationItemId"));
        assertEquals("加入购物车成功", d.lastToast());
        d.pick(1, "quotationListView");
        // Row 1 chooses 刹车片, so the total is 2 × 120.5 = ￥241.0.
        assertTrue(d.screen().contains("tv_total_price AppCompatTextView \"￥241.0\""));
        d.tap("buyBtnText");
        assertEquals(InquiryDetailQuotationSettlementActivity.class, d.current().getClass());
        // Settlement shows one item of two pieces, the remembered carrier and a zero deduction
        // line.
        assertTrue(d.screen(), d.screen().contains("\"1项2个配件\"") && d.screen().contains("\"顺丰\"") && d.screen().contains("\"- ￥0.0\""));
        // the select-all box of the vehicle row, then a tap on an item's row, change what is bought
        d.tap("selectCheckBox 0");
        // With every item chosen, 刹车片 with 2 pieces plus 机油滤芯 with 1 piece make 2 items and 3
        // pieces.
        assertTrue(d.screen(), d.screen().contains("\"2项3个配件\""));
        d.pick(1, "quotationListView");
        // Tapping 刹车片's row again drops it, leaving 机油滤芯 alone: 1 item, 1 piece.
        assertTrue(d.screen(), d.screen().contains("\"1项1个配件\""));
        d.tap("buyBtnText");

        JsonObject order = JsonParser.parseString(server.last("POST", "/api/quotation/garage/order.jhtml").body).getAsJsonObject();
        assertEquals(801, order.get("quotationId").getAsInt());
        // receiverId and logisticsFirmId come from rememberMeInfo, with no choice made on screen.
        assertEquals(3, order.get("receiverId").getAsInt());
        assertEquals(5, order.get("logisticsFirmId").getAsInt());
        // Only the item still chosen goes into items, with its quantity of 1.
        assertEquals("[{\"quotationItemId\":82,\"quantity\":1}]", order.get("items").toString());
        assertEquals(OrderSubmitActivity.class, d.current().getClass());
        // The order id 901 from the order answer reaches the next screen as the string extra
        // "901".
        assertEquals("901", d.current().getIntent().getStringExtra("orderId"));
    }
}

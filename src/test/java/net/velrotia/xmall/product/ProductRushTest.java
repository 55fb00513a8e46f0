/*
 * Covers the flash-sale flow: the deal list, a deal's detail page, and the quantity popup bounded
 * by minNum and maxNum. It goes on through settlement with a logistics firm to the order result.
 * Tests open ProductRushActivity or ProductRushDetailActivity through AppDriver over stubbed
 * answers. A deal whose countdown is zero leads to the ordinary product page instead. The popup's
 * quantity is written straight into its TextView, found through Robolectric's latest popup window.
 * The local lastToast helper reads toasts from ShadowToast rather than from the driver.
 */
package net.velrotia.xmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.ui.product.ProductRushDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductRushTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A running flash sale's product is bought within its quantity window, with a logistics firm, into an order. */
    @Test
    public void flashSaleProductIsOrdered() {
        Garage.signIn();
        // One group with 600 seconds left holds a deal whose list entry has id 5 for product 31;
        // later checks show the detail and order requests carry the entry id 5, not 31.
        server.answer("POST", "/api/lightingDeal/getLightingInfoListByGroup.jhtml", "{\"success\":true,\"data\":{\"lightingInfoList\":[{"
                + "\"groupName\":\"10点场\",\"statusName\":\"抢购中\",\"leftSeconds\":600,\"lightingDealInfoList\":[{\"mainTitle\":\"机油专场\","
                + "\"status\":\"begined\",\"productList\":[{\"id\":5,\"productId\":31,\"name\":\"全合成机油\",\"price\":199}]}]}]}}");
        // minNum 2 and maxNum 5 bound the quantity the popup accepts; phone 0571-2 and shop id 8
        // feed the call and shop checks.
        server.answer("POST", "/api/lightingDeal/productDetail.jhtml", "{\"success\":true,\"data\":{\"specifications\":[],"
                + "\"productDetail\":{\"id\":31,\"name\":\"全合成机油\",\"attributeInfo\":[{\"级别\":\"SN\",\"产地\":\"德国\"}],\"supplierShopInfo\":{\"id\":8,\"supplierId\":3,\"phone\":\"0571-2\",\"stateLevel\":2}},\"salesDetail\":{\"status\":\"begined\",\"price\":199,\"minNum\":2,\"maxNum\":5}}}");
        // balance 1000 exceeds subTotal 398 (2 at 199), so settlement should not offer topping up.
        server.answer("POST", "/api/lightingDeal/info.jhtml", "{\"success\":true,\"data\":{\"balance\":1000,\"subTotal\":398,"
                + "\"receiverId\":9,\"receiverName\":\"张师傅\",\"productName\":\"全合成机油\",\"quantity\":\"2\"}}");
        server.answer("GET", "/api/common/logistics/logisticsList.jhtml", "{\"success\":true,\"data\":{\"logisticsList\":[{\"id\":4,\"name\":\"顺丰\"}]}}");
        server.answer("POST", "/api/lightingDeal/createOrder.jhtml", "{\"success\":true,\"data\":{\"id\":77}}");
        // Two order items, so the test can check that the second lays out under the first.
        server.answer("POST", "/api/orders/detail.jhtml", "{\"success\":true,\"data\":{\"orderSn\":\"S77\",\"orderItemList\":["
                + "{\"productName\":\"全合成机油\",\"price\":199,\"quantity\":\"2\"},{\"productName\":\"机油滤芯(赠品)\",\"price\":0,\"quantity\":\"1\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductRushActivity.class));
        assertTrue(d.screen(), d.screen().contains("全合成机油"));
        d.pick(2, "productListView"); // header, group, then the product
        assertEquals("ProductRushDetailActivity", d.current().getClass().getSimpleName());
        // The detail is requested with the list entry's id 5.
        assertEquals("5", server.last("POST", "/api/lightingDeal/productDetail.jhtml").param("productId"));
        View origin = (View) d.find("德国").getParent(); // the second attribute row: under the first, at the page's width
        assertEquals(d.find("attributeDetailLayout").getWidth(), origin.getWidth());
        d.tap("拨打电话");
        assertEquals("tel:0571-2", d.lastOutside().getDataString());
        d.tap("进店");
        assertEquals("ShopHomeActivity", d.current().getClass().getSimpleName());
        assertEquals("8", d.current().getIntent().getStringExtra("shopId"));
        // Leaves the shop home so the next steps run on the deal page again.
        d.tap("backBtn");

        d.tap("addQuestionBtn");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) pop.getContentView().findViewById(R.id.productNumText)).setText("6");
        // The quantity 6 is above maxNum 5, so confirming is refused and the popup stays for the
        // next try.
        d.tap("addCarFinishBtn");
        assertEquals("最多购买5件", lastToast());
        ((TextView) pop.getContentView().findViewById(R.id.productNumText)).setText("1");
        // 1 is below minNum 2 and is refused too; only 2, set next, lies within the window and
        // moves on to settlement.
        d.tap("addCarFinishBtn");
        assertEquals("最少购买2件", lastToast());
        ((TextView) pop.getContentView().findViewById(R.id.productNumText)).setText("2");
        d.tap("addCarFinishBtn");
        assertEquals("SettlementRushActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("张师傅") && !d.screen().contains("去充值")); // the balance covers it

        d.tap("settlementSubBtn");
        // Submitting before a logistics firm is chosen is refused with a toast.
        assertEquals("请选择物流公司", d.lastToast());
        d.tap("logisticsSelectLayout");
        // Row 0 is the single firm 顺丰, which the order later sends as logisticsFirmName.
        d.pick(0, "settlementLogisticsList");
        // The logistics list is asked for receiver 9, taken from the settlement info.
        assertEquals("9", server.last("GET", "/api/common/logistics/logisticsList.jhtml").param("receiverId"));
        d.tap("settlementSubBtn");
        StubServer.Call order = server.last("POST", "/api/lightingDeal/createOrder.jhtml");
        assertEquals("5", order.param("productId")); // the deal's id, as the list handed it on
        assertEquals("2", order.param("quantity"));
        assertEquals("顺丰", order.param("logisticsFirmName"));
        assertEquals("OrderSubmitActivity", d.current().getClass().getSimpleName());
        // Order id 77 from createOrder is handed to the result screen as an extra.
        assertEquals("77", d.current().getIntent().getStringExtra("orderId"));
        View lastItem = (View) d.find("机油滤芯(赠品)").getParent(); // the sent items stand one under another
        assertEquals(d.find("productListLayout").getWidth(), lastItem.getWidth());
        d.tap("继续购物");
        assertEquals("MainActivity", d.current().getClass().getSimpleName());
    }

    /** A deal whose countdown has run out opens the normal product page instead, with "抢购结束". */
    @Test
    public void endedDealOpensTheNormalProductPage() {
        Garage.signIn();
        // leftSeconds 0 makes the deal count as ended even though its status is begined.
        server.answer("POST", "/api/lightingDeal/getLightingInfoListByGroup.jhtml", "{\"success\":true,\"data\":{\"lightingInfoList\":[{"
                + "\"groupName\":\"8点场\",\"leftSeconds\":0,\"lightingDealInfoList\":[{\"status\":\"begined\",\"productList\":[{\"id\":5,\"productId\":31,\"name\":\"全合成机油\"}]}]}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductRushActivity.class));
        d.pick(2, "productListView");
        // showedToast looks through every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("抢购结束"));
        assertEquals("ProductDetailActivity", d.current().getClass().getSimpleName());
        // The fallback page gets product id 31 as goodsID, not the entry id 5.
        assertEquals("31", d.current().getIntent().getStringExtra("goodsID"));
    }

    /**
     * Needs a toast to have been shown, since a null text fails on toString.
     */
    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** A cleared quantity in the price popup is refused with the minimum, and the page stays. */
    @Test
    public void clearedQuantityIsRefused() {
        Garage.signIn();
        server.answer("POST", "/api/lightingDeal/productDetail.jhtml", "{\"success\":true,\"data\":{\"specifications\":[],"
                + "\"productDetail\":{\"id\":31,\"name\":\"全合成机油\",\"supplierShopInfo\":{\"id\":8,\"supplierId\":3}},\"salesDetail\":{\"status\":\"begined\",\"price\":199,\"minNum\":2,\"maxNum\":5}}}");
        // Opened straight on the detail page with deal id 5, skipping the list.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ProductRushDetailActivity.class).putExtra("goodsID", "5"));
        d.tap("addQuestionBtn");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) pop.getContentView().findViewById(R.id.productNumText)).setText("");
        d.tap("addCarFinishBtn");
        assertEquals("最少购买2件", lastToast());
        // The page must not move on to settlement.
        assertEquals("ProductRushDetailActivity", d.current().getClass().getSimpleName());
    }
}

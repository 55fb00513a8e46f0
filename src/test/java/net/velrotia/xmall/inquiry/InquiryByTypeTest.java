/*
 * Covers inquiries raised by part category rather than by vehicle. In the first test a tyre
 * inquiry goes from the category grid through the attribute form and the shop choice to the
 * published inquiry's detail. The second shows that a category whose attribute demands photos
 * refuses a row without one. The third shows the single-part screen passing the category ids of
 * the tapped group on to the vehicle screen. Replies are queued per method and path, and the
 * multipart publish body is read back field by field with the part helper.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.inquiry.InquiryCurrencyActivity;
import net.velrotia.xmall.ui.inquiry.InquiryDanxiangActivity;
import net.velrotia.xmall.ui.inquiry.InquiryDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;
import net.velrotia.xmall.ui.inquiry.InquiryTypeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An inquiry by category without a vehicle. Nothing starts InquiryTypeActivity, so the test opens it. */
@RunWith(RobolectricTestRunner.class)
public class InquiryByTypeTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context that every intent in these tests is built from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
    }

    /**
     * Returns the value of one multipart form field. It finds name="…" including the closing
     * quote, so a longer field name that starts with the same text can't match. It then skips to
     * the blank line (CRLF CRLF) that ends the part's headers and cuts before the next CRLF and
     * boundary dashes. For a body holding name="type", CRLF CRLF, tire, CRLF, --boundary it
     * returns tire. The field must be present in the body.
     */
    private static String part(StubServer.Call call, String name) {
        String head = "name=\"" + name + "\"";
        String rest = call.body.substring(call.body.indexOf(head) + head.length());
        return rest.substring(rest.indexOf("\r\n\r\n") + 4, rest.indexOf("\r\n--"));
    }

    @Test
    public void tyreInquiryGoesToTheChosenShopAndOpensItsDetail() {
        server.answer("GET", "/api/enquiry/enquiryCategorys.jhtml", "{\"success\":true,\"data\":[{\"type\":\"tire\",\"typeName\":\"轮胎\",\"itemDynamicParam\":true,\"itemMax\":5}]}");
        server.answer("GET", "/api/enquiry/enquiryParam.jhtml", "{\"success\":true,\"data\":[{\"attributeId\":3,\"displayName\":\"规格\"},"
                + "{\"attributeId\":4,\"displayName\":\"花纹\"}]}");
        server.answer("GET", "/api/common/product/attribute/values.jhtml", "{\"success\":true,\"data\":{\"categoryList\":[{\"id\":41,\"name\":\"雪地\"}]}}");
        server.answer("POST", "/api/enquiry/supplierShops/search.jhtml", "{\"success\":true,\"data\":{\"maxSelectedLimit\":1,"
                + "\"shops\":[{\"id\":8,\"supplierId\":80,\"shopName\":\"轮胎城\"},{\"id\":9,\"supplierId\":90,\"shopName\":\"胎王\"}]}}");
        server.answer("POST", "/api/enquiry/publish.jhtml", "{\"success\":true,\"data\":{\"id\":\"601\"}}");
        AppDriver d = AppDriver.open(new Intent(app, InquiryTypeActivity.class));
        // Picking the only category and then skipping the vehicle opens the generic form, which
        // asks for the attributes of the category's type, tire.
        d.pick(0, "inquiryTypeGridView");
        d.tap("跳过车型");
        assertEquals(InquiryCurrencyActivity.class, d.current().getClass());
        assertEquals("tire", server.last("GET", "/api/enquiry/enquiryParam.jhtml").param("type"));
        d.type("partBrandEditText", "205/55R16");
        LinearLayout attributes = (LinearLayout) d.find("attributeItemLayout"); // one row under another, at the part's width
        // The second attribute row is as wide as the attribute layout, so the rows stack at the
        // part's width.
        assertEquals(attributes.getWidth(), attributes.getChildAt(1).getWidth());
        d.tap("花纹");
        // Tapping 花纹 asks for that attribute's values by its attributeId, 4.
        assertEquals("4", server.last("GET", "/api/common/product/attribute/values.jhtml").param("attributeId"));
        // The entry at position 1 sets 花纹 to 雪地, as the publish body shows. 规格 is never touched
        // and goes out as 不限.
        d.pick(1, "inquiryAttributeList");
        d.tap("submitPartText");

        // Submitting the part opens the shop list, where 轮胎城 stands in row 1.
        assertTrue(d.screen(), d.screen().contains("row 1: \"轮胎城\""));
        d.tap("submitPartText");
        // Submitting with no shop chosen only shows a toast, and nothing is published.
        assertEquals("请最少选择一个供应商", d.lastToast());
        d.pick(1, "shopListView");
        // The search reply allows at most one shop (maxSelectedLimit 1), so the second pick is
        // refused with the 最多1家 toast and only shop 8 is published.
        d.pick(2, "shopListView");
        assertEquals("最多1家", d.lastToast());
        d.tap("submitPartText");

        StubServer.Call publish = server.last("POST", "/api/enquiry/publish.jhtml");
        assertEquals("tire", part(publish, "type"));
        assertEquals("205/55R16", part(publish, "items_0_name"));
        assertEquals("1", part(publish, "items_0_amount"));
        assertEquals("[{\"name\":\"规格\",\"value\":\"不限\"},{\"name\":\"花纹\",\"value\":\"雪地\"}]", part(publish, "items_0_params"));
        assertEquals("{\"shops\":[{\"id\":8,\"supplierId\":80}]}", part(publish, "shops"));
        // shopMatchSelected is the number of chosen shops over the number listed: 1 of 2.
        assertEquals("1/2", part(publish, "shopMatchSelected"));
        assertTrue(ShadowToast.showedToast("创建询货单成功！"));
        assertEquals(InquiryDetailActivity.class, d.current().getClass());
        // The id from the publish reply, 601, is handed to the detail screen as inquiryId.
        assertEquals("601", d.current().getIntent().getStringExtra("inquiryId"));
    }

    @Test
    public void typeThatWantsPhotosRefusesARowWithout() {
        server.answer("GET", "/api/enquiry/enquiryParam.jhtml", "{\"success\":true,\"data\":[{\"attributeId\":4,\"displayName\":\"容量\",\"mustImage\":true}]}");
        // the extras the vehicle screen's skip row sends
        AppDriver d = AppDriver.open(new Intent(app, InquiryCurrencyActivity.class).putExtra("inquiryType", "battery")
                .putExtra("inquiryTypeName", "蓄电池（电瓶）").putExtra("itemMax", 5).putExtra("vehicleName", "无"));
        // The 容量 attribute has mustImage set, so row 1 typed without a photo must stop the submit.
        d.type("partBrandEditText", "6-QW-60");
        d.tap("submitPartText");
        assertEquals("第1项图片最少一张", d.lastToast());
        assertEquals(InquiryCurrencyActivity.class, d.current().getClass());
        // Because the form refused the row, no shop search request is ever sent.
        assertNull(server.last("POST", "/api/enquiry/supplierShops/search.jhtml"));
    }

    @Test
    public void singlePartOpensTheVehicleScreenWithTheIdsOfItsOwnGroup() {
        server.answer("GET", "/api/member/supplierShop/navigation/content.jhtml", "{\"success\":true,\"data\":{\"categoryList\":[{\"name\":\"保养\"},"
                + "{\"name\":\"制动\",\"subCategory\":[{\"name\":\"刹车片\",\"productCategoryIds\":[\"3\"]}]},"
                + "{\"name\":\"进口\",\"subCategory\":[{\"name\":\"刹车片\",\"productCategoryIds\":[\"5\",\"9\"]}]}]}}");
        AppDriver d = AppDriver.open(new Intent(app, InquiryDanxiangActivity.class));
        // #2 taps the second 刹车片, which sits under 进口. Its ids 5 and 9 are passed on joined by a
        // comma as "5,9", not the 3 of the 刹车片 under 制动.
        d.tap("刹车片#2");
        assertEquals(InquiryProductSearchVehicleActivity.class, d.current().getClass());
        assertEquals("5,9", d.current().getIntent().getStringExtra("productCategoryIds"));
    }
}

/*
 * Drives the supplier catalogue screen against canned server replies. The first test lists one
 * supplier and opens its contacts, then chats with the second contact. It then narrows the list by
 * a brand picked on the brand screen and posts that supplier as the default for the brand. The
 * second test checks that pulling the list reloads it after a failed first load. Each reply is
 * queued on the server rule by method and path before the screen opens, and the requests the
 * screens send are read back from it so their JSON bodies can be checked.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tencent.imsdk.TIMManager;

import net.velrotia.chaim.MyChatActivity;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.supplier.SupplierCatalogActivity;
import net.velrotia.xmall.ui.supplier.SupplierCatalogBrandActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A supplier of the catalogue (as the home grid opens it), its contact persons (chat with the second), made the default for one brand. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSupplierTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void supplierIsMadeDefaultForTheChosenBrand() {
        Garage.signIn();
        server.answer("POST", "/api/member/supplierShops/menus.jhtml", "{\"success\":true,\"data\":{\"shopList\":[{\"supplierId\":\"5\","
                + "\"shopName\":\"配件城\",\"majorEnquirySup\":false,\"users\":[{\"realName\":\"王一\",\"mobile\":\"13800000001\",\"imUserName\":\"s51\"},"
                + "{\"realName\":\"王二\",\"mobile\":\"13800000002\",\"imUserName\":\"s52\"}]}]}}");
        server.answer("GET", "/api/vehicle/factory/list.jhtml", "{\"success\":true,\"data\":[{\"name\":\"D\",\"brandList\":[{\"brandCode\":\"VW\",\"brandName\":\"大众\"}]}]}");
        server.answer("POST", "/api/members/enquiry/specifySupplier/add.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SupplierCatalogActivity.class));
        assertTrue(d.screen(), d.screen().contains("\"配件城\"") && d.screen().contains("\"设置指定询货商\""));
        // The first catalogue request already carries the signed-in garage's user id, here 7,
        // before any brand is chosen.
        assertEquals("7", JsonParser.parseString(server.last("POST", "/api/member/supplierShops/menus.jhtml").body).getAsJsonObject().get("garageUserId").getAsString());

        // the supplier's contact persons stand one under another at the page's width
        d.tap("iv_menu_arrow");
        // Each contact row is as wide as the list, so the contacts stack one under another rather
        // than sitting side by side.
        assertEquals(d.find("recyclerview").getWidth(), ((View) d.find("王二").getParent()).getWidth());
        d.tap("13800000002");

        // the second contact person's chat button (the second iv_to_chat of the card's row) opens the chat with that contact
        Garage.signInToChat();
        // The IM logout sits in finally so that a failed assertion still ends the chat session
        // opened for this check.
        try {
            d.tap("iv_to_chat#2 0");
            assertEquals(MyChatActivity.class, d.current().getClass());
            assertEquals("s52", d.current().getIntent().getStringExtra("identify"));
        } finally {
            TIMManager.getInstance().logout(null);
        }
        // Going back returns to the catalogue, where the brand filter is reached.
        d.back();

        d.tap("tv_brand_select");
        assertEquals(SupplierCatalogBrandActivity.class, d.current().getClass());
        // Confirming with no brand chosen only shows a toast and keeps the brand screen open.
        d.tap("subText");
        assertEquals("请选择一项品牌或车型", d.lastToast());
        d.tap("大众");
        d.tap("subText");
        assertEquals(SupplierCatalogActivity.class, d.current().getClass());
        // After 大众 is confirmed, the catalogue loads again and sends that brand's code, VW.
        assertEquals("VW", JsonParser.parseString(server.last("POST", "/api/member/supplierShops/menus.jhtml").body).getAsJsonObject().get("brandCode").getAsString());

        d.tap("设置指定询货商");
        // The default-supplier request pairs the chosen brand's code and name with supplierId 5 of
        // the listed shop.
        JsonObject add = JsonParser.parseString(server.last("POST", "/api/members/enquiry/specifySupplier/add.jhtml").body).getAsJsonObject();
        assertEquals("VW", add.get("facNo").getAsString());
        assertEquals("大众", add.get("facName").getAsString());
        assertEquals("5", add.get("supplierId").getAsString());
    }

    @Test
    public void catalogueLoadsAgainAfterAFailedFirstLoad() {
        Garage.signIn();
        // The two replies for the same path are used in turn. The first load gets a 500 with an
        // empty body and shows the server-error toast, and the reload gets the one-shop list.
        server.answer("POST", "/api/member/supplierShops/menus.jhtml", 500, "");
        server.answer("POST", "/api/member/supplierShops/menus.jhtml", "{\"success\":true,\"data\":{\"shopList\":[{\"supplierId\":\"5\",\"shopName\":\"配件城\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SupplierCatalogActivity.class));
        assertEquals("服务器异常，请稍后再试", d.lastToast());
        // A drag from (50, 10) down to (50, 90) is a downward pull on the list, which makes the
        // catalogue load again.
        d.drag("recyclerview", 50, 10, 50, 90);
        assertTrue(d.screen(), d.screen().contains("\"配件城\""));
    }
}

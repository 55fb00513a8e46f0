/*
 * Walks the delivery address screens from the me tab. The list is loaded for user 7, and an
 * address is deleted after confirmation. A new address is added through a form whose checks run
 * before an area is picked from a one-level area list. Saving returns to the list, which then
 * reloads.
 */
package net.velrotia.xmall.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Delivery addresses from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class SendAddressTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void addressesAreListedDeletedAndAdded() {
        // The auth answer grants baseInfoManage, and the test then expects the list to allow
        // deleting and adding.
        server.answer("GET", "/api/members/user/auth.jhtml", "{\"success\":true,\"data\":{\"authList\":{\"baseInfoManage\":true}}}");
        server.answer("POST", "/api/members/receivers/list.jhtml", "{\"success\":true,\"data\":[{\"id\":\"81\",\"receiverName\":\"李四\","
                + "\"mobile\":\"13700000000\",\"areaName\":\"浦东\",\"address\":\"二号路\",\"areaId\":31}]}");
        server.answer("POST", "/api/members/receivers/delete.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/common/area/list.jhtml", "{\"success\":true,\"data\":{\"areaList\":[{\"id\":32,\"name\":\"徐汇\",\"leaf\":true}]}}");
        server.answer("POST", "/api/members/receivers/saveOrUpdate.jhtml", "{\"success\":true}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myAddressLayout");
        assertEquals("7", server.last("POST", "/api/members/receivers/list.jhtml").param("userId"));
        // The area name and street are shown joined with no separator, 浦东 followed by 二号路.
        assertTrue(d.screen().contains("李四") && d.screen().contains("浦东二号路"));
        d.tap("deleteShowText");
        d.tap("确定");
        // Deletion sends the receiver id 81 only after 确定 is tapped in the confirm dialog, and the
        // row then disappears from the list.
        assertEquals("81", server.last("POST", "/api/members/receivers/delete.jhtml").param("receiverId"));
        assertTrue(!d.screen().contains("李四"));

        d.tap("addAddressBtn");
        assertTrue(d.current() instanceof SendAddressEditActivity);
        d.tap("saveBtn");
        assertEquals("收货人不能为空", d.lastToast());
        d.type("receiverNameText", "王五");
        d.type("mobileText", "13600000000");
        d.type("addressText", "三号路");
        d.tap("saveBtn");
        // With name, mobile and street filled, the area is the one check left.
        assertEquals("请选择所在地区", d.lastToast());
        d.tap("addressSelectLayout");
        // The only area, 徐汇 with id 32, is a leaf, so one pick completes the selection.
        d.pick(0, "addressList");
        d.tap("saveBtn");

        StubServer.Call save = server.last("POST", "/api/members/receivers/saveOrUpdate.jhtml");
        assertEquals("王五", save.param("consignee"));
        assertEquals("32", save.param("areaId"));
        // The new address is not marked as default, so isDefault is sent as false.
        assertEquals("false", save.param("isDefault"));
        assertTrue(d.current() instanceof SendAddressActivity);
        // The last request after saving is to the list path, so the list reloads when the edit
        // screen closes.
        assertEquals("/api/members/receivers/list.jhtml", server.calls().get(server.calls().size() - 1).path);
    }
}

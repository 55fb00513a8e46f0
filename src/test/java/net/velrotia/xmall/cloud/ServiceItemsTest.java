/*
 * Robolectric tests of the shop's service-item price list and of its use when building a new
 * order, run against the stub server. @Before signs in, stores shop 9 and answers the catalogue
 * with one category holding two items. One test adds a custom item after the form checks its
 * category, duplicate name and price. The other test changes an item's price from the new-order
 * screen and picks an item into the order.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.serveritems.ServiceItemsActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudNewOrderActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service-item price list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceItemsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // Category 6 holds item 61 at price 80 and item 62 at price 30 with myPrice 25. The tests
        // expect 61 on the first tab, and 62, shown at its myPrice, on the custom tab.
        server.answer("GET", "/api/member/serviceItem.jhtml", "{\"success\":true,\"data\":[{\"id\":6,\"name\":\"保养\",\"items\":["
                + "{\"id\":61,\"name\":\"换机油\",\"categoryId\":6,\"price\":80,\"xxadd\":true},"
                + "{\"id\":62,\"name\":\"洗车\",\"categoryId\":6,\"price\":30,\"myPrice\":25,\"order\":\"1\"}]}]}");
    }

    @Test
    public void aCustomItemIsAddedUnderASystemCategory() {
        server.answer("POST", "/api/member/serviceItem.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, ServiceItemsActivity.class));
        assertEquals("9", server.last("GET", "/api/member/serviceItem.jhtml").param("serviceShopId"));
        d.pick(0, null);
        // The price 80 is shown with one decimal, as ¥80.0.
        assertTrue(d.screen().contains("\"换机油\" \"¥80.0\""));
        d.tap("自定义项目");
        d.pick(0, null);
        assertTrue(d.screen().contains("\"洗车\" \"¥25.0\""));

        d.tap("添加项");
        d.type("et_item_name", "洗车");
        d.tap("btn_commit");
        assertEquals("请选择所属类型", d.lastToast());
        d.tap("tv_category");
        d.pick(0, "listView");
        // The typed name already belongs to item 62 under category 6, so a duplicate dialog shows,
        // and it is closed with its confirm button.
        d.type("tv_cost", "40");
        d.tap("btn_commit");
        assertTrue(d.screen().contains("此分类下已存在该服务项目"));
        d.tap("确定");
        d.type("et_item_name", "打蜡");
        // A non-numeric price is refused with a toast.
        d.type("tv_cost", "abc");
        d.tap("btn_commit");
        assertEquals("价格输入有误", d.lastToast());
        d.type("tv_cost", "40");
        d.tap("btn_commit");

        // The typed 40 is sent as 40.0 and order is sent as 0, together with category 6 picked
        // from the list.
        StubServer.Call add = server.last("POST", "/api/member/serviceItem.jhtml");
        assertEquals("打蜡", add.param("name"));
        assertEquals("6", add.param("categoryId"));
        assertEquals("40.0", add.param("price"));
        assertEquals("0", add.param("order"));
        assertEquals("保存成功", d.lastToast());
        assertTrue(d.current() instanceof ServiceItemsActivity);
        // There are two GETs: the catalogue on open and its reload after the save.
        assertEquals(2, server.calls().stream().filter(c -> c.method.equals("GET")).count());
    }

    @Test
    public void aPriceKeepsTwoDecimalsAndPickedItemsJoinTheNewOrder() {
        server.answer("POST", "/api/member/serviceItem.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CloudNewOrderActivity.class));
        d.scroll("sv_top");
        d.drag("svt", 50, 90, 50, 10);
        d.tap("tv_add_service_item");
        d.pick(0, null);
        d.tap("¥80.0");
        // 85.555 has three decimals and is refused, while 85.5 then passes and is posted as typed.
        d.type("edit_price", "85.555");
        d.tap("确定");
        assertEquals("最多只可设置两位小数", d.lastToast());
        d.tap("¥80.0");
        d.type("edit_price", "85.5");
        d.tap("确定");
        assertEquals("修改成功！", d.lastToast());
        assertEquals("85.5", server.last("POST", "/api/member/serviceItem.jhtml").param("price"));

        d.type("edit_query", "机油");
        d.tap("search_list 0");
        assertTrue(d.screen().contains("已选择：1个项目"));
        d.tap("btn_choice_finish");
        assertTrue(d.current() instanceof CloudNewOrderActivity);
        assertTrue(d.screen(), d.screen().contains("换机油"));
    }
}

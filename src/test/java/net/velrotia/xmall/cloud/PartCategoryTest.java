/*
 * Checks the part-category manager against a stub server. The test loads the category tree for
 * shop 9, adds a category under a chosen parent with both form checks, then deletes a checked
 * group. It asserts on request parameters, toasts, and the count of tree reloads.
 */
package net.velrotia.xmall.cloud;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.category.CategoryManageActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part categories. */
@RunWith(RobolectricTestRunner.class)
public class PartCategoryTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aCategoryIsAddedUnderAParentAndAGroupIsDeleted() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        String tree = "/api/member/materialCategory/listCategoryTree.jhtml";
        // The tree is root 1, then group 11 "制动", then leaves 111 and 112.
        server.answer("GET", tree, "{\"success\":true,\"data\":{\"id\":1,\"child\":[{\"id\":11,\"name\":\"制动\",\"child\":["
                + "{\"id\":111,\"name\":\"刹车片\",\"child\":[]},{\"id\":112,\"name\":\"刹车盘\",\"child\":[]}]}]}}");
        // This one-level list answers the parent picker; its single row is category 11.
        server.answer("GET", "/api/member/materialCategory/listCategory.jhtml", "{\"success\":true,\"data\":[{\"id\":11,\"name\":\"制动\",\"parent\":1}]}");
        server.answer("POST", "/api/member/materialCategory/saveOrUpdate.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/member/materialCategory/dels.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, CategoryManageActivity.class));
        assertEquals("9", server.last("GET", tree).param("serviceShopId"));
        assertTrue(d.screen().contains("制动"));

        d.tap("添加分类");
        // The parent is checked before the name, so an empty form first gives the parent toast.
        d.tap("完成");
        assertEquals("清选择上级分类", d.lastToast());
        d.tap("上级分类");
        // The picker asks for children of category 1, the root id from the tree answer.
        assertEquals("1", server.last("GET", "/api/member/materialCategory/listCategory.jhtml").param("categoryId"));
        d.pick(0, "categoryListView");
        d.tap("完成");
        assertEquals("分类不能为空", d.lastToast());
        d.type("categoryAddText", "卡钳");
        d.tap("完成");
        StubServer.Call add = server.last("POST", "/api/member/materialCategory/saveOrUpdate.jhtml");
        assertEquals("卡钳", add.param("name"));
        // parent is 11, the row picked at position 0.
        assertEquals("11", add.param("parent"));
        assertEquals("分类新增成功", d.lastToast());
        // Two tree GETs are the first load and the reload after a successful add.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(tree)).count());

        d.tap("管理");
        d.tap("删除");
        d.tap("确定删除");
        assertEquals("请选择分类", d.lastToast());
        // Checking the group's box selects its children. The delete body is "ids=111&ids=112";
        // removing "ids=" and splitting on "&" gives 111 and 112.
        d.tap("selectCheckBox");
        d.tap("删除");
        d.tap("确定删除");
        assertEquals(asList("111", "112"), asList(server.last("POST", "/api/member/materialCategory/dels.jhtml").body.replace("ids=", "").split("&")));
        assertEquals("删除成功", d.lastToast());
    }
}

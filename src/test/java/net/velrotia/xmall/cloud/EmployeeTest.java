/*
 * Exercises employee management for shop 9, with a two-row employee list registered in signIn. One
 * test reaches the list from the My tab of the main screen and adds an employee through the form's
 * checks. It then confirms the list is fetched again after saving. The other tests open the second
 * row's detail: with no detail reply its three actions must send nothing, and with a reply the
 * delete action calls its endpoint and returns to the list.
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
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.cloud.employee.EmployeeManagerActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Employees. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // Row 1 is employee 52, whose chain shop name appears beside the name.
        server.answer("GET", "/api/member/user.jhtml", "{\"success\":true,\"data\":[{\"id\":51,\"name\":\"老周\",\"userTypeName\":\"老板\"},"
                + "{\"id\":52,\"name\":\"小吴\",\"chainShopName\":\"东店\",\"userTypeName\":\"采购\"}]}");
    }

    @Test
    public void aNewEmployeeIsAddedFromMyPageWithAPost() {
        // The auth reply sets baseInfoManage to true for this test.
        server.answer("GET", "/api/members/user/auth.jhtml", "{\"success\":true,\"data\":{\"authList\":{\"baseInfoManage\":true}}}");
        server.answer("GET", "/api/members/chain/shop/list.jhtml", "{\"success\":true,\"data\":[{\"id\":3,\"name\":\"东店\"}]}");
        server.answer("GET", "/api/member/user/role/list.jhtml", "{\"success\":true,\"data\":[{\"name\":\"purchaser\",\"text\":\"采购\"}]}");
        server.answer("POST", "/api/member/user.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, MainActivity.class));
        d.tap("btn_my");
        d.tap("view_employee_manage");
        assertTrue(d.current() instanceof EmployeeManagerActivity);
        assertEquals("9", server.last("GET", "/api/member/user.jhtml").param("serviceShopId"));
        // A chain shop name is appended to the employee name in full-width parentheses.
        assertTrue(d.screen().contains("\"小吴（东店）\" \"采购\""));

        d.tap("新增");
        d.type("et_name", "小郑");
        d.type("et_mobile_number", "13500000005");
        d.tap("btn_commit");
        // The form checks the ID number before the role, so each must be filled in that order to
        // reach the POST.
        assertEquals("请填写正确的身份证号", d.lastToast());
        d.type("et_id_no", "110101199001011234");
        d.tap("btn_commit");
        assertEquals("请选择岗位", d.lastToast());
        d.tap("tv_work_gangwei");
        d.pick(0, "roleList");
        d.tap("btn_commit");

        StubServer.Call add = server.last("POST", "/api/member/user.jhtml");
        // userType is the picked role's name, chainShopId 3 comes from the only chain shop, and
        // username is the mobile number. Gender is sent as 2 although no gender control was
        // tapped.
        assertEquals("purchaser", add.param("userType"));
        assertEquals("3", add.param("chainShopId"));
        assertEquals("13500000005", add.param("username"));
        assertEquals("2", add.param("gender"));
        assertEquals("保存成功", d.lastToast());
        assertTrue(d.current() instanceof EmployeeManagerActivity);
        // Two GETs of the list mean it was loaded on open and loaded again after saving.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/member/user.jhtml") && c.method.equals("GET")).count());
    }

    @Test
    public void aDetailThatFailedToLoadSendsNoResetDeleteOrUnlock() {
        AppDriver d = AppDriver.open(new Intent(app, EmployeeManagerActivity.class));
        // No reply is registered for employee 52's detail.
        d.pick(1, "employee_listview");
        for (String button : new String[] {"重置密码", "删除员工", "解锁"}) {
            d.tap(button);
            d.tap("确定");
        }
        // None of the three confirmed actions may reach any path under user 52.
        assertTrue(server.calls().stream().noneMatch(c -> c.path.startsWith("/api/member/user/52/")));
    }

    @Test
    public void anEmployeeIsDeletedFromItsDetail() {
        // locked true makes the unlock button show, and gender 1 is shown as 男.
        server.answer("GET", "/api/member/user/52.jhtml", "{\"success\":true,\"data\":{\"id\":52,\"name\":\"小吴\",\"gender\":1,"
                + "\"userTypeCode\":\"purchaser\",\"userTypeName\":\"采购\",\"mobile\":\"13500000006\",\"locked\":true}}");
        server.answer("GET", "/api/member/user/52/delete.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, EmployeeManagerActivity.class));
        d.pick(1, "employee_listview");
        String detail = d.screen();
        assertTrue(detail, detail.contains("\"男\"") && detail.contains("13500000006") && detail.contains("\"解锁\""));
        d.tap("删除员工");
        d.tap("确定");
        assertEquals("删除成功", d.lastToast());
        // last returns non-null only when the delete path was actually called.
        assertTrue(server.last("GET", "/api/member/user/52/delete.jhtml") != null);
        assertTrue(d.current() instanceof EmployeeManagerActivity);
    }
}

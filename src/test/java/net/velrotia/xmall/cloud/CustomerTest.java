/*
 * Exercises the customer screens with a service shop id of 9 and one shared four-owner list, both
 * set in signIn before each test. The tests cover grouping by initial and search into the detail
 * screen, a nameless owner's row, the three-level area picker when a city request fails, and the
 * add form's gender check leading to the vehicle screen. Each customer request is checked for the
 * serviceShopId taken from preferences.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.customermanager.AddVehicleActivity;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerDetailActivity;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Customers (car owners) and their vehicles. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // Owner 42 has an empty realName and 45 has none at all, so two rows carry no name.
        server.answer("GET", "/api/member/owner.jhtml", "{\"success\":true,\"data\":[{\"id\":41,\"realName\":\"wang\",\"mobile\":\"13800000001\","
                + "\"vehicleNum\":2,\"orderNum\":3},{\"id\":42,\"realName\":\"\",\"mobile\":\"13900000002\"},{\"id\":43,\"realName\":\"li\",\"mobile\":\"13700000003\"},"
                + "{\"id\":45,\"mobile\":\"13600000005\",\"vehicleNum\":1}]}");
    }

    @Test
    public void customersAreListedByInitialFoundBySearchAndShownWithTheirVehicles() {
        server.answer("GET", "/api/member/owner/43.jhtml", "{\"success\":true,\"data\":{\"owner\":{\"realName\":\"li\",\"gender\":1,"
                + "\"mobile\":\"13700000003\",\"ownerType\":\"personal\",\"orderCount\":4,\"orderAmount\":1234.5,"
                + "\"ownerVehicles\":[{\"vehicleName\":\"朗逸\",\"vehicleNumberPrefix\":\"苏\",\"vehicleNumber\":\"e5566\"}]}}}");
        AppDriver d = AppDriver.open(new Intent(app, CustomerListActivity.class));
        assertEquals("9", server.last("GET", "/api/member/owner.jhtml").param("serviceShopId"));
        String list = d.screen();
        // Groups run L (li) before W (wang) before "#", which sorts last.
        assertTrue(list, list.indexOf("\"L\"") < list.indexOf("\"W\"") && list.indexOf("\"W\"") < list.indexOf("\"#\""));
        // vehicleNum 2 and orderNum 3 are shown as counted phrases beside the name and mobile.
        assertTrue(list.contains("\"wang\" \"13800000001\" \"共2辆车\" \"服务3次\""));

        // "0003" matches only owner 43's mobile 13700000003, so search row 0 opens its detail.
        d.type("edit_query", "0003");
        d.pick(0, "search_list");
        assertTrue(d.current() instanceof CustomerDetailActivity);
        assertEquals("9", server.last("GET", "/api/member/owner/43.jhtml").param("serviceShopId"));
        String detail = d.screen();
        // gender 1 and ownerType personal become labels, orderAmount 1234.5 gets two decimals, and
        // the plate joins its prefix with the number upper-cased: 苏 + e5566 gives 苏E5566.
        assertTrue(detail, detail.contains("先生") && detail.contains("个人用户") && detail.contains("共计 ￥1234.50") && detail.contains("苏E5566"));
    }

    @Test
    public void aCustomerWithoutANameIsFoundByItsVehicleCount() {
        AppDriver d = AppDriver.open(new Intent(app, CustomerListActivity.class));
        d.type("edit_query", "1");
        String found = d.screen();
        // Owner 45 has no realName, yet its row must still show with its mobile and a vehicle
        // count of 1.
        assertTrue(found, found.contains("\"13600000005\" \"共1辆车\""));
    }

    @Test
    public void aCountyLeftFromTheLastProvinceIsNotTakenWhenTheNewCitiesFail() {
        String area = "/api/common/area/list.jhtml";
        StringBuilder provinces = new StringBuilder();
        // Seven provinces, ids 1 to 7, named 省1 to 省7.
        for (int i = 1; i <= 7; i++) {
            provinces.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"省").append(i).append("\"}");
        }
        // The four area replies are registered in the order the picker asks: provinces, cities,
        // counties, and finally a failure.
        server.answer("GET", area, "{\"success\":true,\"data\":{\"areaList\":[" + provinces + "]}}");
        server.answer("GET", area, "{\"success\":true,\"data\":{\"areaList\":[{\"id\":71,\"name\":\"市71\"}]}}");
        server.answer("GET", area, "{\"success\":true,\"data\":{\"areaList\":[{\"id\":711,\"name\":\"区711\"}]}}");
        server.answer("GET", area, "{\"success\":false,\"msg\":\"请稍后再试\"}");
        AppDriver d = AppDriver.open(new Intent(app, CustomerListActivity.class));
        d.tap("新增");
        d.tap("tv_address");
        d.pick(0, "listView_2");
        d.pick(0, "listView_3");
        // After the picks the address reads province 7, city 71 and county 711.
        assertEquals("省7 市71 区711", ((TextView) d.find("tv_address")).getText().toString());

        d.tap("tv_address");
        // Picking the first province (id 1) asks for its cities with cityCode 1, and that request
        // gets the failure reply.
        d.pick(0, "listView_1");
        assertEquals("1", server.last("GET", area).param("cityCode"));
        // The county list still holds 区711 from province 7; picking it must not change the
        // address.
        d.pick(0, "listView_3");
        assertEquals("省7 市71 区711", ((TextView) d.find("tv_address")).getText().toString());
    }

    @Test
    public void aNewCustomerNeedsAGenderAndThenGetsAVehicle() {
        server.answer("POST", "/api/member/owner.jhtml", "{\"success\":true,\"data\":{\"id\":44}}");
        AppDriver d = AppDriver.open(new Intent(app, CustomerListActivity.class));
        d.tap("新增");
        d.type("et_name", "zhao");
        d.type("et_phone_number", "13600000004");
        d.tap("btn_commit");
        // With no gender chosen the form stops at a toast before any POST.
        assertEquals("请选择性别", d.lastToast());
        d.tap("btn_gender_women");
        d.tap("btn_commit");

        StubServer.Call add = server.last("POST", "/api/member/owner.jhtml");
        assertEquals("zhao", add.param("realName"));
        // The women button sends gender 0, and the shop id goes along as 9.
        assertEquals("0", add.param("gender"));
        assertEquals("9", add.param("serviceShopId"));
        assertEquals("添加成功！", d.lastToast());
        // After a successful add the flow moves straight on to adding a vehicle.
        assertTrue(d.current() instanceof AddVehicleActivity);
    }
}

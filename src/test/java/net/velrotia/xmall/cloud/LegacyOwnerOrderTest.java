package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.owner.OwnerOrderDetailReceiveCarActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J42: the older owner-order screens: receiving a car. */
@RunWith(RobolectricTestRunner.class)
public class LegacyOwnerOrderTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aCarIsReceivedOnceMileageDateAndReceiverAreGiven() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        server.answer("GET", "/api/member/serviceOrder/findByOrderId.jhtml", "{\"success\":true,\"data\":{\"ownerName\":\"孙八\",\"mobile\":\"13100000008\","
                + "\"vehicleNumber\":\"沪A1\",\"vehicleName\":\"朗逸\",\"vehicleMileage\":5000,\"memberList\":[{\"id\":51,\"name\":\"老周\"}]}}");
        server.answer("POST", "/api/member/serviceOrder/saveReception.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, OwnerOrderDetailReceiveCarActivity.class).putExtra("ownerOrderId", "40"));
        assertEquals("40", server.last("GET", "/api/member/serviceOrder/findByOrderId.jhtml").param("orderId"));
        assertTrue(d.screen().contains("[沪A1]朗逸") && d.screen().contains("上次里程5000公里"));
        d.type("etSendPersonEditText", "");
        d.tap("submitBtn");
        assertEquals("请输入送修人姓名", d.lastToast());
        d.type("etSendPersonEditText", "孙八");

        String[][] steps = {{"12.5", "请输入正确的整数形式的行驶里程"}, {"0", "行驶里程必须大于0"}, {"5600", "请选择交车时间"}};
        for (String[] step : steps) {
            d.type("etMilesEditText", step[0]);
            d.tap("submitBtn");
            assertEquals(step[1], d.lastToast());
        }
        d.tap("finishDateLayout");
        d.tap("OK");
        d.tap("submitBtn");
        assertEquals("请选择接车人", d.lastToast());
        d.tap("receiverLayout");
        d.pick(0, "memberList");
        d.tap("1/2");
        d.tap("无贵重物品");
        d.tap("submitBtn");

        StubServer.Call save = server.last("POST", "/api/member/serviceOrder/saveReception.jhtml");
        assertTrue(save.body.contains("\r\n\r\n孙八\r\n") && save.body.contains("\r\n\r\n5600\r\n") && save.body.contains("\r\n\r\n1/2\r\n"));
        assertTrue(save.body.contains("name=\"memberUserId\"\r\nContent-Length: 2\r\n\r\n51\r\n"));
        assertTrue(save.body.contains("name=\"valuableLeaved\"\r\nContent-Length: 5\r\n\r\nfalse\r\n"));
        assertEquals(null, d.current());
    }
}

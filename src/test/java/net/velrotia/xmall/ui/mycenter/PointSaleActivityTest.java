/*
 * Tests the service staff screen from the me tab. Member info provides a station user and a sales
 * assistant, and both are shown. Tapping the station call row dials that number through an outside
 * intent and logs the call to the server with caller id 7.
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

/** The garage's platform service staff from the me tab: a call is dialled and logged. */
@RunWith(RobolectricTestRunner.class)
public class PointSaleActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void stationUserIsCalledAndTheCallLogged() {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},"
                + "\"stationUserInfo\":{\"name\":\"站长老赵\",\"mobile\":\"13500000001\"},\"saleAssistUser\":{\"name\":\"小钱\",\"mobile\":\"13500000002\"}}}");
        server.answer("POST", "/api/phoneLog/addLog.jhtml", "{\"success\":true}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("myServiceLayout");
        assertTrue(d.current() instanceof PointSaleActivity);
        assertTrue(d.screen().contains("站长老赵") && d.screen().contains("13500000002"));
        // The stubbed member info has no avatar data, so the screen shows 没有获取到头像信息 when it opens.
        assertEquals("没有获取到头像信息", d.lastToast());
        d.tap("pointCallLayout");
        // The dial goes out as a tel: URI holding the station user's mobile, 13500000001, not the
        // assistant's.
        assertEquals("tel:13500000001", d.lastOutside().getDataString());
        StubServer.Call log = server.last("POST", "/api/phoneLog/addLog.jhtml");
        assertEquals("13500000001", log.param("phone"));
        // The log records pickType Admin for a call to the station user.
        assertEquals("Admin", log.param("pickType"));
        assertEquals("7", log.param("callUserId"));
    }
}

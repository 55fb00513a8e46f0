/*
 * Opens the third-party waybill list and its detail against canned answers. The detail endpoint is
 * answered twice, first with an HTTP 500 and then with data, so the same row is opened twice: the
 * first open checks the failure path, the second the filled detail.
 */
package net.velrotia.xmall.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.freight.FreightThirdListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreightThirdTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A transport waybill of the list opens with its deliverer, items and totals. */
    @Test
    public void waybillOpensWithItsDetail() {
        Garage.signIn();
        server.answer("POST", "/api/member/transportOrder/list.jhtml", "{\"success\":true,\"data\":{\"orderList\":[{\"id\":3,\"sn\":\"W3\","
                + "\"delivererSupplierName\":\"快运物流\",\"statusName\":\"运输中\"}]}}");
        // This failing answer is used up by the first open; the next open gets the data below.
        server.answer("POST", "/api/member/transportOrder/info.jhtml", 500, "");
        server.answer("POST", "/api/member/transportOrder/info.jhtml", "{\"success\":true,\"data\":{\"sn\":\"W3\",\"delivererName\":\"王师傅\","
                + "\"totalFreightStr\":\"￥30.00\",\"itemQuantity\":4,\"itemList\":[{\"name\":\"轮胎\",\"quantity\":4}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FreightThirdListActivity.class));
        // The list is asked for with the signed-in user's id as userId.
        assertEquals(String.valueOf(Garage.USER_ID), server.last("POST", "/api/member/transportOrder/list.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("W3") && d.screen().contains("快运物流"));
        d.pick(0, "myFreightThirdList");
        // the first detail request fails: the loading view gives way to the list
        assertTrue(d.screen(), d.find("acLoding") == null && d.screen().contains("myFreightThirdDetailList"));
        d.back();
        // Reopening the same row sends a second detail request, which gets the answer with data.
        d.pick(0, "myFreightThirdList");
        // transportOrderId is the row's id 3 from the list answer.
        assertEquals("3", server.last("POST", "/api/member/transportOrder/info.jhtml").param("transportOrderId"));
        assertTrue(d.screen(), d.screen().contains("王师傅") && d.screen().contains("￥30.00") && d.screen().contains("无"));
        assertTrue(d.screen(), !d.screen().contains("暂无数据")); // shown only where the code shows it
    }
}

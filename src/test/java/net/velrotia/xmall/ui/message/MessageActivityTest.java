/*
 * Checks the business-notice screens, starting with an unread badge on the main screen and the
 * notice groups in MessageActivity. From a group's list in SystemMessageActivity, a notice whose
 * ext JSON names a screen opens that screen. A notice without params opens nothing. The last test
 * switches the two tabs of MessageActivity when it is opened on its own.
 */
package net.velrotia.xmall.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.order.OrderDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Business notices: the notice accounts, a notice list, a notice leading to its screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void businessNoticesListAndOpenTheirTarget() {
        // a notice of the finance account that the IM service hands over after login
        server.answer("GET", "/stand-in/imsdk", "{\"messages\":[{\"sender\":\"finance\",\"text\":\"账单\"}]}");
        // The IM account and signature answers let the chat session start after sign-in.
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        server.answer("GET", "/api/admin/im/message/garage/group/latest.jhtml", "{\"success\":true,\"data\":{\"finance\":{\"msg\":\"您的账户已充值\"}}}");
        // ext is a JSON string nested inside the JSON, and its actionUrl app:orderDetail with
        // params 55 is what opens the order detail.
        server.answer("GET", "/api/admin/im/message/garage/group/messages.jhtml", "{\"success\":true,\"data\":{\"isHasNext\":false,"
                + "\"messageList\":[{\"desc\":\"订单55已发货\",\"ext\":\"{\\\"actionUrl\\\":\\\"app:orderDetail\\\",\\\"params\\\":55,\\\"businessType\\\":\\\"x\\\"}\",\"data\":{}}]}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // One unread finance notice gives a badge of 1.
        assertEquals("1", ((TextView) d.find("mainUnReadText")).getText().toString());
        d.tap("main_image_message_notice");
        assertTrue(d.current() instanceof MessageActivity);
        // The latest request asks for the finance group only.
        assertEquals("finance", server.last("GET", "/api/admin/im/message/garage/group/latest.jhtml").param("groups"));
        // The group row shows its latest message with an unread count of 1.
        assertTrue(d.screen(), d.screen().contains("财务消息") && d.screen().contains("\"您的账户已充值\" \"1\""));

        d.pick(0, "frag_message_list");
        assertTrue(d.current() instanceof SystemMessageActivity);
        // The list loads from page 1.
        assertEquals("1", server.last("GET", "/api/admin/im/message/garage/group/messages.jhtml").param("pageNumber"));
        assertTrue(d.screen(), d.screen().contains("订单55已发货") && !d.screen().contains("加载失败"));
        // The notice is picked at position 1 of the shown list, here and in the next test.
        d.pick(1, null);
        assertTrue(d.current() instanceof OrderDetailActivity);
        // The numeric params 55 arrives as the string extra orderId.
        assertEquals("55", d.current().getIntent().getStringExtra("orderId"));
    }

    /** A service-order notice whose action came without params: tapping it leaves the list open. */
    @Test
    public void aNoticeWithoutParamsKeepsTheListOpen() {
        server.answer("GET", "/api/admin/im/message/garage/group/messages.jhtml", "{\"success\":true,\"data\":{\"isHasNext\":false,"
                + "\"messageList\":[{\"desc\":\"服务单已完工\",\"ext\":\"{\\\"actionUrl\\\":\\\"serviceOrderDetail\\\"}\",\"data\":{}}]}}");
        Garage.signIn();
        // Opened directly with userId serviceorder, the list loads without going through the main
        // screen.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("userId", "serviceorder"));
        assertTrue(d.screen(), d.screen().contains("服务单已完工"));
        d.pick(1, null);
        assertTrue(d.current() instanceof SystemMessageActivity);
    }

    /** The business notices opened before the chat session is up: the page signs in itself and its two tabs switch. */
    @Test
    public void tabsSwitchWhenThePageSignsInToChat() {
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // The message tab hides the notice list and the notification tab shows it again, in that
        // order.
        d.tap("btn_message");
        assertTrue(d.screen(), !d.screen().contains("frag_message_list"));
        d.tap("btn_notification");
        assertTrue(d.screen(), d.screen().contains("frag_message_list"));
    }
}

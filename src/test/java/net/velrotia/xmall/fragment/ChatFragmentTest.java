package net.velrotia.xmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat tab (J10): conversations after the IM login, their online status, deleting them. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void say(String peer, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    @Test
    public void chatTabListsConversationsWithTheirStatusAndDeletesThem() {
        say("supplierA", "有货吗");
        say("supplierB", "发货了吗");
        server.answer("POST", "/api/im/horn/users/status.jhtml", "{\"data\":[{\"To_Account\":\"supplierA\",\"State\":\"Online\"}]}");
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_order");
        assertEquals("g7", TIMManager.getInstance().getLoginUser());
        ListView list = (ListView) d.find("ll_message");
        assertEquals(2, list.getAdapter().getCount());
        String body = server.last("POST", "/api/im/horn/users/status.jhtml").body;
        assertTrue(body, body.contains("supplierA") && body.contains("supplierB"));
        assertTrue(d.screen(), d.screen().contains("[在线]") && d.screen().contains("发货了吗"));

        list.getChildAt(0).performClick();
        d.settle();
        assertTrue(d.current() instanceof MyChatActivity);
        d.back();
        d.tap("deleteBtn");
        d.tap("deleteBtn");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }
}

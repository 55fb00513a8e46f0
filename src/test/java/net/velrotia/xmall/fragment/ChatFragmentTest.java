/*
 * Checks the chat tab after the app's IM login: canned answers supply the user's IM name and
 * signature, the messages and profiles handed over after login, and the online states. The single
 * test runs in order: open the main screen, switch to the chat tab, check the list and its unread
 * count, search it, open a conversation to send and recall a message, then delete the
 * conversations.
 */
package net.velrotia.xmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat tab: conversations after the IM login, their names and online status, search, a recall's line, deleting them. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void chatTabListsConversationsWithNamesAndStatusFindsAndDeletesThem() {
        // two suppliers' messages that the IM service hands over after login; only one has a nickname
        server.answer("GET", "/stand-in/imsdk", "{\"messages\":[{\"sender\":\"supplierA\",\"text\":\"有货吗\"},"
                + "{\"sender\":\"supplierB\",\"text\":\"发货了吗\"}],\"profiles\":[{\"identifier\":\"supplierA\",\"nickName\":\"配件城老张\"}]}");
        // Only supplierA is reported online; supplierB has no entry in this answer.
        server.answer("POST", "/api/im/horn/users/status.jhtml", "{\"data\":[{\"To_Account\":\"supplierA\",\"State\":\"Online\"}]}");
        // The username g7 from this answer is the one the IM login is expected to use.
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        // The signature returned here goes with that username into the IM login.
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_order");
        assertEquals("g7", TIMManager.getInstance().getLoginUser());
        ListView list = (ListView) d.find("ll_message");
        // One conversation per sender, since each sender has one message.
        assertEquals(2, list.getAdapter().getCount());
        String body = server.last("POST", "/api/im/horn/users/status.jhtml").body;
        // Both senders' IDs are asked for in the one status request.
        assertTrue(body, body.contains("supplierA") && body.contains("supplierB"));
        assertTrue(d.screen(), d.screen().contains("[在线]") && d.screen().contains("发货了吗"));
        // A conversation shows its profile nickname where one exists and the raw identifier
        // otherwise.
        assertTrue(d.screen(), d.screen().contains("\"配件城老张\"") && d.screen().contains("\"supplierB\""));
        assertEquals("2", ((TextView) d.find("messageCount")).getText().toString()); // unread on the tab

        // Search matches the shown nickname; the box is cleared before each new term so the full
        // list returns.
        d.type("et_search", "老张");
        assertEquals(1, list.getAdapter().getCount());
        d.type("et_search", "");
        d.type("et_search", "supplierB");
        // Searching by identifier finds supplierB, whose conversation name is that identifier.
        assertEquals("supplierB", ((Conversation) list.getAdapter().getItem(0)).getName());
        d.type("et_search", "");

        d.pick(0, "ll_message");
        assertTrue(d.current() instanceof MyChatActivity);
        // C10 seen from the list: a recalled message's line shows the recall words, not its summary, a nudge's as a text's
        d.tap("+");
        d.tap("戳一下");
        d.hold("fl_chat_right_message 1");
        d.tap("撤回");
        d.back();
        assertTrue(d.screen(), d.screen().contains("你撤回了一条消息") && !d.screen().contains("[戳一下]"));
        // Two conversations, two taps on deleteBtn; both the adapter and the IM manager's own list
        // are then expected empty.
        d.tap("deleteBtn");
        d.tap("deleteBtn");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }
}

package net.velrotia.chaim;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C10 seen from the chat list: a recalled message's line shows the recall words, not its text. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecallSummaryTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void recalledMessageReadsAsRecalledInTheChatList() {
        server.answer("GET", "/stand-in/imsdk", "{\"messages\":[{\"sender\":\"supplierA\",\"text\":\"有货吗\"}]}");
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig7\"}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_order");
        d.pick(0, "ll_message");
        d.type("edit_input", "你好");
        d.tap("发送");
        d.hold("list 1");
        d.tap("撤回");
        d.back();
        assertTrue(d.screen(), d.screen().contains("你撤回了一条消息") && !d.screen().contains("你好"));
    }
}

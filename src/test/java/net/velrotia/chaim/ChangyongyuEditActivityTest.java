/*
 * Robolectric tests for the quick-reply editor, which is reached through the chat's plus panel.
 * Sign-in and sign-out reuse a MyChatActivityTest instance. Each test stubs the quick-reply
 * endpoints, opens the editor on a given list, then checks toasts, screen text and the JSON bodies
 * posted.
 */
package net.velrotia.chaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.velrotia.chaim.ui.ChangyongyuEditActivity;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Managing the quick replies (job C9), opened from the chat's quick-reply picker. */
@RunWith(RobolectricTestRunner.class)
public class ChangyongyuEditActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built directly rather than run by JUnit, so its own server rule is never applied; only its
     * sign-in and sign-out code is reused.
     */
    private final MyChatActivityTest chat = new MyChatActivityTest();

    @Before
    public void signIn() {
        chat.signIn();
    }

    @After
    public void signOut() {
        chat.signOut();
    }

    private AppDriver openEditor(String replies) {
        // The stub must be in place before the chat opens, because the chat requests the list as
        // soon as it opens.
        server.answer("POST", "/im/customText/list", MyChatActivityTest.quickReplies(replies));
        AppDriver d = MyChatActivityTest.openChat("s20");
        d.tap("+");
        d.tap("常用语");
        d.tap("编辑常用语");
        assertTrue(d.current() instanceof ChangyongyuEditActivity);
        return d;
    }

    private static void tapInRow(AppDriver d, int row, int id) {
        // Names a view inside a list row as its id's resource entry name plus the row index; for
        // example, R.id.tv_edit in row 1 becomes tv_edit 1.
        d.tap(d.current().getResources().getResourceEntryName(id) + " " + row);
    }

    private JsonObject sent(String path) {
        // server.last returns null when no such call was made, so this helper only works after the
        // matching request.
        return JsonParser.parseString(server.last("POST", path).body).getAsJsonObject();
    }

    @Test
    public void c9_addsEditsAndDeletesOwnQuickReplies() {
        server.answer("POST", "/im/customText/add", "{\"resultCode\":\"10001\"}");
        server.answer("POST", "/im/customText/update", "{\"resultCode\":\"10001\"}");
        server.answer("POST", "/im/customText/delete", "{\"resultCode\":\"10001\"}");
        AppDriver d = openEditor("[{\"Id\":\"1\",\"CustomText\":\"在的\",\"Flag\":\"0\"},{\"Id\":\"2\",\"CustomText\":\"今天发货\",\"Flag\":\"1\"}]");
        assertTrue(d.screen().contains("\"在的\" \"编辑\" \"删除\""));
        d.tap("+新增(2/10)");
        d.type("et_input", "明天到货");
        d.tap("保存");
        assertEquals("添加成功", d.lastToast());
        assertEquals("明天到货", sent("/im/customText/add").get("CustomText").getAsString());
        assertEquals("g7", sent("/im/customText/add").get("TIM_Id").getAsString());

        // Row 1 is the second entry, Id 2. The reload after the add returns the same two entries,
        // so it is still row 1.
        tapInRow(d, 1, R.id.tv_edit);
        assertEquals("今天发货", ((EditText) d.find("et_input")).getText().toString());
        d.type("et_input", "今天下午发货");
        d.tap("保存");
        assertEquals("编辑成功", d.lastToast());
        assertEquals("2", sent("/im/customText/update").get("Id").getAsString());
        assertEquals("今天下午发货", sent("/im/customText/update").get("CustomText").getAsString());

        tapInRow(d, 1, R.id.tv_delete);
        assertTrue(d.screen().contains("确定删除吗？"));
        d.tap("确定");
        assertEquals("删除成功", d.lastToast());
        assertEquals("2", sent("/im/customText/delete").get("Id").getAsString());
        // Counts every list fetch made while opening the chat and the editor and after the three
        // changes; five are expected, so a missing or extra reload fails here.
        assertEquals(5, server.calls().stream().filter(c -> c.path.equals("/im/customText/list")).count());
    }

    @Test
    public void c9_refusesSystemRepliesEmptyTextAndAnEleventh() {
        // Entry Id 0 is the only one with Flag 0, the flag this test expects to be refused. The
        // loop appends Ids 1 to 9, giving ten entries, the limit the add button shows.
        StringBuilder ten = new StringBuilder("[{\"Id\":\"0\",\"CustomText\":\"系统\",\"Flag\":\"0\"}");
        for (int i = 1; i < 10; i++) {
            ten.append(",{\"Id\":\"").append(i).append("\",\"CustomText\":\"r").append(i).append("\",\"Flag\":\"1\"}");
        }
        AppDriver d = openEditor(ten + "]");
        tapInRow(d, 0, R.id.tv_delete);
        assertEquals("此常用语为系统默认常用语，无法操作！", d.lastToast());
        d.tap("+新增(10/10)");
        assertEquals("最多10条", d.lastToast());

        tapInRow(d, 1, R.id.tv_edit);
        d.type("et_input", "");
        d.tap("保存");
        assertTrue(d.find("et_input") != null);
        assertEquals(null, server.last("POST", "/im/customText/update"));
    }
}

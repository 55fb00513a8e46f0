/*
 * Drives the Q&A profile screens through AppDriver for user 31, the wenda id that Qa.open stores,
 * with canned server answers queued by path. Each test taps views by id or by visible text, then
 * checks the screen dump, toasts, and the parameters the server logged. One test walks the profile
 * tab and its four list screens and checks that the info reloads when the tab is reopened. The
 * others cover retrying a failed page, removing and adding good-at topics, and viewing user 8's
 * profile from a question.
 */
package net.velrotia.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W14-W16: the Q&A profile tab, its lists, "good at" topics, and another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Paths follow /wenda/user/{me}/see/user/{whom}; both ids are 31 here, so this is the user's
     * own profile.
     */
    static final String ME = "/wenda/user/31/see/user/31";
    static final String GOOD_AT = ME + "/goodAt/topic/list.jhtml";
    /**
     * A question list with no entries, used to bring the followed-questions screen to its empty
     * state.
     */
    static final String EMPTY_QUESTIONS = "{\"success\":true,\"data\":{\"questions\":[]}}";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a user-info answer with the given name. Every counter is a JSON string.
     * goodAtTopicsMsg contains a b tag, and the topicsText check expects the screen to show only
     * its text, 擅长制动.
     */
    private static String user(String name) {
        return "{\"success\":true,\"data\":{\"user\":{\"userName\":\"" + name + "\",\"groupName\":\"技师\",\"province\":\"浙江\",\"city\":\"杭州\","
                + "\"reputation\":\"120\",\"coins\":\"20\",\"questionsNum\":\"1\",\"questionsFocusNum\":\"2\",\"topicsNum\":\"3\","
                + "\"goodAtTopicsNum\":\"1\",\"vehiclesNum\":\"1\",\"goodAtTopicsMsg\":\"擅长<b>制动</b>\"}}}";
    }

    @Test
    public void profileCountersAndLists() {
        server.answer("GET", ME + "/info.jhtml", user("张师傅"));
        server.answer("POST", ME + "/add/question/list.jhtml", WendaFeedTest.QUESTIONS);
        server.answer("POST", ME + "/care/question/list.jhtml", EMPTY_QUESTIONS);
        server.answer("POST", ME + "/care/topic/list.jhtml", "{\"success\":true,\"data\":{\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]}}");
        server.answer("GET", ME + "/care/vehicle/list.jhtml", "{\"success\":true,\"data\":{\"vehicles\":[{\"vehicleId\":\"6-60\",\"vehicleName\":\"一汽大众速腾\"}]}}");
        AppDriver d = Qa.open(WendaMainActivity.class);
        d.tap("mineTabBtn");
        String screen = d.screen();
        // The name and level views must appear consecutively in the dump, with the level on the
        // next line, indented.
        assertTrue(screen, screen.contains("myNameText AppCompatTextView \"张师傅\"\n  myLevelText AppCompatTextView \"技师\""));
        // Province and city are joined by two spaces.
        assertTrue(screen, screen.contains("myLocationText AppCompatTextView \"浙江  杭州\""));
        assertTrue(screen, screen.contains("questionFollowNumText AppCompatTextView \"2\""));
        assertTrue(screen, screen.contains("topicsText AppCompatTextView \"擅长制动\""));

        d.tap("questionsLayout");
        assertEquals("31", server.last("POST", ME + "/add/question/list.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("刹车片异响怎么办"));
        d.back();
        d.tap("questionFollowLayout");
        assertEquals("1", server.last("POST", ME + "/care/question/list.jhtml").param("pageNo"));
        // An empty result shows the no-data text, and the list view is absent from the screen.
        assertTrue(d.find("暂无数据") != null && d.find("mineQuestionFollowList") == null);
        d.back();
        d.tap("topicFollowLayout");
        assertEquals("31", server.last("POST", ME + "/care/topic/list.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("\"制动\""));
        d.back();
        d.tap("vehicleFollowLayout");
        // The dump must contain the vehicle name twice, the second time broken across a line.
        assertTrue(d.screen(), d.screen().contains("\"一汽大众速腾\" \"一汽大\n众速腾\""));
        d.back();

        // Leaving the profile tab and coming back fetches the info again, so info.jhtml is called
        // twice in all.
        d.tap("questionTabBtn");
        d.tap("mineTabBtn");
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(ME + "/info.jhtml")).count());
    }

    @Test
    public void aFailedPageOfMyQuestionsCanBeAskedForAgain() {
        server.answer("POST", ME + "/add/question/list.jhtml", WendaFeedTest.QUESTIONS);
        // Answers on one path are served in order: page 1 succeeds, the next request gets the 500,
        // and the third answer serves the retry.
        server.answer("POST", ME + "/add/question/list.jhtml", 500, "{\"success\":false,\"msg\":\"系统繁忙\"}");
        server.answer("POST", ME + "/add/question/list.jhtml", WendaFeedTest.QUESTIONS);
        AppDriver d = Qa.open(MineQuestionsActivity.class, "userId", "31");
        // Opening the screen consumes the first answer as page 1, so this tap asks for page 2 and
        // meets the failure.
        d.tap("点击加载更多");
        assertEquals("系统繁忙", d.lastToast());
        d.tap("点击加载更多");
        // Both page-2 requests are counted, so the failure did not advance the page number.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(ME + "/add/question/list.jhtml") && "2".equals(c.param("pageNo"))).count());
    }

    /**
     * Opens the profile tab and then the good-at screen. The answer sets mine to true; in the
     * other-user test, where mine is false, the delete and add controls are absent.
     */
    private AppDriver openGoodAt() {
        server.answer("GET", ME + "/info.jhtml", user("张师傅"));
        server.answer("GET", GOOD_AT, "{\"success\":true,\"data\":{\"mine\":true,\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]}}");
        AppDriver d = Qa.open(WendaMainActivity.class);
        d.tap("mineTabBtn");
        d.tap("goodAtLayout");
        return d;
    }

    @Test
    public void removesAGoodAtTopicAfterConfirming() {
        // The delete path mirrors the see path, ending in goodAt/topic/{topicId}; topic 3 is the
        // only listed one.
        server.answer("GET", "/wenda/user/31/delete/user/31/goodAt/topic/3.jhtml", "{\"success\":true,\"msg\":\"移除成功\"}");
        AppDriver d = openGoodAt();
        assertTrue(d.screen(), d.screen().contains("\"制动\" \"删除话题\""));
        d.tap("删除话题");
        assertTrue(d.screen(), d.screen().contains("确定要移除吗？"));
        d.tap("暂不移除");
        // Cancelling the dialog sends no delete request.
        assertNull(server.last("GET", "/wenda/user/31/delete/user/31/goodAt/topic/3.jhtml"));
        d.tap("删除话题");
        d.tap("确定移除");
        assertEquals("移除成功", d.lastToast());
        // The good-at list is fetched twice: once on open and once after the removal.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(GOOD_AT)).count());
    }

    @Test
    public void addsGoodAtTopics() {
        server.answer("POST", "/wenda/user/31/search/user/31/goodAt/topic/list.jhtml", "{\"success\":true,\"data\":{\"topics\":["
                + "{\"id\":3,\"topicTitle\":\"制动\",\"isGoodAt\":1},{\"id\":4,\"topicTitle\":\"制动液\",\"isGoodAt\":0}]}}");
        server.answer("POST", "/wenda/user/31/add/user/31/goodAt/topic.jhtml", Qa.OK);
        AppDriver d = openGoodAt();
        d.tap("addTopicBtn");
        d.tap("submitBtn");
        // Submitting with nothing selected is refused with a toast and sends nothing.
        assertEquals("请选择一个话题", d.lastToast());
        ((EditText) d.find("tagsEditText")).append("制动");
        // settle lets the search request triggered by the text change run before its parameters
        // are read.
        d.settle();
        assertEquals("制动", server.last("POST", "/wenda/user/31/search/user/31/goodAt/topic/list.jhtml").param("topicTitle"));
        // Taps the second add button, the topic whose isGoodAt is 0; topic 3, already marked, is
        // not part of what gets submitted.
        d.tap("addTopicBtn 1");
        d.tap("submitBtn");
        // Topic ids are sent as strings inside a JSON object under topics.
        assertEquals("{\"topics\":[{\"id\":\"4\",\"topicTitle\":\"制动液\"}]}",
                server.last("POST", "/wenda/user/31/add/user/31/goodAt/topic.jhtml").param("topics"));
        // After the submit, the good-at screen is current again and has reloaded its list, two
        // fetches in all.
        assertEquals("MineGoodAtActivity", d.current().getClass().getSimpleName());
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(GOOD_AT)).count());
    }

    @Test
    public void seesAnotherUsersProfileFromAQuestion() {
        server.answer("POST", QuestionDetailTest.BY_AGREE, QuestionDetailTest.DETAIL);
        server.answer("GET", "/wenda/user/31/see/user/8/info.jhtml", user("李师傅"));
        server.answer("GET", "/wenda/user/31/see/user/8/goodAt/topic/list.jhtml", "{\"success\":true,\"data\":{\"mine\":false,\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]}}");
        // questionId is passed as an Integer; Qa.open adds Integer and String extras with their
        // own types.
        AppDriver d = Qa.open(QuestionDetailActivity.class, "questionId", 5);
        d.tap("userLayout");
        assertEquals("OtherIndexActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("titleNameText AppCompatTextView \"李师傅\""));
        d.tap("goodAtLayout");
        // The good-at screen receives the other user's id as a String extra.
        assertEquals("8", d.current().getIntent().getStringExtra("userId"));
        assertTrue(d.screen(), d.screen().contains("\"制动\""));
        // With mine false, neither the delete control nor the add button is on screen.
        assertNull(d.find("删除话题"));
        assertNull(d.find("addTopicBtn"));
    }
}

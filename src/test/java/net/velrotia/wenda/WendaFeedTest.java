/*
 * Signs in to the shop app, has the Q&A login reply with user id 31, and checks the Q&A feed and
 * search screens. openQaTab is shared by both tests. It registers the login and date-sorted list
 * replies before the main screen opens and its Q&A tab is tapped.
 */
package net.velrotia.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** W1 (question feed), W2 (search), entered from the main screen's Q&A tab after the Q&A login. */
@RunWith(RobolectricTestRunner.class)
public class WendaFeedTest {
    /**
     * hasNext true makes the feed offer a load-more row, and bountyCoin 3 is shown after the
     * title.
     */
    static final String QUESTIONS = "{\"success\":true,\"data\":{\"hasNext\":true,\"questions\":[{\"id\":5,\"title\":\"刹车片异响怎么办\","
            + "\"bountyCoin\":3,\"answerCount\":2,\"createDateMsg\":\"1天前\",\"user\":{\"userName\":\"李师傅\"}}]}}";

    @Rule
    public ServerRule server = new ServerRule();

    static AppDriver openQaTab(ServerRule server) {
        Garage.signIn();
        server.answer("POST", "/wenda/user/login.jhtml", "{\"success\":true,\"data\":{\"userId\":31}}");
        server.answer("POST", "/wenda/question/list/byDateDesc.jhtml", QUESTIONS);
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_wenda");
        return d;
    }

    @Test
    public void feedLoadsWithTheQaIdAndOpensAQuestion() {
        server.answer("GET", "/api/middleSlider/hotInfo/wenda.jhtml", "{\"success\":true,\"data\":{\"hotInfoList\":[{\"imageUrl\":\"a.png\"},{\"imageUrl\":\"b.png\"}]}}");
        server.answer("POST", "/wenda/question/list/byHotAnswer.jhtml", "{\"success\":true,\"data\":{\"questions\":[{\"id\":6,\"title\":\"空调不制冷\",\"bountyCoin\":0,"
                + "\"hotAnswer\":{\"userName\":\"王师傅\",\"createDateMsg\":\"2小时前\",\"answerContent\":\"加氟\"}}]}}");
        AppDriver d = openQaTab(server);
        // The Q&A login is sent with the shop app's own user id and userType garage. Later Q&A
        // requests carry 31, taken from the login reply.
        assertEquals(String.valueOf(Garage.USER_ID), server.last("POST", "/wenda/user/login.jhtml").param("userId"));
        assertEquals("garage", server.last("POST", "/wenda/user/login.jhtml").param("userType"));
        ServerRule.Call list = server.last("POST", "/wenda/question/list/byDateDesc.jhtml");
        assertEquals("31", list.param("userId"));
        assertEquals("1", list.param("pageNo"));
        // The high-coin list is also requested with the Q&A id.
        assertEquals("31", server.last("POST", "/wenda/question/list/byHighCoinsDesc.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("刹车片异响怎么办\" \"3\""));
        // Two slider images give two indicator dots.
        assertEquals(2, ((ViewGroup) d.find("dotsGroup")).getChildCount());
        // Page 2 of the pager shows the hot-answer list from its own reply.
        d.pick(2, "viewpager");
        assertTrue(d.screen(), d.screen().contains("\"空调不制冷\" \"王师傅\" \"2小时前\" \"加氟\""));
        d.pick(0, "viewpager");

        // Load-more asks for page 2 of the date-sorted list.
        d.tap("点击加载更多");
        assertEquals("2", server.last("POST", "/wenda/question/list/byDateDesc.jhtml").param("pageNo"));
        d.pick(1, "questionNewList");
        assertEquals("QuestionDetailActivity", d.current().getClass().getSimpleName());
        // The question id reaches the detail screen as an int extra, the form QuestionDetailTest
        // opens it with.
        assertEquals(5, d.current().getIntent().getIntExtra("questionId", 0));
    }

    @Test
    public void searchSuggestsThenListsResults() {
        AppDriver d = openQaTab(server);
        server.answer("POST", "/wenda/question/searchByNameCombobox.jhtml", QUESTIONS);
        d.tap("searchBtn");
        // Input of spaces alone counts as empty: the search gives a toast and the search screen
        // stays.
        d.type("searchEdit", "  ");
        d.tap("searchText");
        assertEquals("请输入搜索内容", d.lastToast());
        assertEquals("QuestionSearchActivity", d.current().getClass().getSimpleName());

        // Typing fetches suggestions with the text as keywords, and row 0 shows the matching
        // title.
        d.type("searchEdit", "刹车");
        ServerRule.Call suggest = server.last("POST", "/wenda/question/searchByNameCombobox.jhtml");
        assertEquals("31", suggest.param("userId"));
        assertEquals("刹车", suggest.param("keywords"));
        assertTrue(d.screen(), d.screen().contains("row 0: \"刹车片异响怎么办\""));

        server.answer("POST", "/wenda/question/searchByName.jhtml", "{\"success\":true,\"data\":{\"questions\":[]}}");
        d.tap("searchText");
        ServerRule.Call search = server.last("POST", "/wenda/question/searchByName.jhtml");
        assertEquals("刹车", search.param("keywords"));
        assertEquals("1", search.param("pageNo"));
        assertEquals("31", search.param("userId"));
        // An empty result list shows the no-data text and no list view.
        assertTrue(d.find("暂无数据") != null && d.find("searchQuestionsList") == null);
    }
}

/*
 * Exercises asking a question: the title, bounty and time rules on the form, the topic step that
 * follows it, the vehicle picker, and the multipart body finally submitted. answerBountyAndBalance
 * stubs the bounty bands and a balance of 20 coins that the bounty dialog reads. Tests type into
 * fields by id, tap by id or by text, and check toasts, the screen dump and the server log.
 */
package net.velrotia.wenda;

import static net.velrotia.wenda.Qa.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.velrotia.wenda.bean.QuestionCreateUpdateVO;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W3: asking a question from the feed's button, with a bounty and topics. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCreateTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Two bounty bands, 0 to 10 and 10 to 50, each listing its allowed time limits as
     * comma-separated text. The balance of 20 caps the bounty the form accepts.
     */
    private void answerBountyAndBalance() {
        server.answer("POST", "/wenda/question/list/coinBountySet.jhtml", "{\"success\":true,\"data\":{\"coinBountySet\":["
                + "{\"coinScopeStart\":0,\"coinScopeEnd\":10,\"permissions\":\"3天内\"},"
                + "{\"coinScopeStart\":10,\"coinScopeEnd\":50,\"permissions\":\"24小时内,48小时内\"}]}}");
        server.answer("GET", "/wenda/user/31/info.jhtml", "{\"success\":true,\"data\":{\"user\":{\"coins\":\"20\"}}}");
    }

    @Test
    public void asksFromTheFeedAndTheFeedReloads() {
        answerBountyAndBalance();
        server.answer("POST", "/wenda/topic/list/byHot.jhtml", "{\"success\":true,\"data\":{\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]}}");
        server.answer("POST", "/wenda/topic/list/byTitle.jhtml", "{\"success\":true,\"data\":{\"topics\":[]}}");
        server.answer("POST", "/wenda/question/add.jhtml", Qa.OK);
        AppDriver d = WendaFeedTest.openQaTab(server);
        d.tap("questionFloating");
        assertEquals("QuestionCreateActivity", d.current().getClass().getSimpleName());
        assertEquals("31", server.last("POST", "/wenda/question/list/coinBountySet.jhtml").param("userId"));

        d.type("questionTitleText", "刹车片异响该怎么处理呢");
        d.type("questionContextText", "前轮");
        d.tap("createCionLayout");
        // 15 is within the balance and falls in the 10 to 50 band.
        d.type("createOfferNumEditText", "15");
        d.tap("positiveButton");
        d.tap("anonymousText");
        d.tap("submitBtn");
        assertEquals("QuestionCreateTopicActivity", d.current().getClass().getSimpleName());
        assertEquals("31", server.last("POST", "/wenda/topic/list/byHot.jhtml").param("userId"));
        d.tap("提交");
        assertEquals("请选择一个话题", d.lastToast());
        d.tap("添加话题");
        ((EditText) d.find("tagsEditText")).append("异响");
        d.settle();
        d.tap("添加话题");
        d.tap("提交");
        String body = server.last("POST", "/wenda/question/add.jhtml").body;
        assertEquals("31", part(body, "userId"));
        assertEquals("刹车片异响该怎么处理呢", part(body, "title"));
        assertEquals("前轮", part(body, "detail"));
        assertEquals("15", part(body, "bountyCoin"));
        // No time limit was picked, so the limit goes out as 不限, the text that heads the time
        // list.
        assertEquals("不限", part(body, "bountyCoinMsg"));
        // Tapping anonymousText switched anonymous to true.
        assertEquals("true", part(body, "anonymous"));
        // The hot topic chosen from the list keeps its id; the topic typed by hand is sent with an
        // empty id.
        assertEquals("{\"topics\":[{\"id\":\"3\",\"topicTitle\":\"制动\"},{\"id\":\"\",\"topicTitle\":\"异响\"}]}", part(body, "topics"));
        assertEquals("MainActivity", d.current().getClass().getSimpleName());
        // After submitting, the app returns to the main screen, and the feed has requested its
        // first page twice: once when opened and once after the question was added.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/wenda/question/list/byDateDesc.jhtml")).count());
    }

    @Test
    public void titleBountyAndTimeRules() {
        answerBountyAndBalance();
        AppDriver d = Qa.open(QuestionCreateActivity.class);
        d.tap("submitBtn");
        assertEquals("标题不能为空", d.lastToast());
        d.type("questionTitleText", "刹车异响");
        d.tap("submitBtn");
        // The title needs at least ten characters; the one typed has four.
        assertEquals("标题不足10个字", d.lastToast());

        d.tap("createCionLayout");
        assertTrue(d.screen(), d.screen().contains("当前修车币余额：20"));
        d.type("createOfferNumEditText", "abc");
        d.tap("positiveButton");
        assertEquals("悬赏修车币只能为数字格式", d.lastToast());
        d.type("createOfferNumEditText", "30");
        d.tap("positiveButton");
        // 30 is more than the balance of 20, so the field is set back to 20 and a toast warns.
        assertEquals("修车币最大输入数量为20", d.lastToast());
        assertTrue(d.screen(), d.screen().contains("createOfferNumEditText AppCompatEditText \"20\""));
        d.type("createOfferNumEditText", "11");
        d.tap("positiveButton");
        d.tap("createDateLayout");
        // For a bounty of 11 the 10 to 50 band applies, so the list shows 不限 followed by that
        // band's two limits from its permissions text.
        assertTrue(d.screen(), d.screen().contains("(3 rows shown)\n    row 0: \"不限\"\n    row 1: \"24小时内\"\n    row 2: \"48小时内\""));
        // Row 2 is 48小时内, which then shows as the chosen time.
        d.pick(2, null);
        assertTrue(d.screen(), d.screen().contains("createOfferNumText AppCompatTextView \"11\""));
        assertTrue(d.screen(), d.screen().contains("createDateNumText AppCompatTextView \"48小时内\""));
    }

    @Test
    public void picksAVehicleDownToTheEngine() {
        answerBountyAndBalance();
        server.answer("POST", "/shop/vehicle/makes.jhtml", "{\"success\":true,\"data\":[{\"name\":\"D\",\"vehicleMakes\":[{\"id\":6,\"name\":\"大众\"}]}]}");
        server.answer("POST", "/shop/vehicle/models.jhtml", "{\"success\":true,\"data\":[{\"name\":\"一汽大众\",\"vehicleModels\":[{\"id\":60,\"makeId\":6,\"name\":\"速腾\"}]}]}");
        server.answer("POST", "/shop/vehicle/submodels.jhtml", "{\"success\":true,\"data\":[{\"makeId\":\"6\",\"modelId\":\"60\",\"year\":\"2015\",\"engineId\":\"9\",\"name\":\"2015款 1.4T\"}]}");
        AppDriver d = Qa.open(QuestionCreateActivity.class);
        d.tap("selectVehicleLayout");
        // The first make list is requested with isUsed set to 0.
        assertEquals("0", server.last("POST", "/shop/vehicle/makes.jhtml").param("isUsed"));
        d.pick(1, "expandableListView");
        assertEquals("6", server.last("POST", "/shop/vehicle/models.jhtml").param("makeId"));
        d.pick(1, "modelExpandableListView");
        ServerRule.Call years = server.last("POST", "/shop/vehicle/submodels.jhtml");
        assertEquals("6", years.param("makeId"));
        assertEquals("60", years.param("modelId"));
        d.pick(0, "yearListView");
        assertEquals("QuestionCreateActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("vehicleNameText AppCompatTextView \"大众 速腾 2015款 1.4T\""));

        d.type("questionTitleText", "速腾刹车片异响怎么处理");
        d.tap("submitBtn");
        QuestionCreateUpdateVO question = (QuestionCreateUpdateVO) d.current().getIntent().getSerializableExtra("questionData");
        // The vehicle code joins makeId, modelId, year and engineId with hyphens, so 6, 60, 2015
        // and 9 give 6-60-2015-9.
        assertEquals("6-60-2015-9", question.getCreateVehicleCode());
    }
}

/*
 * Opens the Q&A home and walks its topic and vehicle tabs down to a topic or vehicle detail,
 * checking the requests each screen sends and what it shows. The detail replies borrow the
 * question array from WendaFeedTest.QUESTIONS. Follow state comes from topicFocus or vehicleFocus
 * in the replies.
 */
package net.velrotia.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W12 (topics) and W13 (vehicles), from the Q&A home's tabs (the home screen's Q&A tile opens WendaMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopicVehicleTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void browsesTopicsAndFollowsOne() {
        server.answer("POST", "/wenda/topic/list/plaza.jhtml", "{\"success\":true,\"data\":{\"topics\":["
                + "{\"id\":3,\"topicTitle\":\"制动\",\"topicDescription\":\"刹车系统\"}]}}");
        // Splitting QUESTIONS at its questions key and taking the rest gives the array plus two
        // closing braces. Those braces close this reply's data object and then the whole reply.
        server.answer("POST", "/wenda/question/list/byTopic/3.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,"
                + "\"topic\":{\"topicTitle\":\"制动\",\"topicDescription\":\"刹车系统\",\"topicFocus\":0},"
                + "\"relatedTopics\":[{\"id\":4,\"topicTitle\":\"轮胎\"}],\"questions\":" + WendaFeedTest.QUESTIONS.split("\"questions\":")[1]);
        server.answer("POST", "/wenda/topic/3/focus.jhtml", Qa.OK);
        server.answer("POST", "/wenda/topic/3/unFocus.jhtml", Qa.OK);
        AppDriver d = Qa.open(WendaMainActivity.class);
        d.tap("topicTabBtn");
        // The topic tab loads the topic plaza with the Q&A user id.
        assertEquals("31", server.last("POST", "/wenda/topic/list/plaza.jhtml").param("userId"));
        // Row 0 is topic 3, whose detail comes from the by-topic question list starting at page 1.
        d.pick(0, "topicListView");
        assertEquals("TopicDetailActivity", d.current().getClass().getSimpleName());
        ServerRule.Call detail = server.last("POST", "/wenda/question/list/byTopic/3.jhtml");
        assertEquals("31", detail.param("userId"));
        assertEquals("1", detail.param("pageNo"));
        // topicFocus 0 shows the follow label, and related topic 4 is listed by its title.
        assertTrue(d.screen(), d.screen().contains("\"制动\" \"关注\" \"刹车系统\" \"相关话题\" \"轮胎\""));
        assertTrue(d.screen(), d.screen().contains("刹车片异响怎么办"));

        // Following swaps followBtn for cancelFollowBtn, and cancelling brings followBtn back.
        d.tap("followBtn");
        assertEquals("31", server.last("POST", "/wenda/topic/3/focus.jhtml").param("userId"));
        assertNull(d.find("followBtn"));
        d.tap("cancelFollowBtn");
        assertNotNull(server.last("POST", "/wenda/topic/3/unFocus.jhtml"));
        assertNotNull(d.find("followBtn"));

        d.tap("轮胎");
        // The related topic's id reaches the next screen as the string extra topticId, spelled as
        // it stands.
        assertEquals("4", d.current().getIntent().getStringExtra("topticId"));
        d.back();
        // Row 1 of the topic's list opens question 5 with an int id.
        d.pick(1, "topicDetailList");
        assertEquals(5, d.current().getIntent().getIntExtra("questionId", 0));
    }

    @Test
    public void browsesVehiclesAndFollowsAMake() {
        // The plaza reply has one hot vehicle and one make group holding make 6.
        server.answer("POST", "/wenda/vehicle/list/plaza.jhtml", "{\"success\":true,\"data\":{\"hotVehicles\":[{\"vehicleId\":\"6-60\",\"vehicleName\":\"速腾\"}],"
                + "\"makes\":[{\"name\":\"D\",\"vehicleMakes\":[{\"id\":6,\"name\":\"大众\"}]}]}}");
        server.answer("POST", "/wenda/vehicle/list/models.jhtml", "{\"success\":true,\"data\":{\"vehicle\":{\"vehicleFocus\":0},"
                + "\"models\":[{\"name\":\"一汽大众\",\"vehicleModels\":[{\"id\":60,\"makeId\":6,\"name\":\"速腾\"}]}]}}");
        server.answer("POST", "/wenda/vehicle/6/focus.jhtml", Qa.OK);
        server.answer("POST", "/wenda/question/list/byVehicle/6-60.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false,"
                + "\"vehicle\":{\"vehicleName\":\"速腾\",\"vehicleSearchName\":\"大众 <b>速腾</b>\",\"vehicleFocus\":1},"
                + "\"relatedVehicles\":[{\"vehicleId\":\"6-61\",\"vehicleName\":\"迈腾\"}],\"questions\":" + WendaFeedTest.QUESTIONS.split("\"questions\":")[1]);
        AppDriver d = Qa.open(WendaMainActivity.class);
        d.tap("vehicleTabBtn");
        assertEquals("31", server.last("POST", "/wenda/vehicle/list/plaza.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("\"速腾\""));
        // Picking index 2 requests the models of make 6.
        d.pick(2, "expandableListView");
        ServerRule.Call models = server.last("POST", "/wenda/vehicle/list/models.jhtml");
        assertEquals("31", models.param("userId"));
        assertEquals("6", models.param("makeId"));
        assertTrue(d.screen(), d.screen().contains("modelNameText AppCompatTextView \"大众\""));
        // vehicleFocus 0 in the models reply shows follow. Following posts make 6's focus and
        // brings up the cancel button.
        d.tap("followBtn");
        assertEquals("31", server.last("POST", "/wenda/vehicle/6/focus.jhtml").param("userId"));
        assertNotNull(d.find("cancelFollowBtn"));

        // Picking the model opens the vehicle detail for id 6-60, which matches the model's makeId
        // 6 and id 60.
        d.pick(1, "modelExpandableListView");
        assertEquals("QuestionVehicleDetailActivity", d.current().getClass().getSimpleName());
        ServerRule.Call detail = server.last("POST", "/wenda/question/list/byVehicle/6-60.jhtml");
        assertEquals("31", detail.param("userId"));
        assertEquals("1", detail.param("pageNo"));
        // vehicleFocus 1 shows the cancel label, and the bold tags in vehicleSearchName do not
        // appear in the shown text.
        assertTrue(d.screen(), d.screen().contains("\"速腾\" \"取消关注\" \"大众 速腾\" \"相关车型\" \"迈腾\""));
        d.tap("迈腾");
        assertEquals("6-61", d.current().getIntent().getStringExtra("vehicleId"));
    }
}

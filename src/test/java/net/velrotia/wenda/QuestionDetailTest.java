/*
 * Drives the question detail screen and the screens it leads to under Robolectric. Each test
 * registers canned JSON replies on the ServerRule before it acts, then checks the server's last
 * call for a path and the text on screen. Most tests start from openDetail, which queues DETAIL
 * for the by-agree answer list and opens question 5 with an int id. The question, the edit
 * permission and the answers all arrive in that one reply. A reply for a later action is
 * registered before the tap that triggers it.
 */
package net.velrotia.wenda;

import static net.velrotia.wenda.Qa.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.wenda.widget.TagsEditText;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** W4-W11: a question's detail screen, opened as the lists open it (int questionId), and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {
    /**
     * Question 5's detail field is itself a JSON string of three blocks: text, product 88 and an
     * image. The reply also holds one answer 11, which bestAnswerId names, and one topic 3.
     * questionEdit is false, carrying the message the menu's edit item is expected to show.
     */
    static final String DETAIL = "{\"success\":true,\"data\":{\"hasNext\":false,"
            + "\"permissions\":{\"questionEdit\":false,\"questionEditContent\":\"声望不足，不能编辑\"},"
            + "\"question\":{\"id\":5,\"title\":\"刹车片异响怎么办\",\"detail\":\"[{\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"踩刹车吱吱响\\\"},"
            + "{\\\"type\\\":\\\"product\\\",\\\"id\\\":88,\\\"name\\\":\\\"前刹车片\\\"},{\\\"type\\\":\\\"img\\\",\\\"url\\\":\\\"http://img/a.jpg\\\"}]\","
            + "\"user\":{\"userId\":8,\"userName\":\"李师傅\"},\"createDateMsg\":\"1天前\",\"focusCount\":4,\"viewCount\":9,\"answerCount\":1,"
            + "\"agreeCount\":2,\"isFocused\":0,\"bestAnswerId\":11,\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]},"
            + "\"answers\":[{\"id\":11,\"user\":{\"userId\":9,\"userName\":\"王师傅\"},\"commentCount\":2,\"agreeCount\":6,"
            + "\"answerContent\":\"[{\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"换刹车片\\\"}]\"}]}}";
    /**
     * The detail screen requests this answer list, sorted by agree count, when it opens. Counting
     * calls to this path therefore counts detail loads.
     */
    static final String BY_AGREE = "/wenda/answer/byQuestion/5/list/byAgreeCountDesc.jhtml";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The reply is registered before opening because the screen requests it as it starts.
     */
    private AppDriver openDetail() {
        server.answer("POST", BY_AGREE, DETAIL);
        return Qa.open(QuestionDetailActivity.class, "questionId", 5);
    }

    @Test
    public void readsTheQuestionAndItsAnswers() {
        AppDriver d = openDetail();
        ServerRule.Call call = server.last("POST", BY_AGREE);
        // 31 is the Q&A user id the assertions expect, and paging starts at 1.
        assertEquals("31", call.param("userId"));
        assertEquals("1", call.param("pageNo"));
        String screen = d.screen();
        // The check covers order as well as content: the texts appear in this sequence. Suffixes
        // are added to the date and to focusCount 4 and viewCount 9, and the product block is
        // rendered by its name.
        assertTrue(screen, screen.contains("\"刹车片异响怎么办\" \"李师傅\" \"1天前提问\" \"踩刹车吱吱响\" \"前刹车片\" \"制动\" \"4人关注\" \"9人浏览\""));
        assertTrue(screen, screen.contains("\"王师傅\" \"换刹车片\" \"2条评论\" \"6\""));
        // bestAnswerId 11 equals the one answer's id, so the adopted-answer mark is expected.
        assertNotNull(d.find("adoptImg"));
        d.tap("前刹车片");
        // The product block's numeric id 88 reaches the product page as the string extra goodsID.
        assertEquals("88", d.current().getIntent().getStringExtra("goodsID"));
        d.back();
        // The image block's url is handed to the viewer as a one-element list.
        d.tap("questionImg");
        assertEquals("[http://img/a.jpg]", d.current().getIntent().getStringArrayListExtra("imgList").toString());
        d.back();

        // Switching the sort tab requests the by-modify-date answer list from page 1.
        d.tap("按时间");
        assertEquals("1", server.last("POST", "/wenda/answer/byQuestion/5/list/byModifyDateDesc.jhtml").param("pageNo"));
        // Row 1 of the list is answer 11, and its id reaches the answer screen as a string.
        d.pick(1, "questionDetailList");
        assertEquals("QuestionAnswerListActivity", d.current().getClass().getSimpleName());
        assertEquals("11", d.current().getIntent().getStringExtra("answerId"));
    }

    @Test
    public void votesOnceAndFollowsThenUnfollows() {
        AppDriver d = openDetail();
        // Two replies are registered for the same path, in the order the two taps are expected to
        // get them. The first tap must show the refusal's msg as a toast, and the second vote goes
        // through.
        server.answer("POST", "/wenda/question/5/agree.jhtml", "{\"success\":false,\"msg\":\"不能给自己投票\"}");
        server.answer("POST", "/wenda/question/5/agree.jhtml", Qa.OK);
        d.tap("questionUpImg");
        assertEquals("不能给自己投票", d.lastToast());
        d.tap("questionUpImg");
        assertEquals("31", server.last("POST", "/wenda/question/5/agree.jhtml").param("userId"));
        // After the accepted vote the question's agree count shows 3 (2 plus 1), and the against
        // count beside it stays 0.
        assertTrue(d.screen(), d.screen().contains("\"9人浏览\" \"3\" \"0\""));
        // Once the question is voted up, a down-vote tap on it sends no request.
        d.tap("questionDownImg");
        assertNull(server.last("POST", "/wenda/question/5/against.jhtml"));

        server.answer("POST", "/wenda/answer/11/against.jhtml", Qa.OK);
        // The trailing 1 picks the answer row's down button rather than the question's. Answer
        // 11's against count then goes from 0 to 1, beside its 2 comments and 6 agrees.
        d.tap("questionDownImg 1");
        assertEquals("31", server.last("POST", "/wenda/answer/11/against.jhtml").param("userId"));
        assertTrue(d.screen(), d.screen().contains("\"2条评论\" \"6\" \"1\""));

        server.answer("POST", "/wenda/question/5/focus.jhtml", Qa.OK);
        server.answer("POST", "/wenda/question/5/unFocus.jhtml", Qa.OK);
        // isFocused 0 starts the button as follow. Each tap sends focus or unFocus in turn and
        // swaps the label.
        d.tap("followQuestionBtn");
        assertEquals("31", server.last("POST", "/wenda/question/5/focus.jhtml").param("userId"));
        assertTrue(d.screen().contains("followText AppCompatTextView \"取消关注\""));
        d.tap("followQuestionBtn");
        assertNotNull(server.last("POST", "/wenda/question/5/unFocus.jhtml"));
        assertTrue(d.screen().contains("followText AppCompatTextView \"关注问题\""));
    }

    /** The menu button slides the drawer in. */
    private static void openMenu(AppDriver d) {
        d.tap("menuBtn");
    }

    @Test
    public void menuGatesTopicEditingAndReportsWithAReason() {
        AppDriver d = openDetail();
        openMenu(d);
        // Menu item 3 is topic editing; with questionEdit false it shows questionEditContent as a
        // toast.
        d.pick(3, "questionMenuList");
        assertEquals("声望不足，不能编辑", d.lastToast());

        server.answer("POST", "/wenda/question/5/report.jhtml", "{\"success\":true,\"msg\":\"举报成功\"}");
        // Item 5 opens the report dialog, and confirming with an empty reason gives the
        // empty-input toast.
        d.pick(5, "questionMenuList");
        d.tap("dialogBtnConfirm");
        assertEquals("输入内容不能为空", d.lastToast());
        d.type("reportText", "广告");
        d.tap("dialogBtnConfirm");
        // The typed reason and the user id go as request parameters, and the reply's msg becomes
        // the toast.
        ServerRule.Call report = server.last("POST", "/wenda/question/5/report.jhtml");
        assertEquals("广告", report.param("reason"));
        assertEquals("31", report.param("userId"));
        assertEquals("举报成功", d.lastToast());
    }

    @Test
    public void invitesAndUninvitesUsers() {
        String users = "/wenda/question/5/inviteAnswer/user/list.jhtml";
        // User 40 is not yet invited (isInitedAnswer 0) and user 41 is (1). The invite tap
        // therefore reaches 40 and the cancel tap reaches 41.
        server.answer("POST", users, "{\"success\":true,\"data\":{\"users\":["
                + "{\"userId\":\"40\",\"userName\":\"赵工\",\"groupName\":\"技师\",\"goodAtTopicsMsg\":\"擅长制动\",\"isInitedAnswer\":0},"
                + "{\"userId\":\"41\",\"userName\":\"钱工\",\"groupName\":\"技师\",\"goodAtTopicsMsg\":\"\",\"isInitedAnswer\":1}]}}");
        server.answer("POST", "/wenda/question/5/inviteAnswer/user/40.jhtml", Qa.OK);
        server.answer("POST", "/wenda/question/5/unInviteAnswer/user/41.jhtml", Qa.OK);
        AppDriver d = openDetail();
        openMenu(d);
        // Menu item 4 opens the invite screen, which loads this user list.
        d.pick(4, "questionMenuList");
        assertEquals("QuestionDetailInviteActivity", d.current().getClass().getSimpleName());
        assertEquals("31", server.last("POST", users).param("userId"));
        assertTrue(d.screen(), d.screen().contains("overplusInviteText AppCompatTextView \"1\""));
        d.tap("邀请");
        assertEquals("31", server.last("POST", "/wenda/question/5/inviteAnswer/user/40.jhtml").param("userId"));
        d.tap("取消邀请");
        assertEquals("31", server.last("POST", "/wenda/question/5/unInviteAnswer/user/41.jhtml").param("userId"));
        // Three user-list requests in all are expected: the opening load plus two more, one around
        // each of the invite and the cancel.
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals(users)).count());
    }

    @Test
    public void answersAndTheDetailReloads() {
        AppDriver d = openDetail();
        d.tap("answerLayout");
        assertEquals("QuestionAnswerActivity", d.current().getClass().getSimpleName());
        assertTrue(d.screen(), d.screen().contains("questionTitleText AppCompatTextView \"刹车片异响怎么办\""));
        // An empty answer is stopped with a prompt toast.
        d.tap("submitBtn");
        assertEquals("请输入回答内容", d.lastToast());

        server.answer("POST", "/wenda/answer/add.jhtml", Qa.OK);
        d.type("questionAnswerText", "先检查刹车盘");
        d.tap("submitBtn");
        // The answer is posted as a multipart body, so its fields are read from named parts rather
        // than parameters.
        String body = server.last("POST", "/wenda/answer/add.jhtml").body;
        assertEquals("先检查刹车盘", part(body, "answerContent"));
        assertEquals("5", part(body, "questionId"));
        assertEquals("31", part(body, "userId"));
        assertEquals("QuestionDetailActivity", d.current().getClass().getSimpleName());
        // Success returns to the detail screen, which loads the answer list again: two by-agree
        // calls counting the first.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(BY_AGREE)).count());
    }

    @Test
    public void commentsOnAnAnswerAndRepliesToACommenter() {
        String comments = "/wenda/answer/11/comment/list/byDateDesc.jhtml";
        // Two replies are queued for the comment list. The empty one is for the first load, and
        // the one holding user 8's comment is for the reload after posting.
        server.answer("POST", comments, "{\"success\":true,\"data\":{\"answerComments\":[]}}");
        server.answer("POST", comments, "{\"success\":true,\"data\":{\"hasNext\":false,\"answerComments\":["
                + "{\"user\":{\"userId\":8,\"userName\":\"李师傅\"},\"content\":\"有道理\",\"modifyDateMsg\":\"刚刚\"}]}}");
        server.answer("POST", "/wenda/answer/11/comment/add.jhtml", Qa.OK);
        AppDriver d = openDetail();
        d.pick(1, "questionDetailList");
        assertEquals("31", server.last("POST", comments).param("userId"));
        // An empty comment list shows the placeholder text in place of the list view.
        assertTrue(d.find("暂无评论") != null && d.find("questionAnswerList") == null);

        // bottomLayout opens the comment input, and an empty submit sends no request.
        d.tap("bottomLayout");
        d.tap("submitBtn");
        assertNull(server.last("POST", "/wenda/answer/11/comment/add.jhtml"));
        d.type("toAnswePopEditText", "同意");
        d.tap("submitBtn");
        ServerRule.Call add = server.last("POST", "/wenda/answer/11/comment/add.jhtml");
        assertEquals("同意", add.param("content"));
        // A comment started from the bottom bar carries no toUserId. The list then reloads from
        // the second reply and shows the commenter.
        assertNull(add.param("toUserId"));
        assertTrue(d.screen(), d.screen().contains("\"李师傅\""));

        // Picking that comment's row makes the next comment a reply to its author, so toUserId is
        // 8.
        d.pick(0, "questionAnswerList");
        d.type("toAnswePopEditText", "谢谢");
        d.tap("submitBtn");
        assertEquals("8", server.last("POST", "/wenda/answer/11/comment/add.jhtml").param("toUserId"));
    }

    @Test
    public void editsTheTopicsWhenAllowed() {
        // With questionEdit turned on, menu item 3 opens the topic editor instead of showing the
        // toast.
        server.answer("POST", BY_AGREE, DETAIL.replace("\"questionEdit\":false", "\"questionEdit\":true"));
        AppDriver d = Qa.open(QuestionDetailActivity.class, "questionId", 5);
        openMenu(d);
        d.pick(3, "questionMenuList");
        assertEquals("QuestionDetailEditTopicActivity", d.current().getClass().getSimpleName());

        server.answer("POST", "/wenda/topic/list/byTitle.jhtml", "{\"success\":true,\"data\":{\"topics\":[{\"id\":4,\"topicTitle\":\"刹车盘\"}]}}");
        server.answer("POST", "/wenda/question/5/topicEdit.jhtml", Qa.OK);
        ((EditText) d.find("tagsEditText")).append("刹车");
        // Text typed into the tag field triggers a topic search by title once the driver settles.
        d.settle();
        assertEquals("刹车", server.last("POST", "/wenda/topic/list/byTitle.jhtml").param("topicTitle"));
        // The add button on the search result's row adds topic 4.
        d.tap("addTopicBtn 1");
        d.tap("submitBtn");
        ServerRule.Call edit = server.last("POST", "/wenda/question/5/topicEdit.jhtml");
        assertEquals("31", edit.param("userId"));
        // The sent topics are the existing topic 3 followed by the new topic 4. They go as one
        // JSON object whose ids have become strings.
        assertEquals("{\"topics\":[{\"id\":\"3\",\"topicTitle\":\"制动\"},{\"id\":\"4\",\"topicTitle\":\"刹车盘\"}]}", edit.param("topics"));
        // Saving returns to the detail screen, which reloads, so the by-agree list is counted
        // twice.
        assertEquals("QuestionDetailActivity", d.current().getClass().getSimpleName());
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(BY_AGREE)).count());
    }

    @Test
    public void deletingTheFirstOfTwoTopicsKeepsAndSendsTheSecond() {
        // The second replace gives the question two topics, 3 then 4, so the editor starts with
        // two tags.
        server.answer("POST", BY_AGREE, DETAIL.replace("\"questionEdit\":false", "\"questionEdit\":true")
                .replace("{\"id\":3,\"topicTitle\":\"制动\"}", "{\"id\":3,\"topicTitle\":\"制动\"},{\"id\":4,\"topicTitle\":\"刹车盘\"}"));
        AppDriver d = Qa.open(QuestionDetailActivity.class, "questionId", 5);
        openMenu(d);
        d.pick(3, "questionMenuList");
        server.answer("POST", "/wenda/question/5/topicEdit.jhtml", Qa.OK);
        ((EditText) d.find("tagsEditText")).getText().delete(0, "制动 ".length());
        // Deleting the first tag's title and the space after it leaves topic 4 as tag 0, still a
        // span.
        d.settle();
        TagsEditText.Tag first = ((TagsEditText) d.find("tagsEditText")).getTags().get(0);
        assertEquals("刹车盘", first.getSource());
        assertTrue(first.isSpan());
        // Only topic 4 is then sent.
        d.tap("submitBtn");
        assertEquals("{\"topics\":[{\"id\":\"4\",\"topicTitle\":\"刹车盘\"}]}",
                server.last("POST", "/wenda/question/5/topicEdit.jhtml").param("topics"));
    }

    @Test
    public void answerTakesPickedProductsOnce() {
        server.answer("POST", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"productDetail\":{\"id\":88,\"name\":\"前刹车片\","
                + "\"productImageData\":[]},\"specificationVal\":[],\"specifications\":[],\"salesDetail\":{\"productSale\":{}}}}");
        server.answer("POST", "/wenda/answer/add.jhtml", Qa.OK);
        // The answer screen is opened directly here, with questionId as a String rather than the
        // int the detail screen takes.
        AppDriver d = Qa.open(QuestionAnswerActivity.class, "questionId", "5");
        d.tap("productLayout");
        // questionType tells the product picker where a picked product is to go.
        assertEquals("question.product", d.current().getIntent().getStringExtra("questionType"));
        // Two passes hand the same product 88 back twice.
        for (int i = 0; i < 2; i++) {
            // The search leads to the product's page, whose question button hands the product back by broadcast.
            Intent page = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                    .putExtra("goodsID", "88").putExtra("questionType", "question.product");
            AppDriver.open(page).tap("addQuestionBtn");
        }
        d.settle();
        assertEquals("QuestionAnswerActivity", d.current().getClass().getSimpleName());
        // The second hand-back is refused with the duplicate-product toast, and the answer screen
        // stays in front showing the product.
        assertEquals("请勿重复插入商品", d.lastToast());
        assertTrue(d.screen(), d.screen().contains("productNameText AppCompatTextView \"前刹车片\""));
        d.type("questionAnswerText", "用这款");
        d.tap("submitBtn");
        // The one kept product is sent as its id followed by '@'.
        assertEquals("88@", part(server.last("POST", "/wenda/answer/add.jhtml").body, "productIds"));
    }

    @Test
    public void answerCarriesAtMostFourAlbumPhotos() throws Exception {
        // A real 200 by 200 PNG in the cache directory gives the album results a file to point at.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.answer("POST", "/wenda/answer/add.jhtml", Qa.OK);
        AppDriver d = openDetail();
        d.tap("answerLayout");
        d.pick(0, "uploadPhotoGridView");
        d.tap("相册");
        // Four album results arrive with request code 1001, each carrying the same file.
        for (int i = 0; i < 4; i++) {
            // The album (outside the app) answers the request Image.goToAlbum made.
            shadowOf(d.current()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        GridView photos = (GridView) d.find("uploadPhotoGridView");
        // The loop waits until the grid holds five cells, the four photos and one more, so that
        // index 4 exists before it is picked.
        ServerRule.waitFor(() -> photos.getAdapter().getCount() == 5);
        d.settle();
        // Picking the fifth cell with four photos already in gives the at-most-four toast.
        d.pick(4, "uploadPhotoGridView");
        assertEquals("最多只能上传4张", d.lastToast());
        d.type("questionAnswerText", "看图");
        d.tap("submitBtn");
        String body = server.last("POST", "/wenda/answer/add.jhtml").body;
        // With four photos, the presence of images_3 and absence of images_4 means the parts are
        // numbered from 0.
        assertTrue(body.contains("name=\"images_3\"; filename="));
        assertTrue(!body.contains("name=\"images_4\""));
    }
}

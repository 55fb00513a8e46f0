/*
 * Follows one product's questions from its product page: opening the list for product 88, loading
 * a second page, and asking a question that carries the product id. The stubbed product detail
 * provides the name the question form shows. After the submit the list screen is current again,
 * and the final back returns to the product page.
 */
package net.velrotia.wenda;

import static net.velrotia.wenda.Qa.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W17, and W3 from it: the questions about one product, entered from its product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductQaTest {
    /**
     * 88 is the same id as the goodsID extra given to the product page.
     */
    static final String BY_PRODUCT = "/wenda/question/list/byProduct/88.jhtml";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listsTheProductsQuestionsAndAsksAboutIt() {
        server.answer("POST", "/api/products/productDetail.jhtml", "{\"success\":true,\"data\":{\"productDetail\":{\"name\":\"前刹车片\","
                + "\"productImageData\":[]},\"specificationVal\":[],\"specifications\":[],\"salesDetail\":{\"productSale\":{}}}}");
        server.answer("POST", BY_PRODUCT, WendaFeedTest.QUESTIONS);
        server.answer("POST", "/wenda/topic/list/byHot.jhtml", "{\"success\":true,\"data\":{\"topics\":[{\"id\":3,\"topicTitle\":\"制动\"}]}}");
        server.answer("POST", "/wenda/question/add.jhtml", Qa.OK);
        AppDriver d = Qa.open(ProductDetailActivity.class, "goodsID", "88");
        d.tap("rl_ask_and_answer");
        assertEquals("AskAndAnswerActivity", d.current().getClass().getSimpleName());
        ServerRule.Call list = server.last("POST", BY_PRODUCT);
        // userId is the wenda id 31 that Qa.open stores, and the first request asks for page 1.
        assertEquals("31", list.param("userId"));
        assertEquals("1", list.param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("刹车片异响怎么办\" \"3\""));
        d.tap("点击加载更多");
        assertEquals("2", server.last("POST", BY_PRODUCT).param("pageNo"));

        d.tap("questionFloating");
        assertTrue(d.screen(), d.screen().contains("productNameText AppCompatTextView \"前刹车片\""));
        // When the question form is entered from a product, it has no product picker image.
        assertEquals(null, d.find("productSelectImg"));
        d.type("questionTitleText", "这款刹车片适合速腾吗？");
        d.tap("submitBtn");
        d.tap("添加话题");
        d.tap("提交");
        // The question is posted as multipart, so productIds is read from the body with Qa.part.
        assertEquals("88", part(server.last("POST", "/wenda/question/add.jhtml").body, "productIds"));
        assertEquals("AskAndAnswerActivity", d.current().getClass().getSimpleName());
        // The list screen comes back with the same goodsID extra.
        assertEquals("88", d.current().getIntent().getStringExtra("goodsID"));
        d.back();
        assertEquals("ProductDetailActivity", d.current().getClass().getSimpleName());
    }
}

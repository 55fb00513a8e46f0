/*
 * Checks the newer inquiry detail opened with an inquiry id. It covers buying a chosen quote,
 * cancelling the inquiry or one item, chatting with a bidding supplier, appending parts, building
 * the owner's repair quotation and the part-by-part share, and the error shown when qualities
 * can't be loaded. It also checks the older detail screens for quote width and for choosing a bid.
 * Most tests build the detail reply from detail(status) and splice extra bids or items into it
 * with String.replace before a screen opens. The @Before method signs in, sets the quote-view flag
 * and queues the qualities reply.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tencent.imsdk.TIMManager;

import java.net.ServerSocket;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.inquiry.InquiryOwnerBaojiadanShareActivity;
import net.velrotia.xmall.ui.inquiry.InquiryOwnerXunhuoShareActivity;
import net.velrotia.xmall.ui.inquiry.InquiryPartDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailAddItemVTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quotes on an inquiry (buy, cancel), parts appended to it, the owner's repair quotation and the inquiry share, as
 * the list and the create screens open the detail with the inquiry id; part bids, as the older detail opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailTest {
    /**
     * Builds a detail reply for inquiry XJ501 in the given status. It holds one item (id 61, 刹车片)
     * with one bid (id 71) from supplier 5 at 120.5, whose chat user is s5. Tests extend it by
     * replacing the closing text of that bid or of the item list.
     */
    static String detail(String status) {
        return "{\"success\":true,\"data\":{\"sn\":\"XJ501\",\"status\":\"" + status + "\",\"vehicleName\":\"大众 速腾\",\"extra\":{\"bidSupplierList\":"
                + "[{\"id\":5,\"name\":\"配件城\"}]},\"items\":[{\"id\":61,\"name\":\"刹车片\",\"status\":\"quoted\",\"bidList\":[{\"id\":71,"
                + "\"supplierId\":5,\"supplierName\":\"配件城\",\"brandName\":\"博世\",\"quality\":\"原厂\",\"qualityText\":\"原厂\",\"price\":120.5,"
                + "\"productId\":9,\"name\":\"博世刹车片\",\"imUserList\":[{\"username\":\"s5\"}]}]}]}}";
    }

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtils.setParam(app, "quotationViewAuth", true);
        server.answer("GET", "/api/enquiry/qualities.jhtml", "{\"success\":true,\"data\":[{\"id\":1,\"name\":\"原厂\",\"shortName\":\"原\"}]}");
    }

    private AppDriver open() {
        // Opens the newer detail for inquiry 501 with the same extra the list and the create
        // screens pass.
        return AppDriver.open(new Intent(app, InquiryProductDetailVThreeActivity.class).putExtra("inquiryId", "501"));
    }

    private static void tapInPopup(AppDriver d, int id) {
        // The driver taps by name, so a popup item's resource id is turned into its entry name
        // first.
        d.tap(d.current().getResources().getResourceEntryName(id));
    }

    @Test
    public void chosenQuoteIsBoughtAtOnce() {
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted"));
        AppDriver d = open();
        String screen = d.screen();
        assertTrue(screen, screen.contains("\"XJ501\"") && screen.contains("\"配件城\"") && screen.contains("￥120.5"));
        d.tap("tv_add_car");
        // Adding to the cart with nothing chosen only shows a toast.
        assertEquals("请至少选择一件商品", d.lastToast());

        server.answer("POST", "/api/carts/enquiry/adds.jhtml", "{\"success\":true,\"data\":[{\"cartItemId\":91,\"cartItemNum\":3}]}");
        d.tap("selectCheckBox");
        // The first tap on tv_buy turns it into 确认购买, and only the second tap posts bid 71 with
        // quantity 1.
        d.tap("tv_buy");
        assertTrue(d.screen().contains("tv_buy AppCompatTextView \"确认购买\""));
        d.tap("tv_buy");
        assertEquals("{\"enquiryBidList\":[{\"quantity\":1,\"enquiryBidId\":71}]}", server.last("POST", "/api/carts/enquiry/adds.jhtml").body);
        // settlement opens with the new cart item (and closes again, as the test gives it no order)
        assertEquals("91,", server.last("POST", "/api/orders/info.jhtml").param("cartItemIds"));
    }

    @Test
    public void onlyAnOpenInquiryCanBeCancelled() {
        // The two detail replies are used in turn: the first open sees a closed inquiry and the
        // second a quoted one.
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("closed"));
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted"));
        AppDriver d = open();
        d.tap("moreBtn");
        tapInPopup(d, R.id.toCancelInquiry);
        // Cancelling a closed inquiry shows that it has already ended and sends no cancel request.
        assertEquals("当前询价单已结束", d.lastToast());

        d = open();
        server.answer("GET", "/api/enquiry/cancelEnquiryOrder.jhtml", "{\"success\":true}");
        d.tap("moreBtn");
        tapInPopup(d, R.id.toCancelInquiry);
        // On the quoted inquiry, cancelling asks for confirmation, and 确定 sends enquiryId 501.
        d.tap("确定");
        assertEquals("501", server.last("GET", "/api/enquiry/cancelEnquiryOrder.jhtml").param("enquiryId"));
    }

    @Test
    public void oneItemIsCancelledAndItsSupplierChattedByScrollingTheQuotes() {
        // two suppliers bid on the item, so its quotes run past the first screen
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted").replace("\"username\":\"s5\"}]}]", "\"username\":\"s5\"}]},{\"id\":73,"
                + "\"supplierId\":6,\"supplierName\":\"汽配行\",\"brandName\":\"菲罗多\",\"quality\":\"原厂\",\"qualityText\":\"原厂\",\"price\":98}]"));
        server.answer("GET", "/api/enquiry/cancekEnquiryItemOrder.jhtml", "{\"success\":true}");
        AppDriver d = open();
        d.tap("iv_cancel_img");
        d.tap("btnDelete");
        d.tap("确定");
        // Deleting the item and confirming sends its id, 61, as enquiryItemIds.
        assertEquals("61", server.last("GET", "/api/enquiry/cancekEnquiryItemOrder.jhtml").param("enquiryItemIds"));

        // the chat icon of the first quote lies below the quotes' first screen: the tap scrolls them, which pins the header
        Garage.signInToChat();
        // The IM logout in finally ends the chat session even when an assertion fails.
        try {
            d.tap("iv_chat_supplier");
            assertEquals(MyChatActivity.class, d.current().getClass());
            assertEquals("s5", d.current().getIntent().getStringExtra("identify"));
            // The chat screen shows the quoted product and its price.
            assertTrue(d.screen(), d.screen().contains("\"博世刹车片\"") && d.screen().contains("\"120.5\""));
        } finally {
            TIMManager.getInstance().logout(null);
        }
    }

    @Test
    public void partsAreAppendedToTheOpenInquiry() {
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted"));
        server.answer("GET", "/api/enquiry/part/associates.jhtml", "{\"success\":true,\"data\":[{\"name\":\"机油\"}]}");
        server.answer("POST", "/api/enquiry/appendEnquiryItem.jhtml", "{\"success\":true}");
        AppDriver d = open();
        d.tap("moreBtn");
        tapInPopup(d, R.id.toAddInquiry);
        assertEquals(InquiryProductDetailAddItemVTwoActivity.class, d.current().getClass());
        d.tap("submitPartText");
        // Submitting the append screen with no part only shows a toast.
        assertEquals("请添加询货项", d.lastToast());

        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_hand");
        d.type("et_search", "机油");
        d.pick(0, "lv_search_list");
        // The first part is added by name alone; no translate reply is queued yet, so it goes out
        // without oem or quotes.
        d.tap("tv_add_inquiry");

        // a second part, decoded, with two instant quotes: the items and their quotes stand one under another
        server.answer("POST", "/api/epc/oem/translate.jhtml", "{\"success\":true,\"data\":{\"translateResultList\":[{\"partNo\":\"PN200\"}]}}");
        // For the second part, translate gives PN200 and the instant-quote search gives two
        // products, 13 and 14, from suppliers 5 and 6.
        server.answer("GET", "/api/enquiry/searchImmediatelyQuoteProduct.jhtml", "{\"success\":true,\"data\":[" + quote(13, "美孚滤芯", 5, "13900000005") + "," + quote(14, "曼牌滤芯", 6, "0755-26668888") + "]}");
        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_hand");
        d.type("et_search", "机油");
        d.pick(0, "lv_search_list");
        d.tap("tv_add_inquiry");
        View lastQuote = (View) d.find("曼牌滤芯").getParent();
        // The last quote row is as wide as its parent, so quotes stack at the item's width.
        assertEquals(((View) lastQuote.getParent()).getWidth(), lastQuote.getWidth());
        d.tap("曼牌滤芯");
        // Tapping a quote opens its product, with productId 14 passed as goodsID.
        assertEquals("14", d.current().getIntent().getStringExtra("goodsID"));
        d.back();
        // the second item chosen, its later quote's supplier called
        d.tap("选择此项#2");
        d.tap("iv_call_supplier#2");
        // The call uses userTel from supplier 6's phoneList, giving tel:0755-26668888.
        assertEquals("tel:0755-26668888", d.lastOutside().getDataString());
        // The call count is taken before the submit, so the reload check below looks only at
        // requests made after it.
        int loads = server.calls().size();
        d.tap("submitPartText");

        // The first item carries just name and quantity. The second also carries oem PN200 and the
        // ids of both instant quotes.
        assertEquals("{\"enquiryId\":\"501\",\"items\":[{\"quantity\":1,\"name\":\"机油\"},{\"immediatelyQuoteProducts\":[13,14],\"quantity\":1,"
                + "\"oem\":\"PN200\",\"name\":\"机油\"}]}", server.last("POST", "/api/enquiry/appendEnquiryItem.jhtml").body);
        assertEquals(InquiryProductDetailVThreeActivity.class, d.current().getClass());
        // After the append the screen returns to the detail, which requests inquiry 501 again.
        assertTrue(server.calls().subList(loads, server.calls().size()).stream().anyMatch(c -> c.path.equals("/api/enquiry/detail/501.jhtml")));
    }

    private static String quote(int productId, String name, int supplierId, String tel) {
        // Builds one instant-quote entry priced 50.0. Its phoneList user is s followed by the
        // supplier id, with the given tel, and its chat user is always s5.
        return "{\"productId\":" + productId + ",\"name\":\"" + name + "\",\"quality\":\"原厂\",\"qualityInfo\":\"原厂\",\"price\":50.0,\"supplierId\":" + supplierId + ","
                + "\"imUserList\":[{\"supplierName\":\"配件城\",\"username\":\"s5\"}],\"phoneList\":[{\"username\":\"s" + supplierId + "\",\"userTel\":\"" + tel + "\"}]}";
    }

    @Test
    public void repairQuotationForTheOwnerIsSavedThenWantsWeChat() {
        // A second item, 62 机油滤芯, with bid 72 at 98 is appended by replacing the end of the item
        // list.
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted").replace("}]}]}}", "}]},{\"id\":62,\"name\":\"机油滤芯\",\"status\":\"quoted\","
                + "\"bidList\":[{\"id\":72,\"supplierId\":5,\"supplierName\":\"配件城\",\"brandName\":\"曼牌\",\"quality\":\"原厂\",\"qualityText\":\"原厂\","
                + "\"price\":98,\"productId\":10,\"name\":\"曼牌机油滤芯\"}]}]}}"));
        server.answer("POST", "/api/enquiry/editOwnerQuotation.jhtml", "{\"success\":true}");
        AppDriver d = open();
        d.tap("selectCheckBox");
        d.tap("moreBtn");
        tapInPopup(d, R.id.toBaojiadanShare);
        assertEquals(InquiryOwnerBaojiadanShareActivity.class, d.current().getClass());
        // selectId lists the chosen bid ids each followed by a comma: 71,72,.
        assertEquals("71,72,", d.current().getIntent().getStringExtra("selectId"));
        d.tap("减");
        // 减 at a count of 1 is refused with a toast, so the count never drops below 1.
        assertEquals("不能再小了", d.lastToast());
        // A markup of 10 turns the first part's 120.5 into a sale price of 120.5 × 1.10 = 132.55.
        d.type("et_markup", "10");
        // the second part's own sale price and count (its 添加 twice, its 减 once)
        d.type("et_part_sale_price#2", "88.5");
        d.tap("添加#2");
        d.tap("添加#2");
        // The second part's count goes 1, 2, 3, then back to 2, so its total is 88.5 × 2 = 177.00.
        d.tap("减#2");
        d.tap("iv_baojiadan_share");

        JsonObject saved = JsonParser.parseString(server.last("POST", "/api/enquiry/editOwnerQuotation.jhtml").body).getAsJsonObject();
        assertEquals("501", saved.get("businessId").getAsString());
        assertEquals("enquiry", saved.get("type").getAsString());
        // content is a JSON string inside the body, and its parts are keyed "1", "2" by position.
        JsonObject part = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject().getAsJsonObject("part").getAsJsonObject("1");
        assertEquals("刹车片", part.get("name").getAsString());
        assertEquals("1", part.get("count").getAsString());
        assertEquals("132.55", part.get("selaPrice").getAsString());
        JsonObject second = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject().getAsJsonObject("part").getAsJsonObject("2");
        assertEquals("机油滤芯", second.get("name").getAsString());
        assertEquals("2", second.get("count").getAsString());
        assertEquals("88.5", second.get("selaPrice").getAsString());
        assertEquals("177.00", second.get("totalPrice").getAsString());
        // The quotation is saved before the share step, which then stops with the toast asking to
        // install 微信.
        assertEquals("请安装微信", d.lastToast());
    }

    @Test
    public void repairQuotationPriceBegunWithItsPointIsTyped() {
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted"));
        AppDriver d = open();
        d.tap("selectCheckBox");
        d.tap("moreBtn");
        tapInPopup(d, R.id.toBaojiadanShare);
        // the real price and then the sale price typed anew from their decimal point: ".5" stands as 0.50
        for (String field : new String[] {"et_part_real_price", "et_part_sale_price"}) {
            d.type(field, "");
            d.type(field, ".");
            d.type(field, ".5");
            // Clearing the field, typing ".", then ".5" leaves 0.50 in the field, for the real
            // price and the sale price alike.
            assertEquals("0.50", ((TextView) d.find(field)).getText().toString());
        }
        // The total is the sale price 0.50 times the count 1.
        assertEquals("￥0.50", ((TextView) d.find("tv_part_total_price")).getText().toString());
    }

    @Test
    public void inquiryIsSharedWithTheOwnerPartByPart() {
        // A second item, 62, with an OEM number, a description and no bids is appended to the item
        // list.
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted").replace("}]}]}}", "}]},{\"id\":62,\"name\":\"机油\",\"amount\":1,"
                + "\"description\":\"五升装\",\"oem\":\"OEM62\",\"status\":\"quoted\",\"bidList\":[]}]}}"));
        server.answer("POST", "/api/enquiry/editOwnerQuotation.jhtml", "{\"success\":true}");
        AppDriver d = open();
        d.tap("moreBtn");
        tapInPopup(d, R.id.toInquiryShare);
        assertEquals(InquiryOwnerXunhuoShareActivity.class, d.current().getClass());
        // the parts stand one under another at the page's width; the last one's fields are reached
        View lastPart = (View) d.find("五升装").getParent();
        assertEquals(((View) lastPart.getParent()).getWidth(), lastPart.getWidth());
        d.tap("OEM62");
        d.tap("五升装");
        d.tap("iv_baojiadan_share");

        JsonObject saved = JsonParser.parseString(server.last("POST", "/api/enquiry/editOwnerQuotation.jhtml").body).getAsJsonObject();
        assertEquals("501", saved.get("businessId").getAsString());
        JsonObject parts = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject().getAsJsonObject("part");
        assertEquals("刹车片", parts.getAsJsonObject("1").get("name").getAsString());
        // The second part keeps its OEM number in the saved share content.
        assertEquals("OEM62", parts.getAsJsonObject("2").get("oem").getAsString());
        assertEquals("请安装微信", d.lastToast());
    }

    @Test
    public void olderDetailShowsEachQuoteOfAnItemAtTheItemsWidth() {
        // two suppliers bid on the item; the dictated inquiry opens this older detail
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted").replace("\"username\":\"s5\"}]}]", "\"username\":\"s5\"}]},{\"id\":73,"
                + "\"supplierId\":6,\"supplierName\":\"汽配行\",\"brandName\":\"菲罗多\",\"quality\":\"原厂\",\"qualityText\":\"原厂\",\"price\":98,\"productId\":10,"
                + "\"name\":\"菲罗多刹车片\"}]").replace("\"status\":\"quoted\",\"bidList\"", "\"status\":\"quoted\",\"images\":[],\"bidList\""));
        AppDriver d = AppDriver.open(new Intent(app, InquiryProductDetailVTwoActivity.class).putExtra("inquiryId", "501"));
        // Two scrolls bring the second quote into view.
        d.scroll("lv_inquiry_product_detail_list");
        d.scroll("lv_inquiry_product_detail_list");
        View lastQuote = (View) d.find("菲罗多刹车片").getParent();
        // A positive width proves the row was laid out; two zero widths would also pass the
        // equality check below.
        assertTrue(lastQuote.getWidth() > 0);
        assertEquals(((View) lastQuote.getParent()).getWidth(), lastQuote.getWidth());
    }

    @Test
    public void olderPartDetailShowsItsBidsAndPutsOneInTheCart() {
        // The older detail lists one bidding item, whose own detail holds two bids, 81 and 82.
        server.answer("GET", "/api/enquiry/forGarage/601.jhtml", "{\"success\":true,\"data\":{\"status\":\"bidding\",\"items\":[{\"id\":66,\"name\":\"205/55R16\",\"paramList\":[]}]}}");
        server.answer("GET", "/api/enquiry/item/forGarage/66.jhtml", "{\"success\":true,\"data\":{\"name\":\"205/55R16\",\"paramList\":[{\"name\":\"规格\",\"value\":\"不限\"}],"
                + "\"bidList\":[{\"id\":81,\"shopId\":8,\"productName\":\"米其林轮胎\",\"price\":600},{\"id\":82,\"shopId\":9,\"productName\":\"固特异轮胎\",\"price\":500}]}}");
        server.answer("POST", "/api/enquiry/bid/82/choose.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(app, InquiryProductDetailActivity.class).putExtra("inquiryId", "601"));
        d.tap("205/55R16");
        assertEquals(InquiryPartDetailActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("row 0: \"米其林轮胎\" \"加入购物车\"") && d.screen().contains("of 2"));
        // The cart button of row 1 chooses bid 82.
        d.tap("carText 1");
        assertTrue(d.screen(), d.screen().contains("\"固特异轮胎\" \"加入购物车\""));
        assertEquals("加入购物车成功", d.lastToast());
        // Exactly one bid request is sent, and it is the one for 82.
        assertEquals(1, server.calls().stream().filter(c -> c.path.startsWith("/api/enquiry/bid/")).count());
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals("/api/enquiry/bid/82/choose.jhtml")));
    }

    @Test
    public void qualitiesThatCannotBeLoadedAreReported() throws Exception {
        // the server can't be reached, so the quality list fails and the detail waits on it
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("xmall.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // The detail waits on the qualities request, whose failure shows the network-error toast.
        assertEquals("网络出现异常", open().lastToast());
    }

    @Test
    public void detailNotYetLoadedKeepsItsFilterTabsAndOneWithoutItsExtraBlockShows() {
        // the detail is not answered yet (the older detail shows no tabs then)
        AppDriver d = open();
        // With no detail reply queued, tapping the filter tabs must leave the detail screen open.
        d.tap("rl_by_supplier");
        d.tap("tv_optimal");
        assertEquals(InquiryProductDetailVThreeActivity.class, d.current().getClass());

        // The extra block with its bidSupplierList is removed from the reply.
        server.answer("GET", "/api/enquiry/detail/501.jhtml", detail("quoted").replace("\"extra\":{\"bidSupplierList\":[{\"id\":5,\"name\":\"配件城\"}]},", ""));
        for (Class<?> screen : new Class<?>[]{InquiryProductDetailVThreeActivity.class, InquiryProductDetailVTwoActivity.class}) {
            // Both the newer and the older detail open on the reply without the extra block and
            // show the inquiry number.
            d = AppDriver.open(new Intent(app, screen).putExtra("inquiryId", "501"));
            assertTrue(d.screen(), d.screen().contains("\"XJ501\""));
        }
    }
}

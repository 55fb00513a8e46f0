/*
 * Drives the garage's inquiry list and detail screens under Robolectric against a stub HTTP
 * server. Each test registers canned JSON answers for the paths a screen requests, then opens the
 * screen with AppDriver and acts on views by id or shown text. It then checks the rendered screen
 * text, the activity reached and the parameters of the recorded requests. The rule gives each test
 * its own server, and signIn runs before every test, so the garage ids that later requests carry
 * come from that sign-in. Where several answers are registered for one path, the test relies on
 * them being served in the order given.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryListFilterEvent;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.inquiry.InquiryDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryListActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My inquiries by status, filtered, from the main screen's inquiry tab; the older list behind the vehicle
 * screen's history link and that list's inquiry detail by supplier, closing the inquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryListTest {
    /**
     * Because it is a rule on an instance field, JUnit builds a new ServerRule for each test, so
     * recorded calls and queued answers never carry over between tests.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signIn() {
        // Runs before every test; the garageUserId 7 and garageId 70 that later assertions look
        // for in requests are expected to follow from this sign-in.
        Garage.signIn();
    }

    @Test
    public void inquiryTabCountsByStatusOpensOneAndFilters() {
        // One list response feeds the counts of all four tabs and the first page, and the
        // chainShopId 12 in it is expected back in the filtered request below.
        server.answer("GET", "/api/enquiry/list.jhtml", "{\"success\":true,\"data\":{\"chainShopId\":12,\"enquiryStat\":{\"bidding\":\"1\",\"partBided\":\"2\","
                + "\"closed\":\"3\"},\"enquiryList\":[{\"id\":501,\"sn\":\"XJ501\",\"vehicleInfo\":\"大众 速腾\",\"itemCount\":2,\"type\":\"part\"}]}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Switching to the inquiry tab fires the list requests checked below.
        d.tap("btn_car");
        String screen = d.screen();
        // enquiryStat carries bidding 1, partBided 2 and closed 3 but no completed key, so the
        // third tab must show 全部报价(0) rather than break.
        for (String tab : new String[]{"询货中(1)", "部分报价(2)", "全部报价(0)", "已过期(3)"}) {
            assertTrue(screen, screen.contains(tab));
        }
        assertTrue(screen, screen.contains("\"询价单号：XJ501\" \"x2\""));
        // Each of the four status tabs makes its own list request carrying garageUserId 7, and
        // completed is requested even though the response has no count for it.
        for (String status : new String[]{"bidding", "partBided", "completed", "closed"}) {
            assertTrue(status, server.calls().stream().anyMatch(c -> status.equals(c.param("status")) && "7".equals(c.param("garageUserId"))));
        }

        d.tap("iv_filter");
        d.type("et_search_key", "LFV2");
        d.tap("btn_search");
        // server.last picks the most recent request to the path, which is the search made by
        // btn_search.
        StubServer.Call filtered = server.last("GET", "/api/enquiry/list.jhtml");
        assertEquals("LFV2", filtered.param("vehicleInfo"));
        assertEquals("12", filtered.param("chainShopId"));
        // A new search starts again from page 1.
        assertEquals("1", filtered.param("pageNo"));

        // The row is found by its shown text; its numeric id 501 must reach the detail screen as
        // the string extra "501".
        d.tap("询价单号：XJ501");
        assertEquals(InquiryProductDetailVThreeActivity.class, d.current().getClass());
        assertEquals("501", d.current().getIntent().getStringExtra("inquiryId"));
    }

    @Test
    public void olderListShowsOpenAndEndedInquiriesAndOpensTheDetail() {
        server.answer("GET", "/api/enquiry/forGarage.jhtml", "{\"success\":true,\"data\":[{\"id\":601,\"title\":\"轮胎询货\",\"itemCount\":1}]}");
        // The vehicle screen is opened directly, and its history link leads to the older list.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryProductSearchVehicleActivity.class));
        d.tap("historyShowText");
        assertEquals(InquiryListActivity.class, d.current().getClass());
        // Both tabs of the older list are requested as soon as it opens: the open one with bidding
        // and garageId 70, and the ended one with closed.
        assertTrue(server.calls().stream().anyMatch(c -> "bidding".equals(c.param("enquiryStatus")) && "70".equals(c.param("garageId"))));
        assertTrue(server.calls().stream().anyMatch(c -> "closed".equals(c.param("enquiryStatus"))));
        assertTrue(d.screen(), d.screen().contains("轮胎询货"));

        // Picks row 0 of inqueryInList; the id 601 from the forGarage answer must arrive as the
        // inquiryId string extra.
        d.pick(0, "inqueryInList");
        assertEquals(InquiryDetailActivity.class, d.current().getClass());
        assertEquals("601", d.current().getIntent().getStringExtra("inquiryId"));
    }

    @Test
    public void olderListTypeFilterReachesTheOpenList() {
        // No answers are registered here; the test checks only the requests the posted event
        // causes.
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryListActivity.class));
        // the list screen's filter panel (its opener hidden) posts this when only 配件 is chosen
        BusProvider.getInstance().post(new InquiryListFilterEvent("part,", false));
        // settle lets the posted event be handled and the reload it starts be recorded before the
        // assertion runs.
        d.settle();
        // The type string reaches the open tab's request exactly as posted, trailing comma
        // included.
        assertTrue(server.calls().stream().anyMatch(c -> "bidding".equals(c.param("enquiryStatus")) && "part,".equals(c.param("enquiryType"))));
    }

    @Test
    public void olderListEmptyAtFirstIsRetriedFromItsFirstPage() {
        String empty = "{\"success\":true,\"data\":[]}";
        server.answer("GET", "/api/enquiry/forGarage.jhtml", empty); // the open and the ended tabs, both empty at first
        server.answer("GET", "/api/enquiry/forGarage.jhtml", empty);
        // The third answer serves the retry, so 电瓶询货 can appear only after the placeholder is
        // tapped.
        server.answer("GET", "/api/enquiry/forGarage.jhtml", "{\"success\":true,\"data\":[{\"id\":602,\"title\":\"电瓶询货\",\"itemCount\":1}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryListActivity.class));
        // Page 1 of the viewpager is the ended tab, whose empty placeholder noDateLLayout is
        // tapped next.
        d.pick(1, "viewpager");
        d.tap("noDateLLayout");
        StubServer.Call retry = server.last("GET", "/api/enquiry/forGarage.jhtml");
        // The retry repeats the ended tab's status and asks for page 1 again rather than a later
        // page.
        assertEquals("closed", retry.param("enquiryStatus"));
        assertEquals("1", retry.param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("电瓶询货"));
    }

    @Test
    public void olderDetailGroupsQuotesByShopAndClosesTheInquiry() {
        // Quotations come grouped by shop, and totalQuotationCount 1 feeds the 收到报价单（1单） header
        // checked below.
        server.answer("GET", "/api/quotation/forGarege/groupList/enquiry/601.jhtml", "{\"success\":true,\"data\":{\"totalQuotationCount\":1,"
                + "\"enquiry\":{\"createDate\":1700000000000,\"sn\":\"XJ601\",\"typeText\":\"轮胎\",\"itemCount\":1,\"totalQuantity\":4},"
                + "\"shopQuotations\":[{\"shop\":{\"id\":8,\"shopName\":\"轮胎城\"},\"quotations\":[{\"id\":801,\"sn\":\"BJ801\",\"totalPrice\":1600.0}]}]}}");
        // Three params at two a line make two attribute lines, the second holding only 花纹.
        server.answer("GET", "/api/enquiry/forGarage/601.jhtml", "{\"success\":true,\"data\":{\"createDate\":1700000000000,\"status\":\"bidding\","
                + "\"items\":[{\"id\":66,\"name\":\"205/55R16\",\"paramList\":[{\"name\":\"规格\",\"value\":\"不限\"},{\"name\":\"品牌\",\"value\":\"米其林\"},"
                + "{\"name\":\"花纹\",\"value\":\"静音\"}]}]}}");
        // Answers the close request sent once the close is confirmed.
        server.answer("POST", "/api/enquiry/601/close.jhtml", "{\"success\":true}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryDetailActivity.class).putExtra("inquiryId", "601"));
        assertEquals("70", server.last("GET", "/api/quotation/forGarege/groupList/enquiry/601.jhtml").param("garageId"));
        assertTrue(d.screen(), d.screen().contains("\"收到报价单（1单）\" \"XJ601\"") && d.screen().contains("\"轮胎城\""));

        d.tap("inquiryFormLayout");
        // Param values are shown after a full-width colon, so 不限 appears as ：不限.
        assertTrue(d.screen(), d.screen().contains("\"205/55R16\"") && d.screen().contains("\"规格\" \"：不限\""));
        // the part's attribute lines (two a line) stand one under another at the row's width
        View lastLine = (View) d.find("花纹").getParent();
        assertEquals(((View) lastLine.getParent()).getWidth(), lastLine.getWidth());
        // Closing takes two taps: the 终止询货 action, then 确定终止 to confirm it.
        d.tap("终止询货");
        d.tap("确定终止");
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals("/api/enquiry/601/close.jhtml")));
        // The inquiry itself must have been fetched exactly twice by the end of the test, so
        // adding or dropping a load of it on this screen breaks this count.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/enquiry/forGarage/601.jhtml")).count());
    }
}

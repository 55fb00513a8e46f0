/*
 * Checks the ways parts get into the inquiry forms under Robolectric, against a stub server with
 * canned answers. Parts come from a repair item's part list, from strokes drawn on the EPC diagram
 * (with speech and tab switching on that screen), and from the category picker into the older
 * form. The inquiryForm helper signs in and opens the newer form with vehicle extras that later
 * requests echo, such as facNumber FN in the diagram query. Where a path is asked more than once,
 * its answers are queued in the order the requests come. Assertions read the recorded request
 * bodies and parameters and the rendered screen text.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.inquiry.InquiryByCategoryItemActivity;
import net.velrotia.xmall.ui.inquiry.InquiryCreateVThreeActivity;
import net.velrotia.xmall.ui.inquiry.InquiryPartByDrawActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductCreateActivity;
import net.velrotia.xmall.vo.InquiryCreateCategorySelectedVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Parts come into the inquiry forms from a repair item, the EPC diagram and the category picker (which nothing
 * starts, so the test opens it); the name search runs in InquiryCreateTest.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPartPickersTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The form as the vehicle screen's "询价单" button opens it for a decoded VIN. */
    private AppDriver inquiryForm() {
        // Signs in before the form opens, so the requests the form makes carry the signed-in
        // garage.
        Garage.signIn();
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryCreateVThreeActivity.class)
                .putExtra("matchSupplierList", new InquirymatchSupplierListVO()).putExtra("vehicleMakeId", "11")
                .putExtra("vehicleModelId", "22").putExtra("vehicleName", "大众 速腾").putExtra("facNumber", "FN")
                .putExtra("vin", "LFV2A21K8F4000001"));
    }

    @Test
    public void repairItemAddsItsCheckedPartsOnce() {
        // 小保养 is the last item of the last group, below a group taller than the window
        StringBuilder brakes = new StringBuilder();
        // Ids 10 to 23 make fourteen filler brake items, which with the two real ones make the
        // brake group taller than the window.
        for (int id = 10; id < 24; id++) brakes.append("{\"itemId\":").append(id).append(",\"itemName\":\"制动项").append(id).append("\"},");
        // 小保养 lists 机油 twice, so checking all three of its rows must still leave only two distinct
        // parts.
        server.answer("GET", "/api/enquiry/repairItems.jhtml", "{\"success\":true,\"data\":[{\"category\":\"制动\",\"itemList\":[" + brakes + "{\"itemId\":3,"
                + "\"itemName\":\"换刹车片\"},{\"itemId\":4,\"itemName\":\"换刹车盘\"}]},{\"category\":\"保养\",\"itemList\":[{\"itemId\":2,\"itemName\":\"大保养\"},"
                + "{\"itemId\":1,\"itemName\":\"小保养\",\"partInfoList\":[{\"name\":\"机油\"},{\"name\":\"机油滤芯\"},{\"name\":\"机油\"}]}]}]}");
        AppDriver d = inquiryForm();
        d.tap("iv_inquiry_add_item");
        d.tap("按维修项目");
        // The repair items are fetched once 按维修项目 is chosen, and the request carries garageUserId
        // 7.
        assertEquals("7", server.last("GET", "/api/enquiry/repairItems.jhtml").param("garageUserId"));
        d.tap("小保养");
        // Checks all three part rows, the duplicate 机油 included.
        for (int row = 0; row < 3; row++) {
            d.pick(row, "lv_inquiry_repair_item_part");
        }
        d.tap("tv_ok");

        assertEquals(InquiryCreateVThreeActivity.class, d.current().getClass());
        String screen = d.screen();
        // totalPartText must read 2, not 3, and the second form line is numbered "2. 机油滤芯".
        assertTrue(screen, screen.contains("totalPartText AppCompatTextView \"2\"") && screen.contains("\"2. 机油滤芯\""));
        // The latest translate request names 机油滤芯, the second of the two parts added.
        assertEquals("机油滤芯", JsonParser.parseString(server.last("POST", "/api/epc/oem/translate.jhtml").body)
                .getAsJsonObject().get("partGroupName").getAsString());
    }

    @Test
    public void partsCircledOnTheDiagramGoIntoTheForm() {
        // The content field is itself a JSON array held in a string, hence the doubled escapes.
        // This answer serves the first stroke and the next one serves the second.
        server.answer("POST", "/open/epc/draw/parts", "{\"status\":\"1\",\"content\":\"[{\\\"partGroupName\\\":\\\"前保险杠\\\","
                + "\\\"partGroupId\\\":\\\"P1\\\",\\\"gridId\\\":\\\"3\\\",\\\"partGroupType\\\":\\\"车身\\\"}]\"}");
        server.answer("POST", "/open/epc/draw/parts", "{\"status\":\"1\",\"content\":\"[{\\\"partGroupName\\\":\\\"后视镜\\\","
                + "\\\"partGroupId\\\":\\\"P2\\\",\\\"gridId\\\":\\\"9\\\",\\\"partGroupType\\\":\\\"车身\\\"}]\"}");
        // the structure pictures of a tapped part come packed, as the EPC service sends them
        server.answer("POST", "/open/epc/draw/images", "{\"status\":\"1\",\"content\":\""
                + GZipUtils.gzipString("[{\"image_id\":\"I1\",\"part_name\":\"前保险杠总成\"}]").replace("\n", "") + "\"}");
        AppDriver d = inquiryForm();
        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_mind");
        assertEquals(InquiryPartByDrawActivity.class, d.current().getClass());
        // Opening the basket while it is still empty only shows this toast.
        d.tap("ll_xunhuokuang_part");
        assertEquals("询货框暂无配件", d.lastToast());

        d.drag("iv_canvas", 1, 1, 5, 5);
        JsonObject query = JsonParser.parseString(server.last("POST", "/open/epc/draw/parts").body).getAsJsonObject();
        // FacNumber carries the facNumber extra that the helper passed to the form.
        assertEquals("FN", query.get("FacNumber").getAsString());
        // Grids lists the cells the stroke covered, joined by commas.
        assertEquals("1,17", query.get("Grids").getAsString());
        // Tapping a found group adds it to the basket, whose count becomes 1 and whose list shows
        // one row.
        d.tap("前保险杠");
        assertTrue(d.screen(), d.screen().contains("\"询货框(1)\"") && d.screen().contains("ll_around_part ListView (1 rows shown)"));

        // with the part list and the structure pictures shown over its top, the picture keeps its size and takes a second stroke below them
        d.drag("iv_canvas", 90, 82, 99, 90);
        // If the picture shrank under the panels, this stroke would land on other cells and this
        // expected list would fail.
        assertEquals("463,464,479,480,495,496", JsonParser.parseString(server.last("POST", "/open/epc/draw/parts").body).getAsJsonObject().get("Grids").getAsString());
        d.tap("后视镜");
        // 收起 collapses the part list and turns its button into 展开配件, while the basket keeps both
        // parts.
        d.tap("收起");
        assertTrue(d.screen(), d.screen().contains("\"展开配件\"") && d.screen().contains("\"询货框(2)\""));
        // Submitting returns to the form with both groups as inquiry lines.
        d.tap("tv_submit_part");

        assertEquals(InquiryCreateVThreeActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("tv_inquiry_name AppCompatTextView \"前保险杠\"") && d.screen().contains("\"后视镜\""));
    }

    /** Held to talk on the diagram: what is heard goes to the speech analysis once. */
    @Test
    public void speechOnTheDiagramIsAnalysedOnce() {
        // The text registered for the recognition path is what the analysis request must carry as
        // content.
        server.answer("GET", "/stand-in/iflytek", "前保险杠");
        server.answer("POST", "/speech/v2/analysis", "{\"content\":[]}");
        AppDriver d = inquiryForm();
        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_mind");
        View button = d.find("ll_yuyin_part");
        // Press and release are dispatched separately with a settle after each, so the work
        // started on press finishes before the release arrives.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        d.settle();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        d.settle();
        // Exactly one analysis is expected with that text, so a second send on release or from a
        // later callback fails the count.
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals("/speech/v2/analysis") && "前保险杠".equals(c.param("content"))).count());
    }

    /** A later tab chosen, then a stroke that finds fewer part groups: the tabs are rebuilt and still switch. */
    @Test
    public void aStrokeWithFewerGroupsRebuildsTheTabsAfterALaterTabWasChosen() {
        // The first stroke finds groups of two types, 车身 and 底盘, and the second stroke finds a
        // single group of type 车身.
        server.answer("POST", "/open/epc/draw/parts", "{\"status\":\"1\",\"content\":\"[{\\\"partGroupName\\\":\\\"前保险杠\\\",\\\"gridId\\\":\\\"3\\\","
                + "\\\"partGroupType\\\":\\\"车身\\\"},{\\\"partGroupName\\\":\\\"前减震\\\",\\\"gridId\\\":\\\"3\\\",\\\"partGroupType\\\":\\\"底盘\\\"}]\"}");
        server.answer("POST", "/open/epc/draw/parts", "{\"status\":\"1\",\"content\":\"[{\\\"partGroupName\\\":\\\"后视镜\\\","
                + "\\\"gridId\\\":\\\"9\\\",\\\"partGroupType\\\":\\\"车身\\\"}]\"}");
        AppDriver d = inquiryForm();
        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_mind");
        d.drag("iv_canvas", 1, 1, 5, 5);
        d.tap("btn#3");
        // This stroke's answer has only one group type, so the tabs shrink while a later tab is
        // still selected.
        d.drag("iv_canvas", 90, 82, 99, 90);
        d.tap("车身");
        // The rebuilt 车身 tab shows only the new group, with nothing left of the first stroke's
        // 前减震.
        assertTrue(d.screen(), d.screen().contains("\"后视镜\"") && !d.screen().contains("前减震"));
    }

    @Test
    public void categoryPickerStartedByNothingFeedsTheOlderForm() {
        Garage.signIn();
        // The older form is opened first, so it is there to receive what the picker returns.
        AppDriver form = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryProductCreateActivity.class)
                .putExtra("matchSupplierList", new InquirymatchSupplierListVO()).putExtra("vehicleName", "大众 速腾"));
        // The first answer lists the systems; the second lists the part groups of system S1.
        server.answer("POST", "/api/enquiry/category/part/common/names.jhtml", "{\"success\":true,\"data\":[{\"sys_id\":\"S1\",\"sys_name\":\"制动系统\"}]}");
        server.answer("POST", "/api/enquiry/category/part/common/names.jhtml", "{\"success\":true,\"data\":[{\"sys_id\":\"S1\",\"partgroup_id\":\"P7\","
                + "\"partgroup_name\":\"刹车片\",\"subsys_name\":\"前制动\"}]}");
        AppDriver picker = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), InquiryByCategoryItemActivity.class)
                .putExtra("InquiryCreateCategorySelectedVO", new Gson().fromJson("{\"dataBeans\":[]}", InquiryCreateCategorySelectedVO.class)));
        // The picker asks for S1's groups by sysId without any tap, using the first system
        // returned.
        assertEquals("S1", JsonParser.parseString(server.last("POST", "/api/enquiry/category/part/common/names.jhtml").body).getAsJsonObject().get("sysId").getAsString());
        assertTrue(picker.screen(), picker.screen().contains("\"制动系统\"") && picker.screen().contains("\"前制动\""));
        picker.tap("tv_title_btn");
        // Confirming with nothing chosen gives this toast.
        assertEquals("请选择分类", picker.lastToast());

        // Picks the first cell of childGridView, the 刹车片 group.
        picker.pick(0, "childGridView");
        picker.tap("tv_title_btn");
        // The form is a separate driver, so it is settled on its own to handle what the picker
        // sent before its screen is read.
        form.settle();
        assertTrue(form.screen(), form.screen().contains("\"刹车片\""));
    }
}

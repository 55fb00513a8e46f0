/*
 * Exercises inquiry creation from the vehicle screen. A VIN is decoded through a factory lookup
 * followed by a vehicle lookup, and from there a detailed, a quick and a speech inquiry are each
 * published. Each publish body is checked against the decoded vehicle and the choices made along
 * the way. Further tests cover the plate and VIN checks, the remembered invoice type, the older
 * form dropping its vehicle when the VIN is edited, the quote screen for a decoded part, and the
 * VIN photo upload. The vehicleFoundByVin helper queues the lookup replies and the publish reply
 * that a later submit consumes, and the @Before method signs in and sets the inquiry and
 * quote-view flags first.
 */
package net.velrotia.xmall.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.inquiry.InquiryCreateQuoteActivity;
import net.velrotia.xmall.ui.inquiry.InquiryCreateSpeechActivity;
import net.velrotia.xmall.ui.inquiry.InquiryCreateVTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductCreateActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A detailed inquiry for a vehicle (with the part search by name), a quick inquiry and a speech inquiry (the
 * recogniser stand-in hears what the test gives), from the vehicle screen the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryCreateTest {
    /**
     * A 17-character VIN. The vehicle reply echoes it back, so the published vin can be checked
     * against the same constant.
     */
    static final String VIN = "LFV2A21K8F4000001";

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        // what MainActivity stores from members/user/auth.jhtml for a user who may inquire and see quotes
        PreferenceUtils.setParam(app, "enquiryAuth", true);
        PreferenceUtils.setParam(app, "quotationViewAuth", true);
    }

    private AppDriver vehicleFoundByVin() {
        // Opens the vehicle screen directly, for tests that don't reach it through the main
        // screen.
        return vehicleFoundByVin(AppDriver.open(new Intent(app, InquiryProductSearchVehicleActivity.class)));
    }

    /** The VIN typed and decoded on the vehicle screen d shows. */
    private AppDriver vehicleFoundByVin(AppDriver d) {
        // Queues one factory, one vehicle and the publish reply with id 501. The vehicle reply
        // carries translateParams, whose facNumber FN later goes along with part-name searches,
        // and one matched supplier.
        server.answer("GET", "/api/vehicle/facInfosByVin.jhtml", "{\"success\":true,\"data\":[{\"facId\":\"F1\",\"facName\":\"一汽\"}]}");
        server.answer("POST", "/api/vehicle/carInfosByVin.jhtml", "{\"success\":true,\"data\":[{\"makeId\":11,\"makeName\":\"大众\",\"modelId\":22,"
                + "\"modelName\":\"速腾\",\"vehicleFullName\":\"大众 速腾 2015\",\"vin\":\"" + VIN + "\",\"plateNumber\":\"京A12345\","
                + "\"matchSupplierList\":[{\"supplierId\":5,\"userName\":\"配件城\"}],\"translateParams\":{\"facNumber\":\"FN\",\"brandNumber\":\"BN\"}}]}");
        server.answer("POST", "/api/enquiry/publish.jhtml", "{\"success\":true,\"data\":{\"id\":501}}");
        d.type("et_search_vin", VIN);
        d.tap("搜索");
        // The vehicle lookup sends facId F1 taken from the factory reply, which proves the two
        // lookups run in that order.
        assertEquals("F1", server.last("POST", "/api/vehicle/carInfosByVin.jhtml").param("facId"));
        assertEquals("大众 速腾 2015", ((TextView) d.find("vehicleNameText")).getText().toString());
        return d;
    }

    private JsonObject published() {
        // Expects a publish to have been sent; server.last gives null when none was, as other
        // tests assert.
        return JsonParser.parseString(server.last("POST", "/api/enquiry/publish.jhtml").body).getAsJsonObject();
    }

    @Test
    public void detailedInquiryForAVinListsThePartsAndOpensTheNewInquiry() {
        AppDriver d = vehicleFoundByVin();
        d.tap("nextBtn");
        // Writing the form's intent into a parcel fails the test if any extra, such as the matched
        // supplier list, can't be parcelled. Only the write matters, so the parcel is recycled at
        // once.
        Parcel parcel = Parcel.obtain();
        d.current().getIntent().writeToParcel(parcel, 0); // as startActivity does on a device, with the matched suppliers
        parcel.recycle();
        d.tap("submitPartText");
        // An empty form is refused with a toast, and no publish request leaves.
        assertEquals("请添加询货项", d.lastToast());
        assertNull(server.last("POST", "/api/enquiry/publish.jhtml"));

        server.answer("GET", "/api/enquiry/part/associates.jhtml", "{\"success\":true,\"data\":[{\"name\":\"刹车片\",\"partGroupId\":\"G9\"}]}");
        d.tap("iv_inquiry_add_item");
        d.tap("ll_by_hand");
        d.type("et_search", "刹车");
        // Typing 刹车 searches part names and sends the vehicle's facNumber FN along.
        assertEquals("FN", server.last("GET", "/api/enquiry/part/associates.jhtml").param("facNumber"));
        d.pick(0, "lv_search_list");
        d.tap("tv_add_inquiry");
        // Adding the chosen name sends its partGroupId, G9, in the translate request.
        assertEquals("G9", JsonParser.parseString(server.last("POST", "/api/epc/oem/translate.jhtml").body).getAsJsonObject().get("partGroupId").getAsString());
        d.tap("submitPartText");

        JsonObject body = published();
        assertEquals(VIN, body.get("vin").getAsString());
        assertEquals(11, body.get("makeId").getAsInt());
        assertEquals(22, body.get("modelId").getAsInt());
        assertEquals("京A12345", body.get("plateNumber").getAsString());
        assertEquals("刹车片", body.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, body.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(InquiryProductDetailVThreeActivity.class, d.current().getClass());
        // The publish reply gives the id as the number 501, and the detail screen receives it as
        // the string "501".
        assertEquals("501", d.current().getIntent().getStringExtra("inquiryId"));
    }

    @Test
    public void quickInquiryNeedsPhotoTextOrVoiceThenPublishesTheText() {
        server.answer("GET", "/api/member/user/enquiry/contacts.jhtml", "{\"success\":true,\"data\":[{\"id\":7,\"name\":\"老张\",\"mobile\":\"13800000001\","
                + "\"isDefault\":true},{\"id\":8,\"name\":\"小李\",\"mobile\":\"13800000002\"}]}");
        server.answer("GET", "/api/member/garageChain/getShop.jhtml", "{\"success\":true,\"data\":[{\"id\":3,\"name\":\"总店\"},{\"id\":4,\"name\":\"东城店\"}]}");
        server.answer("POST", "/api/enquiry/supplier/search.jhtml", "{\"success\":true,\"data\":{\"supplierList\":[{\"supplierId\":5,\"supplierName\":\"配件城\"}]}}");
        // the home page gives the garage's default shop and lets it pick another; its inquiry button opens the vehicle screen
        server.answer("GET", "/api/products/v3/homePageInfo.jhtml", "{\"success\":true,\"data\":{\"defaultChainShopId\":\"3\",\"canSelectChainList\":true}}");
        AppDriver d = AppDriver.open(new Intent(app, MainActivity.class));
        // The main screen's inquiry entry opens the vehicle screen, on which the shared helper
        // then decodes the VIN.
        d.tap("rl_main_inquiry");
        vehicleFoundByVin(d);
        d.tap("fastInquiryBtn");
        d.tap("submitPartText");
        // A quick inquiry with no photo, text or voice is refused.
        assertEquals("图片、文字、语音请最少输入一种！", d.lastToast());

        // the rows below the voice note, reached by scrolling the form
        d.tap("selectCheckBox");
        d.tap("enquirySelectMemberRL");
        // 小李 is chosen over the default contact 老张, so contactUserId goes out as 8 rather than 7.
        d.tap("小李|13800000002");
        // Before any choice, the shop row shows 总店, the default chain shop 3 given by the home
        // page reply.
        assertTrue(d.screen(), d.screen().contains("enquirySelectShopTv AppCompatTextView \"总店\""));
        d.tap("enquirySelectShopRL");
        // Choosing 东城店 makes the publish carry chainShopId 4.
        d.tap("东城店");
        d.tap("tvSupplierSelet");
        d.pick(0, "inquiryBrandList");
        // The supplier at position 0, id 5, is chosen and stored, and goes out in
        // selectedSupplierIds.
        d.tap("brandStoreBtn");
        d.type("createDescriptionText", "左前大灯总成");
        d.tap("submitPartText");
        JsonObject body = published();
        assertEquals(1, body.get("nickEnquiryFlag").getAsInt());
        assertEquals("8", body.get("contactUserId").getAsString());
        assertEquals("4", body.get("chainShopId").getAsString());
        assertEquals("5", body.get("selectedSupplierIds").getAsString());
        assertEquals("quickEnquiry", body.get("type").getAsString());
        assertEquals("左前大灯总成", body.get("description").getAsString());
        // A quick inquiry publishes a single item named 快速询货, and the typed text travels as the
        // description.
        assertEquals("快速询货", body.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(InquiryProductDetailVThreeActivity.class, d.current().getClass());
    }

    @Test
    public void speechInquiryTurnsTheSpokenPartsIntoRowsAndPublishesTheChosenOnes() {
        server.answer("GET", "/stand-in/iflytek", 404, ""); // the first press hears nothing
        server.answer("GET", "/stand-in/iflytek", "刹车片 机油滤芯 空气滤芯");
        server.answer("POST", "/speech/analysis", "{\"content\":[\"刹车片\",\"机油滤芯\",\"空气滤芯\"]}");
        // each part decodes to one part number, which has two immediate quotes
        server.answer("POST", "/api/epc/oem/translate.jhtml", "{\"success\":true,\"data\":{\"translateResultList\":[{\"partNo\":\"1K0698151\"}]}}");
        server.answer("GET", "/api/enquiry/searchImmediatelyQuoteProduct.jhtml", "{\"success\":true,\"data\":[{\"brand\":\"博世\",\"price\":120,\"supplierId\":5,"
                + "\"imUserList\":[{\"supplierName\":\"配件城\"}]},{\"brand\":\"原厂\",\"price\":260,\"supplierId\":6,\"imUserList\":[{\"supplierName\":\"汽配行\"}]}]}");
        AppDriver d = vehicleFoundByVin();
        d.tap("speechInquiryBtn");
        assertEquals(InquiryCreateSpeechActivity.class, d.current().getClass());
        View button = d.find("ll_speech_btn");
        // Each press is an ACTION_DOWN then an ACTION_UP on the button, with settle after each so
        // the recognition reply is handled before the next step. The first press consumes the 404
        // reply and shows the toast that nothing was said; the second gets the three part names.
        for (int press = 0; press < 2; press++) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            d.settle();
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            d.settle();
            if (press == 0) assertEquals("您没有说话", d.lastToast());
        }
        // The recognised text reaches the analysis request with its spaces removed. The reply's
        // three parts fill the grid and set the confirm button's count to 3.
        assertEquals("刹车片机油滤芯空气滤芯", server.last("POST", "/speech/analysis").param("content"));
        assertTrue(d.screen(), d.screen().contains("\"刹车片 机油滤芯 空气滤芯\"") && d.screen().contains("确定（3个）"));

        d.pick(1, "gv_speech_part"); // leaves 机油滤芯 out
        d.tap("btn_submit");
        // Confirming the two parts that are still chosen opens the product form with one row for
        // each.
        assertEquals(InquiryProductCreateActivity.class, d.current().getClass());
        // the two parts, and each part's two quotes, stand one under another at the form's width
        LinearLayout parts = (LinearLayout) d.find("itemLayout");
        assertEquals(2, parts.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each part row is searched for its own quote list, so the width check covers each
            // part's quotes separately.
            LinearLayout quotes = parts.getChildAt(i).findViewById(R.id.ll_quote_list);
            assertEquals(parts.getWidth(), parts.getChildAt(i).getWidth());
            assertEquals(parts.getWidth(), quotes.getChildAt(1).getWidth());
        }
        // the second part's own quality (all start chosen; 品牌 is taken out) and count
        server.answer("GET", "/api/enquiry/qualities.jhtml", "{\"success\":true,\"data\":[{\"name\":\"原厂\",\"text\":\"原厂\"},{\"name\":\"品牌\",\"text\":\"品牌\"}]}");
        d.tap("tv_quality_name#2");
        d.tap("品牌");
        // tv_title_btn confirms the quality choice for the second part only.
        d.tap("tv_title_btn");
        // 添加#2 raises the second part's count from 1 to 2; the first part keeps 1.
        d.tap("添加#2");
        d.tap("submitPartText");
        JsonObject body = published();
        assertEquals(11, body.get("makeId").getAsInt());
        assertEquals(2, body.getAsJsonArray("items").size());
        JsonObject second = body.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("刹车片", second.get("name").getAsString());
        // The second item's qualities hold 原厂 alone, since 品牌 was unticked.
        assertEquals("[\"原厂\"]", second.get("qualities").toString());
        assertEquals(2, second.get("quantity").getAsInt());
        assertEquals(1, body.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        // A speech inquiry opens the VTwo detail, not the VThree one the other inquiry types open.
        assertEquals(InquiryProductDetailVTwoActivity.class, d.current().getClass());
        assertEquals("501", d.current().getIntent().getStringExtra("inquiryId"));
    }

    @Test
    public void vehicleScreenChecksThePlateAndTheVin() {
        AppDriver d = AppDriver.open(new Intent(app, InquiryProductSearchVehicleActivity.class));
        // The plate A12 is too short to be accepted, so next stays on the vehicle screen with a
        // toast.
        d.type("et_search_palte", "A12");
        d.tap("nextBtn");
        assertEquals("请输入正确的车牌号", d.lastToast());
        assertEquals(InquiryProductSearchVehicleActivity.class, d.current().getClass());

        // The first VIN has 12 characters instead of 17. The second has 17 but contains the letter
        // O, which VINs don't use. Both are refused before any factory lookup is sent.
        for (String vin : new String[]{"LFV2A21K8F40", "WVWZZZ1KZ8O000001"}) {
            d.type("et_search_vin", vin);
            d.tap("搜索");
            assertEquals(vin, "请输入正确车架号", d.lastToast());
        }
        assertNull(server.last("GET", "/api/vehicle/facInfosByVin.jhtml"));
    }

    @Test
    public void rememberedInvoiceTypeStaysWhenAnInvoiceIsChosenAgain() {
        server.answer("GET", "/api/members/brief.jhtml", "{\"success\":true,\"data\":{\"enquiryInvoiceType\":\"plain\"}}");
        AppDriver d = AppDriver.open(new Intent(app, InquiryProductSearchVehicleActivity.class).putExtra("inquiryType", "normalEnquiry"));
        // The invoice row already shows 需要发票, taken from the remembered type plain in the member
        // reply.
        assertTrue(d.screen(), d.screen().contains("tv_invoice_select AppCompatTextView \"需要发票\""));
        d.tap("tv_invoice_select");
        // Choosing the invoice again must not replace the remembered type.
        d.tap("tv_need_invoice");
        vehicleFoundByVin(d);
        d.tap("nextBtn");
        // The form receives plain as invoiceType, so the remembered type survived the new choice.
        assertEquals("plain", d.current().getIntent().getStringExtra("invoiceType"));
    }

    @Test
    public void olderFormTakesAVehicleWithoutTranslateParamsAndDropsItWhenTheVinIsEdited() {
        server.answer("GET", "/api/vehicle/facInfosByVin.jhtml", "{\"success\":true,\"data\":[{\"facId\":\"F1\",\"facName\":\"一汽\"}]}");
        // This vehicle reply has no translateParams, yet the older form still takes the vehicle
        // and shows it.
        server.answer("POST", "/api/vehicle/carInfosByVin.jhtml", "{\"success\":true,\"data\":[{\"makeId\":11,\"makeName\":\"大众\",\"modelId\":22,"
                + "\"modelName\":\"速腾\",\"vehicleName\":\"大众 速腾 2015\",\"vehicleFullName\":\"大众 速腾 2015\",\"vin\":\"" + VIN + "\","
                + "\"matchSupplierList\":[{\"supplierId\":5,\"userName\":\"配件城\"}]}]}");
        AppDriver d = AppDriver.open(new Intent(app, InquiryCreateVTwoActivity.class));
        d.type("et_search_vin", VIN);
        d.tap("iv_vin_search");
        assertTrue(d.screen(), d.screen().contains("tv_vehicle_show AppCompatTextView \"大众 速腾 2015\""));

        // one character in the middle of the VIN is typed over
        EditText vin = (EditText) d.find("et_search_vin");
        // The cursor is placed after index 8 and the ninth character is replaced with X, as a hand
        // edit would do it. After settle, the vehicle row is gone.
        vin.setSelection(9);
        vin.getText().replace(8, 9, "X");
        d.settle();
        assertFalse(d.screen(), d.screen().contains("tv_vehicle_show"));
    }

    @Test
    public void decodedPartWithoutQuotesKeepsItsQuoteScreen() {
        // The invoice-change request gets an empty data object, so the quote screen has nothing to
        // load quotes from.
        server.answer("GET", "/api/enquiry/immediately/quote/invoice/change.jhtml", "{\"success\":true,\"data\":{}}");
        // Gson builds a decoded part holding only its name and part number, with no quotes.
        InquiryTranslateDataVO part = new Gson().fromJson("{\"translateResult\":{\"partName\":\"刹车片\",\"partNo\":\"1K0698151\"}}", InquiryTranslateDataVO.class);
        AppDriver d = AppDriver.open(new Intent(app, InquiryCreateQuoteActivity.class).putExtra("translateQuote", part));
        assertEquals(InquiryCreateQuoteActivity.class, d.current().getClass());
        // The screen stays open and shows the part number instead of closing for lack of quotes.
        assertTrue(d.screen(), d.screen().contains("\"1K0698151\""));
    }

    @Test
    public void vinPhotoTakenFromTheScanIconIsUploadedAsTheVinImage() throws IOException {
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"data\":[{\"url\":\"http://img.example/vin.jpg\"}]}");
        // CAMERA is granted beforehand so the camera choice goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver d = AppDriver.open(new Intent(app, InquiryCreateVTwoActivity.class));
        d.tap("iv_scan_vin");
        d.tap("ll_from_camera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, d.lastOutside().getAction());
        // A blank 120 by 160 PNG is written to a temporary file as the photo the camera returns.
        File photo = File.createTempFile("vin", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.answer(photo); // the camera writes the photo where the app asked and answers RESULT_OK
        ImageView ivVin = (ImageView) d.current().findViewById(R.id.iv_vin);
        // The upload finishes asynchronously, so the test polls until the VIN image view gets a
        // tag; the tag then holds the URL from the upload reply.
        ServerRule.waitFor(() -> ivVin.getTag() != null);
        // The upload is multipart, with the photo in a part named image that carries a filename.
        assertTrue(server.last("POST", "/api/common/upload/uploadImage.jhtml").body.contains("name=\"image\"; filename="));
        assertEquals("http://img.example/vin.jpg", ivVin.getTag());
    }
}

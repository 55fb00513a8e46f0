/*
 * Tests the parts inventory against a stub server: stocking in from a part's detail, searching the
 * list, the stock-in price field, stocking out to a typed-in peer or by scanned serial codes, and
 * creating a part before a multi-part stock-in. The @Before method signs in, stores shop 9 and
 * queues default answers for the stock list and for part 71. Answers for one path are handed out
 * in queue order, so the defaults serve each screen's first request and any answers a test queues
 * serve the later ones. Assertions read request parameters, toasts, the screen dump and how many
 * times a path was requested.
 */
package net.velrotia.xmall.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.cloud.partdepot.PartCreateActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartDepotListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartDetailActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartInStorageCreateActivity;
import net.velrotia.xmall.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The parts inventory: items, stock in, stock out. */
@RunWith(RobolectricTestRunner.class)
public class PartDepotTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Part 71 has 2 in stock at a client price of 120 with unit "套"; later checks derive "2.0套"
     * and "120.0" from these.
     */
    private static final String PART = "{\"id\":71,\"name\":\"刹车片\",\"amount\":2,\"clientPrice\":120,\"measureUnitName\":\"套\"}";

    @Before
    public void signIn() {
        Garage.signIn();
        PreferenceUtil.getInstance(app).putServiceShopId(9);
        // Queued ahead of every test's own answers, so each list screen's first load gets this
        // one-part page.
        server.answer("POST", "/api/member/material/listWithStock.jhtml", "{\"success\":true,\"data\":[" + PART + "]}");
        server.answer("GET", "/api/member/material/71.jhtml", "{\"success\":true,\"data\":" + PART + "}");
    }

    @Test
    public void aListedPartIsStockedIn() {
        server.answer("POST", "/api/member/material/stockin.jhtml", "{\"success\":true,\"msg\":\"入库成功\"}");
        AppDriver d = AppDriver.open(new Intent(app, PartDepotListActivity.class));
        StubServer.Call list = server.last("POST", "/api/member/material/listWithStock.jhtml");
        assertEquals("9", list.param("serviceShopId"));
        assertEquals("1", list.param("pageNo"));
        // The screen dump puts the source label in front of the part name on its row.
        assertTrue(d.screen().contains("\"自采\" \"刹车片\""));

        d.pick(1, "partList");
        assertTrue(d.current() instanceof PartDetailActivity);
        // The stock amount 2 is shown with one decimal and the unit, as "2.0套".
        assertTrue(d.screen().contains("2.0套"));
        d.tap("入库");
        d.tap("确定");
        // Both fields empty give one toast. The price "8元" is not a number and gives the price
        // toast, while 80.5 is accepted.
        assertEquals("入库数量和进价不能为空", d.lastToast());
        d.type("storageInNumEditText", "5");
        d.type("storageInPriceEditText", "8元");
        d.tap("确定");
        assertEquals("请输入正确的进价", d.lastToast());
        d.type("storageInPriceEditText", "80.5");
        d.tap("确定");

        StubServer.Call in = server.last("POST", "/api/member/material/stockin.jhtml");
        assertEquals("71", in.param("materialId"));
        assertEquals("5", in.param("amount"));
        assertEquals("80.5", in.param("purchasePrice"));
        // type owner_purchase is sent although no type was chosen in the dialog.
        assertEquals("owner_purchase", in.param("type"));
        assertEquals("入库成功", d.lastToast());
        // Two detail GETs are the load on opening and the reload after the stock-in succeeds.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/member/material/71.jhtml")).count());
    }

    @Test
    public void aSearchThatFindsNothingThenAPartShowsOnlyThePart() {
        // These two answers follow the @Before list answer. Opening gets that default one-part
        // page, "刹" gets the empty page and "刹车" gets the part.
        server.answer("POST", "/api/member/material/listWithStock.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("POST", "/api/member/material/listWithStock.jhtml", "{\"success\":true,\"data\":[" + PART + "]}");
        AppDriver d = AppDriver.open(new Intent(app, PartDepotListActivity.class));
        d.type("searchEdit", "刹");
        assertTrue(d.screen().contains("暂无数据"));
        d.type("searchEdit", "刹车");
        String found = d.screen();
        // The empty-state text must be gone once results arrive, not shown beside them.
        assertTrue(found, found.contains("\"刹车片\"") && !found.contains("暂无数据"));
    }

    @Test
    public void aStockInPriceTypedAsAPointCountsAsZero() {
        AppDriver d = AppDriver.open(new Intent(app, PartInStorageCreateActivity.class));
        d.tap("添加");
        d.pick(1, "partList");
        d.tap("确定");
        // A lone "." is read as 0.0, and ".5" as 0.5.
        d.type("userdPriceText", ".");
        assertTrue(d.screen().contains("\"0.0\""));
        d.type("userdPriceText", ".5");
        assertTrue(d.screen().contains("\"0.5\""));
    }

    @Test
    public void aPartGoesOutToATypedInPeerWithinItsStock() {
        server.answer("POST", "/api/member/material/stockout.jhtml", "{\"success\":true,\"msg\":\"出库成功\"}");
        AppDriver d = AppDriver.open(new Intent(app, PartDetailActivity.class).putExtra("partId", "71"));
        d.tap("出库");
        // Stock is 2. A tap that would take the count past it gives the low-stock toast, and the
        // count sent below stays 2.
        d.tap("addLayout");
        d.tap("addLayout");
        assertEquals("库存不足", d.lastToast());
        // The customer is checked at submit before anything is sent.
        d.tap("submitText");
        assertEquals("客户信息不能为空", d.lastToast());
        d.tap("outStorageTypeLayout");
        d.tap("同行调货");
        d.tap("customerLayout");
        d.type("customerNameEditText", "老王汽修");
        // A four-digit phone fails the check; the 11-digit number then passes.
        d.type("customerPhoneEditText", "2345");
        d.tap("确定");
        assertEquals("输入的内容不能为空或者手机号码格式不正确", d.lastToast());
        d.type("customerPhoneEditText", "13300000007");
        d.tap("确定");
        d.tap("submitText");

        StubServer.Call out = server.last("POST", "/api/member/material/stockout.jhtml");
        assertEquals("2", out.param("amount"));
        assertEquals("老王汽修", out.param("customerName"));
        // retailPrice is the client price 120 as a decimal, "120.0".
        assertEquals("120.0", out.param("retailPrice"));
        // A typed-in peer has no customer id, so the parameter is absent.
        assertEquals(null, out.param("customerId"));
        assertTrue(d.current() instanceof PartDetailActivity);
        // The detail is fetched again after the stock-out, giving two GETs.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals("/api/member/material/71.jhtml")).count());
    }

    @Test
    public void aPartIsCreatedWithCategoryAndUnitThenStockedInWithOthers() {
        // Two listCategory answers serve the two picker levels. Picking 11 from the first leads to
        // a request with categoryId 11, answered with leaf 111.
        server.answer("GET", "/api/member/materialCategory/listCategory.jhtml", "{\"success\":true,\"data\":[{\"id\":11,\"name\":\"制动\",\"parent\":1}]}");
        server.answer("GET", "/api/member/materialCategory/listCategory.jhtml", "{\"success\":true,\"data\":[{\"id\":111,\"name\":\"刹车盘\",\"parent\":11}]}");
        server.answer("GET", "/api/common/measureUnit.jhtml", "{\"success\":true,\"data\":[{\"id\":3,\"name\":\"套\"}]}");
        server.answer("POST", "/api/member/material/add.jhtml", "{\"success\":true,\"msg\":\"添加成功\"}");
        server.answer("POST", "/api/member/material/stockins.jhtml", "{\"success\":true,\"msg\":\"入库成功\"}");
        server.answer("POST", "/api/member/material/listWithStock.jhtml", "{\"success\":true,\"data\":[" + PART + ",{\"id\":72,\"name\":\"机滤\",\"amount\":3,\"clientPrice\":30}]}"); // after the first list
        AppDriver d = AppDriver.open(new Intent(app, PartDepotListActivity.class));
        d.tap("创建配件");
        d.tap("submitBtn");
        assertEquals("请选择配件分类", d.lastToast());
        d.tap("partCategorySelectLayout");
        d.pick(0, "categoryListView");
        assertEquals("11", server.last("GET", "/api/member/materialCategory/listCategory.jhtml").param("categoryId"));
        d.pick(0, "categoryListView");
        // confirmBtn accepts the leaf category, whose id 111 is sent below.
        d.tap("confirmBtn");
        d.tap("unitLayout");
        d.pick(0, "unitListView");
        d.type("partNameEditText", "刹车盘");
        d.type("partPriceBuySaleEditText", "300");
        d.type("partStoreNumText", "4");
        d.tap("submitBtn");
        StubServer.Call add = server.last("POST", "/api/member/material/add.jhtml");
        assertEquals("111", add.param("categoryId"));
        assertEquals("3", add.param("measureUnitId"));
        assertEquals("300", add.param("retailPrice"));
        assertEquals("4", add.param("amount"));
        assertTrue(d.current() instanceof PartDepotListActivity);
        // Two list requests are the first load and the reload after the part is added.
        assertEquals(2, server.calls().stream().filter(c -> c.path.endsWith("listWithStock.jhtml")).count());

        d.tap("配件入库");
        d.tap("添加");
        d.pick(1, "partList");
        d.pick(2, "partList");
        // The picker asks only for parts with snControl false.
        assertEquals("false", server.last("POST", "/api/member/material/listWithStock.jhtml").param("snControl"));
        d.tap("确定");
        assertEquals(d.find("partListLayout").getWidth(), ((View) d.find("机滤").getParent()).getWidth()); // the two parts stack at the page's width
        d.tap("机滤");
        // An empty purchase price stops the submit with a toast that names the item's place in the
        // list.
        d.type("userdPriceText", "");
        d.tap("submitText");
        assertEquals("第1项进价不能为空", d.lastToast());
        d.type("userdPriceText", "90");
        d.tap("添加");
        assertTrue(d.screen().contains("\"210.0\""));
        d.tap("submitText");
        StubServer.Call in = server.last("POST", "/api/member/material/stockins.jhtml");
        // Items go as indexed form fields data[i].field in the order they were picked: 71 first,
        // then 72.
        assertEquals("71", in.param("data[0].materialId"));
        assertEquals("2", in.param("data[0].amount"));
        assertEquals("90", in.param("data[0].purchasePrice"));
        assertEquals("72", in.param("data[1].materialId"));
        assertTrue(d.current() instanceof PartDepotListActivity);
    }

    /** The new part's screen is made anew (the phone turned) while the album is open: the picked photo fills the slot that was tapped. */
    @Test
    public void photoPickedWhileTheScreenIsRecreatedFillsItsSlot() throws Exception {
        // The upload answer's URL is what the photo slot's tag must end up holding.
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"data\":[{\"url\":\"http://img.example/2.jpg\"}]}");
        AppDriver list = AppDriver.open(new Intent(app, PartDepotListActivity.class)); // the screen is reached from the list
        // The create screen is built by a Robolectric controller so recreate can be called on it;
        // setup runs it through to resumed.
        ActivityController<PartCreateActivity> screen = Robolectric.buildActivity(PartCreateActivity.class, new Intent(app, PartCreateActivity.class)).setup();
        screen.get().findViewById(R.id.imageTwo).performClick();
        // Recreating after the tap stands for the phone turning while the album is open; the
        // tapped slot must survive it.
        screen.recreate();
        // A real 40 by 30 PNG is written so the picked Uri points to a readable image.
        File png = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 1001 carries the file's Uri as the album's answer.
        shadowOf(screen.get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The tag turns into a String only once the upload answer has arrived, so the test waits
        // for it.
        ServerRule.waitFor(() -> screen.get().findViewById(R.id.imageTwo).getTag() instanceof String);
        assertEquals("http://img.example/2.jpg", screen.get().findViewById(R.id.imageTwo).getTag());
        // The slot's delete button is shown once it holds a photo.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.deleteImageBtnTwo).getVisibility());
        list.back(); // the list leaves, so later tests' events do not reach it
    }

    @Test
    public void aSerialPartGoesOutByTypedCodesToAListedCustomer() {
        server.answer("GET", "/api/member/material/72.jhtml", "{\"success\":true,\"data\":{\"id\":72,\"name\":\"机滤\",\"snControl\":true,\"amount\":3}}");
        String scan = "/api/member/material/stockScan.jhtml";
        // Five scan answers serve the five searches in order: a failure, a match for 72, the same
        // code again, a different part 99, and a part already out.
        server.answer("GET", scan, "{\"success\":false}");
        server.answer("GET", scan, "{\"success\":true,\"data\":{\"materialId\":72,\"stockOut\":false}}");
        server.answer("GET", scan, "{\"success\":true,\"data\":{\"materialId\":72,\"stockOut\":false}}");
        server.answer("GET", scan, "{\"success\":true,\"data\":{\"materialId\":99,\"stockOut\":false}}");
        server.answer("GET", scan, "{\"success\":true,\"data\":{\"materialId\":72,\"stockOut\":true}}");
        server.answer("GET", "/api/member/owner.jhtml", "{\"success\":true,\"data\":[{\"id\":41,\"realName\":\"wang\",\"mobile\":\"13800000001\"}]}");
        server.answer("POST", "/api/member/material/stockout.jhtml", "{\"success\":true,\"msg\":\"出库成功\"}");
        AppDriver d = AppDriver.open(new Intent(app, PartDetailActivity.class).putExtra("partId", "72"));
        d.tap("出库");
        d.tap("submitText");
        assertEquals("请扫描配件", d.lastToast());
        d.tap("imgEidtInputImg");
        // Each toast lines up with the scan answer of the same turn. null marks the first good
        // scan, whose toast is not checked.
        String[] toasts = {"该商品不存在或已出库", null, "已扫描", "配件匹配有误", "该配件已出库"};
        for (String toast : toasts) {
            d.type("searchEdit", "BH1");
            d.tap("searchBtn");
            if (toast != null) assertEquals(toast, d.lastToast());
        }
        assertEquals("BH1", server.last("GET", scan).param("bh"));
        assertEquals("9", server.last("GET", scan).param("serviceShopId"));
        d.tap("customerLayout");
        // Position 1 is the row for owner 41, as the customerId checked below shows.
        d.pick(1, "expandableListView");
        d.tap("submitText");

        StubServer.Call out = server.last("POST", "/api/member/material/stockout.jhtml");
        assertEquals("BH1", out.param("bhs"));
        // amount is 1 because one code was accepted, and bhs carries that code.
        assertEquals("1", out.param("amount"));
        assertEquals("41", out.param("customerId"));
        assertEquals("true", out.param("snControl"));
        assertTrue(d.current() instanceof PartDetailActivity);
    }
}

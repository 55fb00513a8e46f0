/*
 * Robolectric tests that drive the chat screen through AppDriver, with ServerRule answering HTTP
 * and the Tencent IM SDK's TIMManager holding each peer's C2C conversation. store seeds a
 * conversation before a screen opens, and stored reads back what the screen sent, so tests act on
 * the UI and then check both the screen text and the stored messages. open captures the Intent an
 * entry method builds. signIn and signOut wrap every test so that no shared state leaks from one
 * test into the next.
 */
package net.velrotia.chaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.TextMessage;
import net.velrotia.chaim.ui.ChangyongyuEditActivity;
import net.velrotia.chaim.ui.ImagePreviewActivity;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.util.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The chat screen (jobs C1-C8, C10-C12), opened as the chat list and the product screens open it. */
@RunWith(RobolectricTestRunner.class)
public class MyChatActivityTest {
    /**
     * Each test registers canned replies by method and path; last gives the latest matching
     * request and calls lists them all.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Garage.signIn();
        // the tap guard, the IM stand-in and the event hubs are process-wide
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastTime", 0L);
        // The chat identity from here on is g7, which c8 and c12 expect as TIM_Id in request
        // bodies.
        Garage.signInToChat();
    }

    @After
    public void signOut() {
        TIMManager.getInstance().logout(null);
        // Both hubs are singletons, so observers left by this test's screens would otherwise
        // receive the next test's events.
        MessageEvent.getInstance().deleteObservers();
        RefreshEvent.getInstance().deleteObservers();
    }

    /** Opens the screen with the intent that the program's own entry (navToChat...) builds. */
    static AppDriver open(Consumer<Context> entry) {
        // A one-slot array lets the anonymous class record the intent, since captured locals must
        // be effectively final; it stays null if the entry starts nothing.
        final Intent[] started = new Intent[1];
        // Overriding startActivity records the intent instead of launching it, so the driver opens
        // exactly what the entry method built.
        entry.accept(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        });
        return AppDriver.open(started[0]);
    }

    static AppDriver openChat(String peer) {
        return open(c -> MyChatActivity.navToChat(c, peer));
    }

    static void store(String peer, Message message) {
        // Both callbacks are empty, so a failed send is silent and only shows up later as a
        // missing stored message.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage m) {
            }
        });
    }

    static List<TIMMessage> stored(String peer) {
        // Reads at most 100 messages. The c4 test treats index 0 as the last picture sent, so the
        // newest message comes first.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsgs(100);
    }

    @Test
    public void c1_opensFromChatListWithHistoryAndOnlineState() {
        server.answer("GET", "/api/horn/im/user/Garage/g7.jhtml", "{\"success\":true,\"data\":{\"username\":\"g7\"}}");
        server.answer("POST", "/api/im/horn/user/sign.jhtml", "{\"success\":true,\"data\":\"sig\"}");
        server.answer("POST", "/api/im/horn/users/status.jhtml", "{\"success\":true,\"data\":[{\"To_Account\":\"s1\",\"State\":\"Online\"}]}");
        // The typing notice is stored ahead of the text, yet the list below must show only one
        // row, so such custom notices are not rendered as bubbles.
        store("s1", new CustomMessage("", "", "{\"custMsgTag\":\"typing\"}"));
        store("s1", new TextMessage("有刹车片吗"));
        AppDriver d = AppDriver.launch();
        // Reaches the chat as a user would, through btn_order and then the conversation that shows
        // the latest message.
        d.tap("btn_order");
        d.tap("有刹车片吗");

        assertTrue(d.current() instanceof MyChatActivity);
        String screen = d.screen();
        assertTrue(screen, screen.contains("titleText TextView \"s1\"") && screen.contains("在线"));
        assertEquals(1, ((ListView) d.find("list")).getAdapter().getCount());
        assertTrue(screen, screen.contains("\"有刹车片吗\""));
        assertEquals("{\"userList\":[\"s1\"]}", server.last("POST", "/api/im/horn/users/status.jhtml").body);
    }

    @Test
    public void c1_scrollingToTheTopLoadsTheOlderPage() {
        // 25 messages exceed the first page, which the next assertion fixes at 20.
        for (int i = 0; i < 25; i++) {
            store("s2", new TextMessage("m" + i));
        }
        AppDriver d = openChat("s2");
        ListView list = (ListView) d.find("list");
        assertEquals(20, list.getAdapter().getCount());

        // ListView has no public getter for its scroll listener, so the private field is read
        // instead.
        AbsListView.OnScrollListener onScroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // A first visible item of 0 means the top has been reached; the older page then loads once
        // the scroll goes idle.
        onScroll.onScroll(list, 0, 5, 20);
        onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        d.settle();
        // The older page adds the remaining 5 messages and puts the oldest one, m0, at index 0.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("m0", ((TextMessage) list.getAdapter().getItem(0)).getSummary());
    }

    @Test
    public void c2_sendsTextAndKeepsAnUnsentDraft() {
        AppDriver d = openChat("s3");
        d.type("edit_input", "你好");
        d.tap("发送");
        assertTrue(d.screen().contains("\"你好\""));
        assertEquals("", ((EditText) d.find("edit_input")).getText().toString());
        assertEquals("你好", ((TIMTextElem) stored("s3").get(0).getElement(0)).getText());

        // Text left unsent when leaving the screen must be saved as the conversation's draft,
        // which is read back through TIMConversationExt.
        d.type("edit_input", "稍后再说");
        d.back();
        assertEquals("稍后再说", ((TIMTextElem) new TIMConversationExt(
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, "s3")).getDraft().getElems().get(0)).getText());
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void c3_holdToTalkSendsAVoiceMessageOfOneToSixtySeconds() {
        AppDriver d = openChat("s4");
        d.tap("语音");
        View hold = d.find("按住 说话");
        // Each hold lasts s seconds plus 200 ms of paused main-looper time. 3200 ms sends a
        // 3-second clip, 200 ms is refused as too short and 61200 ms is refused as too long.
        long[] seconds = {3, 0, 61};
        for (long s : seconds) {
            touch(hold, MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(s * 1000 + 200));
            touch(hold, MotionEvent.ACTION_UP);
            d.settle();
            if (s == 0) assertEquals("录音时间太短", d.lastToast());
            if (s == 61) assertEquals("录音时间太长", d.lastToast());
        }
        // Only the 3-second hold may produce a message, and its duration is stored in whole
        // seconds.
        assertEquals(1, stored("s4").size());
        assertEquals(3, ((TIMSoundElem) stored("s4").get(0).getElement(0)).getDuration());
        assertTrue(d.screen().contains("[语音] 3″"));
    }

    static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // RGB_565 uses two bytes per pixel. PNG ignores the quality value, so the file holds
            // the exact pixels at the given size.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The system's media provider, which Android asks to turn the camera's file: address into a content: one. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every method the same way, returning a fixed content: Uri under EXTRA_STREAM
         * whatever the arguments are.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void c4_sendsACameraShotAsOriginalAndAlbumPicturesShrunk() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers a ResolveInfo for the capture intent; without one, the intent would resolve to
        // no activity under Robolectric.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers MediaScanner under the media authority so that calls to that provider reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        AppDriver d = openChat("s5");
        d.tap("+");
        d.tap("拍照");
        // The screen creates an IMG_ file before asking for the camera; indexing [0] fails if no
        // such file was made.
        File shot = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("IMG_"))[0];
        // Puts a real 40x40 PNG at the path the screen handed to the camera.
        picture("shot.png", 40, 40).renameTo(shot);
        // Request code 100 comes with no data, because the shot is already in the file.
        shadowOf(d.current()).callOnActivityResult(100, Activity.RESULT_OK, null);
        d.settle();
        assertTrue(d.current() instanceof ImagePreviewActivity);
        d.tap("原图");
        d.tap("发送");
        assertTrue(d.current() instanceof MyChatActivity);
        // With the original option on, the message points at the camera file itself rather than at
        // a shrunk copy.
        assertEquals(shot.getPath(), ((TIMImageElem) stored("s5").get(0).getElement(0)).getPath());

        d.tap("图片");
        ClipData picked = ClipData.newRawUri("album", Uri.fromFile(picture("a.png", 40, 40)));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture("b.png", 1000, 100))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(d.current()).callOnActivityResult(200, Activity.RESULT_OK, result);
        // Polls until the two album pictures join the shot, making three messages in all.
        ServerRule.waitFor(() -> stored("s5").size() == 3);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((TIMImageElem) stored("s5").get(0).getElement(0)).getPath(), bounds);
        // The newest message is b.png, 1000 pixels wide, which must arrive scaled to 900; the
        // 40-pixel a.png is not checked.
        assertEquals(900, bounds.outWidth);
    }

    @Test
    public void c4_albumPicturesAfterAMissingOrTooLargeOneAreStillSent() throws IOException {
        File big = new File(app.getCacheDir(), "big.png");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MiB. The content is not a
            // valid image.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        AppDriver d = openChat("s15");
        d.tap("+");
        d.tap("图片");
        ClipData picked = ClipData.newRawUri("album", Uri.fromFile(picture("a.png", 40, 40)));
        picked.addItem(new ClipData.Item(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        picked.addItem(new ClipData.Item(Uri.fromFile(big)));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture("b.png", 40, 40))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(d.current()).callOnActivityResult(200, Activity.RESULT_OK, result);
        // Of the four items, only a.png and b.png may arrive: the missing and oversized ones are
        // skipped without stopping the rest.
        ServerRule.waitFor(() -> stored("s15").size() == 2);
    }

    @Test
    public void c5_sendsAPickedFileUnlessMissingOrOverTenMegabytes() throws IOException {
        File doc = new File(app.getCacheDir(), "报价单.pdf");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        File big = new File(app.getCacheDir(), "big.zip");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(10 * 1024 * 1024 + 1);
        }
        AppDriver d = openChat("s6");
        d.tap("+");
        d.tap("文件");
        shadowOf(d.current()).callOnActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        d.settle();
        assertTrue(d.screen().contains("[文件] 报价单.pdf"));

        shadowOf(d.current()).callOnActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.pdf"))));
        d.settle();
        assertEquals("文件不存在", d.lastToast());
        shadowOf(d.current()).callOnActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        d.settle();
        assertEquals("文件太大，无法发送", d.lastToast());
        // Only the 3-byte document was stored; the missing file and the oversized file each end
        // with a toast.
        assertEquals(1, stored("s6").size());
    }

    @Test
    public void c6_sharesTheProductOnceAndClosesTheCard() {
        // The arguments are peer s7, product name, id p9, price, a link, OEM code 0986AB and
        // another link.
        AppDriver d = open(c -> MyChatActivity.navToChatWithProduct(c, "s7", "博世刹车片", "p9", "120.00", "http://img/p9.png", "0986AB", "http://shop/p9"));
        String screen = d.screen();
        assertTrue(screen, screen.contains("\"博世刹车片\"") && screen.contains("\"120.00\"") && screen.contains("\"0986AB\""));
        View send = d.find("发送商品");
        // Two clicks in a row must still store a single product message.
        send.performClick();
        send.performClick();
        d.settle();
        assertTrue(d.screen().contains("[商品] 博世刹车片\n120.00"));
        assertEquals(1, stored("s7").size());
        TIMCustomElem elem = (TIMCustomElem) stored("s7").get(0).getElement(0);
        JsonObject data = JsonParser.parseString(new String(elem.getData(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The custom element's data is UTF-8 JSON naming the product id, and naming the peer as
        // supplieruserid.
        assertEquals("p9", data.get("productid").getAsString());
        assertEquals("s7", data.get("supplieruserid").getAsString());
        assertEquals("[商品]", elem.getDesc());

        d.tap("productCloseBtn");
        assertEquals(null, d.find("博世刹车片"));
    }

    @Test
    public void c6_aProductWithoutOemNameIsStillShared() {
        AppDriver d = open(c -> MyChatActivity.navToChatWithProduct(c, "s14", "博世刹车片", "p9", "120.00", "http://img/p9.png", null, "http://shop/p9"));
        d.find("发送商品").performClick();
        d.settle();
        assertEquals(1, stored("s14").size());
    }

    @Test
    public void c7_nudgesThePeer() {
        AppDriver d = openChat("s8");
        d.tap("+");
        d.tap("戳一下");
        assertTrue(d.screen().contains("\"[戳一下]\""));
        TIMCustomElem elem = (TIMCustomElem) stored("s8").get(0).getElement(0);
        // The ext bytes carry the tremble marker, and the description is an inline PNG image tag.
        assertTrue(new String(elem.getExt(), StandardCharsets.UTF_8).contains("tremble"));
        assertTrue(elem.getDesc().startsWith("<img src=\"data:image/png;base64,"));
    }

    static String quickReplies(String json) {
        // gzipString's output goes inside a JSON string literal, where raw newlines are not
        // allowed, so they are stripped. The envelope's resultCode is 10001.
        return "{\"resultCode\":\"10001\",\"resultContent\":\"" + GZipUtils.gzipString(json).replace("\n", "") + "\"}";
    }

    @Test
    public void c8_sendsAQuickReplyAndReloadsThemAfterEditing() {
        server.answer("POST", "/im/customText/list", quickReplies("[{\"Id\":\"1\",\"CustomText\":\"在的\",\"Flag\":\"0\"},{\"Id\":\"2\",\"CustomText\":\"今天发货\",\"Flag\":\"1\"}]"));
        AppDriver d = openChat("s9");
        // Opening the chat posts the list request at once, with only the chat identity in the
        // body.
        assertEquals("{\"TIM_Id\":\"g7\"}", server.last("POST", "/im/customText/list").body);
        d.tap("+");
        d.tap("常用语");
        // Picks row 1, the second reply, which is sent straight away as a text message.
        d.pick(1, null);
        assertTrue(d.screen().contains("\"今天发货\""));
        assertEquals("今天发货", ((TIMTextElem) stored("s9").get(0).getElement(0)).getText());

        d.tap("常用语");
        d.tap("编辑常用语");
        assertTrue(d.current() instanceof ChangyongyuEditActivity);
        d.tap("backBtn");
        assertTrue(d.current() instanceof MyChatActivity);
        // The list endpoint must have been called three times by the time the chat is back on
        // screen.
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals("/im/customText/list")).count());
    }

    @Test
    public void c8_quickRepliesWaitForTheirList() {
        AppDriver d = openChat("s10");
        d.tap("+");
        d.tap("常用语");
        // No list reply was stubbed here, so the quick-reply button only shows a toast.
        assertEquals("常用语正在获取中，请稍后再试", d.lastToast());
    }

    @Test
    public void c10_aLongPressOnABubbleCopiesRecallsAndDeletesAMessage() throws IOException {
        AppDriver d = openChat("s11");
        d.tap("+");
        d.tap("图片");
        d.answer(picture("p.png", 40, 40));
        // The picture must be stored before the text is sent, so that it is bubble 0 and the text
        // is bubble 1.
        ServerRule.waitFor(() -> stored("s11").size() == 1);
        d.settle();
        d.type("edit_input", "你好");
        d.tap("发送");
        d.hold("fl_chat_right_message 1");
        // The trailing newline pins row 0 to exactly the delete label. A text bubble offers
        // delete, copy and recall in that order.
        assertTrue(d.screen(), d.screen().contains("row 0: \"删除\"\n") && d.screen().contains("row 1: \"复制\"") && d.screen().contains("row 2: \"撤回\""));
        d.tap("复制");
        assertEquals("复制成功", d.lastToast());
        assertEquals("你好", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // the picture's own menu: no copy
        d.hold("fl_chat_right_message 0");
        assertTrue(d.screen(), d.screen().contains("row 1: \"撤回\"") && !d.screen().contains("\"复制\""));
        d.tap("撤回");
        // After a recall, row 0 shows the recall notice in place of the picture.
        assertTrue(d.screen(), d.screen().contains("row 0: \"你撤回了一条消息\"\n"));
        d.hold("fl_chat_right_message 1");
        d.tap("删除");
        assertEquals(1, ((ListView) d.find("list")).getAdapter().getCount());
        // Deleting the text leaves one list row and one stored message.
        assertEquals(1, stored("s11").size());
    }

    @Test
    public void c11_callsThePhoneNumberOfThePeersProfile() {
        AppDriver d = openChat("s12");
        d.tap("+");
        d.tap("电话");
        // Before any profile is served, the call button only shows a toast.
        assertEquals("手机号码获取中，请稍后再试", d.lastToast());

        // The served profile's nickName becomes the title, and its selfSignature field is what the
        // call button dials.
        server.answer("GET", "/stand-in/imsdk", "{\"profiles\":[{\"identifier\":\"s12\",\"nickName\":\"老王\",\"selfSignature\":\"13800000012\"}]}");
        d = openChat("s12");
        assertTrue(d.screen(), d.screen().contains("titleText TextView \"老王\""));
        d.tap("+");
        d.tap("电话");
        // lastOutside gives the intent sent outside the app; ACTION_DIAL only opens the dialer
        // with the number filled in.
        Intent dial = d.lastOutside();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000012", dial.getDataString());
    }

    @Test
    public void c12_reportsThePeerAfterConfirming() {
        server.answer("POST", "/im/customText/list", quickReplies("[]"));
        AppDriver d = openChat("s13");
        d.tap("举报");
        assertTrue(d.screen().contains("确定要对该用户进行举报吗？"));
        // Counting requests before confirming shows that confirming makes exactly one more.
        int before = server.calls().size();
        d.tap("确定");
        assertEquals("举报成功", d.lastToast());
        assertEquals(before + 1, server.calls().size());
        assertEquals("{\"TIM_Id\":\"g7\"}", server.last("POST", "/im/customText/list").body);
    }
}

/*
 * Drives the expert-repair screens against canned server answers: a repair request form, the order
 * history list, and an order's detail with its voice note and video. Each test signs in, registers
 * the answers it needs on the server rule, opens an activity through the app driver, then taps,
 * types and reads the screen text or the recorded requests. Playback and frame reading run on
 * Robolectric's shadow player and retriever, so the tests set the audio's timing and the video's
 * frame themselves.
 */
package net.velrotia.xmall.dashionline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.dashionline.BaoxiuOrderListActivity;
import net.velrotia.xmall.ui.dashionline.DashiOnlineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BaoxiuOrderTest {
    /**
     * JUnit builds a new test instance, and with it a new rule, for each test method, so each test
     * registers its own answers.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Nothing starts DashiOnlineActivity, so it is opened directly: a repair request with a VIN-found model and a reward is sent. */
    @Test
    public void repairRequestIsSentToTheExperts() {
        Garage.signIn();
        // The intro text "疑难杂症" in this answer is what the first screen check looks for; the shop
        // block comes with empty contact lists.
        server.answer("POST", "/api/repairOrder/indexContext.jhtml", "{\"success\":true,\"data\":{\"content\":{\"title\":\"大师在线\",\"content\":\"疑难杂症\"},"
                + "\"supplierShop\":{\"id\":5,\"shopName\":\"大师工作室\",\"contactTels\":[],\"contactAgents\":[]}}}");
        // One reward type is offered; its name "cash50", not its value "50", is what the create
        // request is later expected to carry.
        server.answer("GET", "/api/admin/repairOrder/rewardTypes.jhtml", "{\"success\":true,\"data\":[{\"name\":\"cash50\",\"value\":\"50\",\"desc\":\"元\"}]}");
        // The VIN lookup returns a single model, so its name can be checked on screen right after
        // the query.
        server.answer("POST", "/api/shop/vehicle/carInfosByVin.jhtml", "{\"success\":true,\"data\":[{\"name\":\"大众朗逸\",\"makeId\":1,\"modelId\":2,\"subModelId\":\"3\"}]}");
        server.answer("POST", "/api/repairOrder/create.jhtml", "{\"success\":true,\"data\":{\"id\":44}}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DashiOnlineActivity.class));
        assertTrue(d.screen(), d.screen().contains("疑难杂症"));
        d.tap("createBtnText");
        // Committing before any model is chosen is refused with the "please choose a model" toast.
        d.tap("btn_commit");
        assertEquals("请选择车型", d.lastToast());
        d.type("et_vin", "LSVAB4180E2123456");
        d.tap("btn_vin_query");
        // The typed VIN reaches the lookup as its vin parameter.
        assertEquals("LSVAB4180E2123456", server.last("POST", "/api/shop/vehicle/carInfosByVin.jhtml").param("vin"));
        assertTrue(d.screen(), d.screen().contains("大众朗逸"));
        d.tap("btn_commit");
        // With a model set, the next missing field, the mileage, is reported as an error on its
        // EditText rather than as a toast.
        assertEquals("请输入行驶里程", ((EditText) d.find("et_miles")).getError().toString());

        d.type("et_miles", "80000");
        d.type("et_guzhang_desc", "冷车抖动");
        d.type("et_yinan_problem", "换过火花塞无效");
        d.tap("btn_commit");
        StubServer.Call create = server.last("POST", "/api/repairOrder/create.jhtml");
        for (String field : new String[]{"LSVAB4180E2123456", "80000", "冷车抖动", "换过火花塞无效", "cash50"}) {
            // In a multipart body each part's value follows the blank line after its headers and
            // ends with CRLF before the next boundary, so this match checks each value was sent as
            // a whole field, e.g. "80000" and not "800001".
            assertTrue(field, create.body.contains("\r\n\r\n" + field + "\r\n"));
        }
        assertTrue(d.screen(), d.screen().contains("报修单创建成功！"));
    }

    /** An empty order history shows the empty view; a tap on it loads page 1 again and its orders show. */
    @Test
    public void emptyOrderHistoryIsLoadedAgainFromItsFirstPage() {
        Garage.signIn();
        server.answer("POST", "/api/repairOrder/list.jhtml", "{\"success\":true,\"data\":[]}");
        server.answer("POST", "/api/repairOrder/list.jhtml", "{\"success\":true,\"data\":[{\"sn\":\"R12\",\"remark\":\"冷车抖动\"}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BaoxiuOrderListActivity.class));
        assertTrue(d.screen(), d.screen().contains("暂无数据") && !d.screen().contains("冷车抖动"));
        d.tap("noDateLLayout");
        assertEquals("1", server.last("POST", "/api/repairOrder/list.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("冷车抖动") && !d.screen().contains("暂无数据"));
    }

    /** Opens the detail of an order with a voice note whose playback the given media info describes, and plays it. */
    private AppDriver playVoiceNote(ShadowMediaPlayer.MediaInfo audio) {
        Garage.signIn();
        // Every data source played during the test gets this same media info, so the order's audio
        // URL plays with whatever timing the caller set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> audio);
        server.answer("POST", "/api/repairOrder/list.jhtml", "{\"success\":true,\"data\":[{\"sn\":\"R12\",\"remark\":\"冷车抖动\",\"audios\":\"" + server.url() + "/a.amr\"}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BaoxiuOrderListActivity.class));
        // Tapping the order's remark opens its detail; audioRecordLL then starts the voice note.
        d.tap("冷车抖动");
        d.tap("audioRecordLL");
        return d;
    }

    /** A voice note that fails 1 s into playback (e.g. a file cut short) stops, and the screen stays open. */
    @Test
    public void voiceNotePlaybackErrorKeepsTheScreen() {
        // 5000 ms long, prepared with no delay; the error is scheduled 1000 ms in, while playback
        // is still running.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
        broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppDriver d = playVoiceNote(broken);
        assertEquals("BaoxiuOrderDetailActivity", d.current().getClass().getSimpleName());
    }

    /** A voice note still playing when the screen is left is stopped and its player released. */
    @Test
    public void leavingTheDetailReleasesThePlayingVoiceNote() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created during the test is recorded, including those made inside the
        // activity.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // At 60000 ms the note is still playing when the back press comes.
        AppDriver d = playVoiceNote(new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Requiring one STARTED player also keeps the later allMatch from passing on an empty
        // list.
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        d.back();
        // END is the shadow player's state after release(), so a player that was only stopped
        // would fail this check.
        assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
    }

    /** The usual stand-in of the frame reader, which also notes the thread that opens the video. */
    @Implements(MediaMetadataRetriever.class)
    public static class ThreadNotingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Written on whichever thread opens the video and read on the test thread, hence volatile.
         */
        static volatile Thread openedOn;

        /**
         * Only this overload, the one taking headers, is intercepted; the superclass then handles
         * the source as usual.
         */
        @Implementation
        protected void setDataSource(String uri, Map<String, String> headers) {
            openedOn = Thread.currentThread();
            super.setDataSource(uri, headers);
        }
    }

    /** An order with a remote video shows its frame as a 640x480 thumbnail, read off the main thread so the screen doesn't freeze meanwhile. */
    @Test
    @Config(shadows = ThreadNotingRetriever.class)
    public void videoThumbnailIsReadOffTheMainThread() {
        Garage.signIn();
        String video = server.url() + "/v.mp4";
        // The stored frame is 1280x960 at time 1, twice the expected thumbnail on each side, so
        // the size checks show the code scales it by half rather than showing the raw frame.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888));
        server.answer("POST", "/api/repairOrder/list.jhtml", "{\"success\":true,\"data\":[{\"sn\":\"R12\",\"remark\":\"冷车抖动\",\"videos\":\"" + video + "\"}]}");
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BaoxiuOrderListActivity.class));
        d.tap("冷车抖动");
        ImageView videoView = (ImageView) d.find("videoView");
        // The frame is read off the main thread, so the test polls until a drawable appears
        // instead of checking at once.
        ServerRule.waitFor(() -> videoView.getDrawable() != null);
        assertEquals(640, ((BitmapDrawable) videoView.getDrawable()).getBitmap().getWidth());
        assertEquals(480, ((BitmapDrawable) videoView.getDrawable()).getBitmap().getHeight());
        // The main looper's thread is compared by identity with the thread that opened the video.
        assertNotSame(Looper.getMainLooper().getThread(), ThreadNotingRetriever.openedOn);
    }
}

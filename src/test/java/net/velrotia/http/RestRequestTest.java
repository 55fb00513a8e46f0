/*
 * Drives RestRequest and RestRequestShenzhen against the stub server under Robolectric and checks
 * both sides of each call: the callback sequence a Recorder collects, and the request the server
 * logged. Each test queues canned answers with server.answer, fires one or more requests through
 * run, which blocks until the recorder sees finish, and then reads server.last or server.calls for
 * the method, path, headers, parameters and body. The XCR_HTTP shared preferences hold the user
 * token that ends up in the auth headers. System properties supply the OAuth client credentials in
 * one test and point requests at a closed port in another.
 */
package net.velrotia.http;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.squareup.okhttp.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.vo.BaseShenzhenVO;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.stubserver.StubServer;
import net.velrotia.xmall.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with the plain Application class, so no app-specific startup code runs before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestRequestTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own ServerRule.
     * The exact call count asserted in unauthorizedRefreshesTheTokenAndRetries relies on that
     * rule's log starting empty.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The request code reads the user token from this preferences file, and the refresh test reads
     * the stored token back from it. Tests write with commit, which is synchronous, so the value
     * is on disk before the request starts.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);

    /**
     * Records each callback as a string in arrival order so a test can compare the whole sequence,
     * and keeps the last result and the finish tags. onStart adds its event directly, without the
     * thread check that record makes.
     */
    static class Recorder<T> implements RestCallback<T> {
        final List<String> events = new ArrayList<>();
        boolean offMain;
        T result;
        Object[] tags;

        public void onStart() {
            events.add("start");
        }

        public void onSuccess(T result) {
            this.result = result;
            record("success");
        }

        public void onFailure(Exception e) {
            record("failure:" + e.getMessage());
        }

        public void onFinish(Object... tags) {
            this.tags = tags;
            record("finish");
        }

        void record(String event) {
            // The OR-assignment makes the flag sticky: a single success, failure or finish
            // callback off the main looper keeps it true, even if later callbacks run on the main
            // thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }
    }

    /**
     * The lambda builds and fires the request, then ServerRule.waitFor blocks until finish is
     * recorded. The tests expect finish to be the last callback, so by the time this returns the
     * events list is complete for the assertions.
     */
    private <T> Recorder<T> run(Consumer<Recorder<T>> call) {
        Recorder<T> cb = new Recorder<>();
        call.accept(cb);
        ServerRule.waitFor(() -> cb.events.contains("finish"));
        return cb;
    }

    @Test
    public void getCarriesQueryAndHeadersAndDeliversTheVoOnTheMainThread() {
        // This token comes back below as the ProxyAuthorization header, with the value Bearer U1.
        prefs.edit().putString("userToken", "U1").commit();
        server.answer("GET", "/api/member/info.jhtml", "{\"success\":true,\"msg\":\"ok\"}");
        Map<String, String> header = new HashMap<>();
        header.put("deviceId", "D9");
        Recorder<BaseVO> cb = run(c -> {
            // The test answers only GET on this path, so method(1) must produce a GET. The query
            // string stays in the URL, and the server sees userId=5 as an ordinary parameter.
            RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/member/info.jhtml?userId=5")
                    .method(1).header(header).clazz(BaseVO.class).tags("t1").setContext(app).build();
            request.request(c);
        });

        // The list must equal exactly start, success, finish; an extra, missing or reordered
        // callback fails this check.
        assertEquals(asList("start", "success", "finish"), cb.events);
        // Success and finish were both delivered on the main thread.
        assertFalse(cb.offMain);
        assertTrue(cb.result.isSuccess());
        assertEquals("ok", cb.result.getMsg());
        assertArrayEquals(new Object[]{"t1"}, cb.tags);
        StubServer.Call call = server.last("GET", "/api/member/info.jhtml");
        assertEquals("5", call.param("userId"));
        assertEquals("D9", call.header("deviceId"));
        // The test supplied only the deviceId header; X-Resource-Version, clienttype and
        // systemtype are added by the request itself.
        assertEquals("1", call.header("X-Resource-Version"));
        assertEquals("android", call.header("clienttype"));
        assertEquals("garage", call.header("systemtype"));
        assertEquals("Bearer U1", call.header("ProxyAuthorization"));
    }

    @Test
    public void formPostRepeatsListValuesAndSendsNullAsText() {
        server.answer("POST", "/wenda/question/add", "{\"success\":true}");
        // LinkedHashMap keeps insertion order, and the startsWith check below depends on it: id
        // has to be the first field encoded.
        Map<String, Object> params = new LinkedHashMap<>();
        // A list value expands into one pair per element, giving id=3&id=7.
        params.put("id", asList(3, 7));
        params.put("title", "刹车片");
        // A null value is not dropped; it is sent as the text null.
        params.put("note", null);
        Recorder<BaseVO> cb = run(c -> new RestRequest.Builder<BaseVO>().url("https://api.example/wenda/question/add")
                .method(2).params(params).clazz(BaseVO.class).setContext(app).build().request(c));

        assertEquals(asList("start", "success", "finish"), cb.events);
        StubServer.Call call = server.last("POST", "/wenda/question/add");
        // Only the body prefix is compared as raw text. The title is compared after decoding
        // through param, so its percent-encoding does not matter.
        assertTrue(call.body.startsWith("id=3&id=7&"));
        assertEquals("刹车片", call.param("title"));
        assertEquals("null", call.param("note"));
        assertTrue(call.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void shenzhenJsonPostSendsTheUserTokenAndItsPackedResultUnzips() throws Exception {
        prefs.edit().putString("userToken", "U2").commit();
        String list = "[{\"id\":\"1\",\"content\":\"您好\",\"flag\":\"1\"}]";
        // The server's resultContent is the JSON list gzipped and then Base64-encoded, built here
        // so the test can check the round trip through GZipUtils.unzipString.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(list.getBytes(StandardCharsets.UTF_8));
        }
        server.answer("POST", "/chat/changyongyu/list", "{\"resultCode\":\"10001\",\"resultContent\":\""
                + Base64.getEncoder().encodeToString(gz.toByteArray()) + "\"}");
        Map<String, Object> body = new HashMap<>();
        body.put("TIM_Id", "me");
        Recorder<BaseShenzhenVO> cb = run(c -> {
            // method(3) with paramJSON sends the map as a JSON body; the exact body text and
            // Content-Type are asserted below.
            RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>()
                    .url("https://chat.example/chat/changyongyu/list").method(3).clazz(BaseShenzhenVO.class)
                    .paramJSON(body).setContext(app).build();
            request.request(c);
        });

        // The VO keeps resultContent packed; unzipping it must restore the original list string
        // exactly.
        assertEquals("10001", cb.result.getResultCode());
        assertEquals(list, GZipUtils.unzipString(cb.result.getResultContent()));
        StubServer.Call call = server.last("POST", "/chat/changyongyu/list");
        assertEquals("{\"TIM_Id\":\"me\"}", call.body);
        assertEquals("application/json; charset=utf-8", call.header("Content-Type"));
        // This request sends the token in Authorization, whereas the RestRequest test above found
        // it in ProxyAuthorization.
        assertEquals("Bearer U2", call.header("Authorization"));
    }

    @Test
    public void uploadsSendMultipartThroughRestRequestAndReportProgress() throws Exception {
        // The provider keeps the context of the app's first ordinary request; uploads rely on it.
        server.answer("GET", "/api/ping.jhtml", "{\"success\":true}");
        // The result of this request is discarded; only the effect of having made a first ordinary
        // request matters.
        run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/ping.jhtml")
                .method(1).clazz(BaseVO.class).setContext(app).build().request(c));
        File photo = File.createTempFile("photo", ".jpg");
        // The file holds 3000 zero bytes, so the multipart body is larger than the file by its
        // boundaries and part headers.
        Files.write(photo.toPath(), new byte[3000]);
        server.answer("POST", "/wenda/question/add", "{\"success\":true,\"msg\":\"added\"}");
        server.answer("POST", "/api/common/upload/uploadImage.jhtml", "{\"success\":true,\"msg\":\"stored\"}");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "5");
        params.put("images_0", photo);
        // progress[0] keeps bytesRead from the done call and progress[1] the last contentLength
        // reported. The lambda writes into an array because it cannot assign to local variables.
        long[] progress = new long[2];
        ProgressListener listener = (bytesRead, contentLength, done) -> {
            if (done) progress[0] = bytesRead;
            progress[1] = contentLength;
        };

        // Both RestRequestBuilder and RestRequestBuilderProgress yield a raw RestRequest, and
        // uploadFile sends the parameter map as multipart. The loop below finds a file part for
        // the File value and a text field for the string value in both bodies.
        Recorder<BaseVO> plain = run(c -> {
            RestRequest request = new RestRequestBuilder<BaseVO>().method(2).url("https://api.example/wenda/question/add")
                    .clazz(BaseVO.class).params(params).setContext(app).build();
            request.uploadFile(c);
        });
        Recorder<BaseVO> withProgress = run(c -> {
            RestRequest request = new RestRequestBuilderProgress<BaseVO>().method(2)
                    .url("https://www.shop.example/api/common/upload/uploadImage.jhtml")
                    .clazz(BaseVO.class).params(params).setContext(app).build();
            request.uploadFile(c, listener);
        });

        assertEquals("added", plain.result.getMsg());
        assertEquals("stored", withProgress.result.getMsg());
        for (StubServer.Call call : asList(server.last("POST", "/wenda/question/add"),
                server.last("POST", "/api/common/upload/uploadImage.jhtml"))) {
            assertTrue(call.header("Content-Type").startsWith("multipart/form-data"));
            assertTrue(call.body.contains("name=\"images_0\"; filename=\"" + photo.getName() + "\""));
            // Each text part carries its own Content-Length header; the one-character value 5
            // gives Content-Length: 1.
            assertTrue(call.body.contains("name=\"userId\"\r\nContent-Length: 1\r\n\r\n5\r\n"));
        }
        // The byte count exceeds 3000 because it covers the whole multipart body, boundaries
        // included. The total length the listener was given matches the count reached at done.
        assertTrue(progress[0] > 3000);
        assertEquals(progress[1], progress[0]);
    }

    @Test
    public void serverErrorsReachOnFailure() {
        // This answer has status 500 and a JSON error body carrying a msg.
        server.answer("POST", "/api/order/create.jhtml", 500, "{\"success\":false,\"msg\":\"库存不足\"}");
        Recorder<BaseVO> rejected = run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/order/create.jhtml")
                .method(3).paramJSON(new HashMap<>()).clazz(BaseVO.class).setContext(app).build().request(c));
        Recorder<BaseVO> unknown = run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/none.jhtml")
                .method(1).clazz(BaseVO.class).setContext(app).build().request(c));

        // When the error body has a msg, onFailure receives that text. For a path with no queued
        // answer, it receives a fixed generic message instead.
        assertEquals(asList("start", "failure:库存不足", "finish"), rejected.events);
        assertEquals(asList("start", "failure:服务器异常，请稍后再试", "finish"), unknown.events);
    }

    @Test
    public void aRefusedTokenRefreshOrAnUnreachableServerEndsTheCall() throws Exception {
        server.answer("GET", "/api/member/orders.jhtml", 401, "");
        server.answer("POST", "/oauth/token", 401, "");
        Recorder<BaseVO> refused = run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/member/orders.jhtml")
                .method(1).clazz(BaseVO.class).setContext(app).build().request(c));
        // A refused token refresh ends the call with no success or failure callback, only start
        // and finish.
        assertEquals(asList("start", "finish"), refused.events);
        // The refresh is attempted exactly once, not repeated after the 401.
        assertEquals(1, server.calls().stream().filter(call -> call.path.equals("/oauth/token")).count());

        int closedPort;
        // Binding to port 0 gets a free port from the operating system. Closing the socket leaves
        // nothing listening there, so any connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("xmall.server", "http://127.0.0.1:" + closedPort);
        Recorder<BaseVO> unreachable = run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/member/info.jhtml")
                .method(1).clazz(BaseVO.class).setContext(app).build().request(c));
        // A connection failure is reported with a fixed network-error message.
        assertEquals(asList("start", "failure:网络出现异常", "finish"), unreachable.events);
    }

    @Test
    public void unauthorizedRefreshesTheTokenAndRetries() {
        // These are the client id and secret for the token request. They are cleared right after
        // the call so later tests do not see them.
        System.setProperty("xmall.oauth.client", "client");
        System.setProperty("xmall.oauth.secret", "secret");
        // Two answers on the same path are served in order: first the 401, then the success body
        // for the retry.
        server.answer("GET", "/api/member/orders.jhtml", 401, "");
        server.answer("GET", "/api/member/orders.jhtml", "{\"success\":true,\"msg\":\"again\"}");
        server.answer("POST", "/oauth/token", "{\"access_token\":\"T2\",\"token_type\":\"bearer\"}");
        Recorder<BaseVO> cb = run(c -> new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/member/orders.jhtml")
                .method(1).clazz(BaseVO.class).setContext(app).build().request(c));
        System.clearProperty("xmall.oauth.client");
        System.clearProperty("xmall.oauth.secret");

        assertEquals(asList("start", "success", "finish"), cb.events);
        assertEquals("again", cb.result.getMsg());
        StubServer.Call token = server.last("POST", "/oauth/token");
        // The token request uses Basic auth built from client and secret, compared here with
        // OkHttp's own Credentials.basic.
        assertEquals(Credentials.basic("client", "secret"), token.header("Authorization"));
        assertEquals("client_credentials", token.param("grant_type"));
        // Three calls in all: the refused GET, the token POST, and the retried GET.
        assertEquals(3, server.calls().size());
        // The retry sends token_type and access_token joined as bearer T2, taken verbatim from the
        // token response.
        assertTrue(server.last("GET", "/api/member/orders.jhtml").headers("Authorization").contains("bearer T2"));
        // That same header text is what gets stored in preferences under EXPIRES_IN.
        assertEquals("bearer T2", prefs.getString("EXPIRES_IN", null));
    }
}

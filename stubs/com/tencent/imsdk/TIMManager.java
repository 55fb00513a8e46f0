// Stand-in for the Tencent IM SDK (chat service; the served AAR needs its native library and the
// cloud service, neither of which runs here). It keeps this device's conversations and messages
// in memory: login and logout report success, a sent message is stored in its conversation and
// reported as sent, and history, conversation lists and unread counts come from that store.
// Callbacks arrive on the main thread, as with the SDK. What the service would hand over comes
// from the run: the server stand-in's answer to GET /stand-in/imsdk (setting xmall.server; the data
// folder's file GET/stand-in/imsdk.json or a test's answer), a JSON object
//   {"messages": [{"sender": "finance", "type": "C2C", "text": "..."},
//                 {"sender": "s1", "custom": {"data": "...", "desc": "...", "ext": "..."}}],
//    "profiles": [{"identifier": "s1", "nickName": "...", "faceUrl": "...", "selfSignature": "..."}]}
// Its messages come from other users once a session begins (a login after logout or as another
// user): each is stored, unread, in the conversation of its type (C2C when not given) with its
// sender (or "peer" when given), and then handed to the message listeners in one list. Its
// profiles answer the profile requests. With no answer, no message arrives and a profile holds
// only its identifier.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        boolean newSession = identifier != null && !identifier.isEmpty() && !identifier.equals(loginUser);
        loginUser = identifier == null ? "" : identifier;
        final TIMUserConfig config = userConfig;
        final List<TIMMessage> arrived = newSession ? arrived() : new ArrayList<TIMMessage>();
        post(() -> {
            if (config.connListener != null) {
                config.connListener.onConnected();
            }
            callBack.onSuccess();
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
            }
            if (arrived.isEmpty()) {
                return;
            }
            for (TIMMessage message : arrived) {
                message.getConversation().add(message);
            }
            // a listener that returns true ends the chain
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(new ArrayList<>(arrived))) {
                    break;
                }
            }
        });
    }

    /** Ends the session; this device's store belonged to it and is emptied. */
    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        conversations.clear();
        if (callBack != null) {
            post(callBack::onSuccess);
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Offline push goes through the vendors' push services, which register nothing here. */
    public void setOfflinePushToken(TIMOfflinePushToken token, final TIMCallBack callBack) {
        post(callBack::onSuccess);
    }

    /** Conversations that hold messages, most recently active first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.values()) {
            if (conversation.lastTimestamp() >= 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastTimestamp(), a.lastTimestamp()));
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    /** The run's messages for a new session, from other users, each to be stored in its conversation. */
    private List<TIMMessage> arrived() {
        List<TIMMessage> arrived = new ArrayList<>();
        JSONArray messages = fromRun().optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            String sender = json.optString("sender");
            TIMMessage message = new TIMMessage();
            JSONObject custom = json.optJSONObject("custom");
            if (custom != null) {
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(custom.optString("data").getBytes(UTF_8));
                elem.setDesc(custom.optString("desc"));
                elem.setExt(custom.optString("ext").getBytes(UTF_8));
                message.addElement(elem);
            } else {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(json.optString("text"));
                message.addElement(elem);
            }
            TIMConversationType type = TIMConversationType.valueOf(json.optString("type", "C2C"));
            message.received(getConversation(type, json.optString("peer", sender)), sender);
            arrived.add(message);
        }
        return arrived;
    }

    /** The profile of identifier that the run gives, else one with the identifier alone. */
    static TIMUserProfile profile(JSONObject run, String identifier) {
        JSONArray profiles = run.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            JSONObject json = profiles.optJSONObject(i);
            if (identifier.equals(json.optString("identifier"))) {
                return new TIMUserProfile(identifier, json.optString("nickName"), json.optString("faceUrl"), json.optString("selfSignature"));
            }
        }
        return new TIMUserProfile(identifier, "", "", "");
    }

    /** The server stand-in's answer to GET /stand-in/imsdk; empty without one. */
    static JSONObject fromRun() {
        String server = System.getProperty("xmall.server");
        if (server == null) {
            return new JSONObject();
        }
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(server + "/stand-in/imsdk").build()).execute();
            String body = response.body().string();
            return response.isSuccessful() ? new JSONObject(body) : new JSONObject();
        } catch (IOException | JSONException e) {
            System.err.println("GET /stand-in/imsdk: " + e);
            return new JSONObject();
        }
    }

    TIMUserConfig userConfig() {
        return userConfig;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for the Tencent IM SDK (chat service; the served AAR needs its native library and the
// cloud service, neither of which runs here). It keeps this device's conversations and messages
// in memory: login and logout report success, a sent message is stored in its conversation and
// reported as sent, and history, conversation lists and unread counts come from that store.
// Callbacks arrive on the main thread, as with the SDK. No other user's messages arrive.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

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

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        loginUser = identifier == null ? "" : identifier;
        final TIMUserConfig config = userConfig;
        post(() -> {
            if (config.connListener != null) {
                config.connListener.onConnected();
            }
            callBack.onSuccess();
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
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

    TIMUserConfig userConfig() {
        return userConfig;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

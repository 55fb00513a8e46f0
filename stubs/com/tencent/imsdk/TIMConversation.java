// Part of the Tencent IM stand-in (see TIMManager): one conversation's messages, oldest first.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message as sent by the logged-in user (a resend moves it to the end). */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        messages.remove(message);
        message.sent(this, TIMManager.getInstance().getLoginUser());
        messages.add(message);
        TIMManager.post(() -> callBack.onSuccess(message));
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> page = new ArrayList<>();
        int end = last == null ? messages.size() : messages.indexOf(last);
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        TIMManager.post(() -> callBack.onSuccess(page));
    }

    /** Marks the messages up to and including message (all when null) as read. */
    public void setReadMessage(TIMMessage message, final TIMCallBack callBack) {
        int end = message == null ? messages.size() - 1 : messages.indexOf(message);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
        if (callBack != null) {
            TIMManager.post(callBack::onSuccess);
        }
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages) {
            if (!message.isSelf() && !message.read) {
                unread++;
            }
        }
        return unread;
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> last = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && last.size() < count; i--) {
            last.add(messages.get(i));
        }
        return last;
    }

    /** Takes back one of the user's own messages; the revoke listener hears of it. */
    public void revokeMessage(TIMMessage message, final TIMCallBack callBack) {
        if (!message.isSelf() || !messages.contains(message)) {
            TIMManager.post(() -> callBack.onError(6223, "message not found or not revocable"));
            return;
        }
        message.revoked();
        final TIMMessageLocator locator = new TIMMessageLocator(message.getMsgUniqueId());
        final TIMUserConfig config = TIMManager.getInstance().userConfig();
        TIMManager.post(() -> {
            callBack.onSuccess();
            if (config.revokedListener != null) {
                config.revokedListener.onMessageRevoked(locator);
            }
        });
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    /** Stores a message that arrived from another user. */
    void add(TIMMessage message) {
        messages.add(message);
    }

    boolean remove(TIMMessage message) {
        return messages.remove(message);
    }

    /** Timestamp of the newest message, -1 when there is none. */
    long lastTimestamp() {
        return messages.isEmpty() ? -1 : messages.get(messages.size() - 1).timestamp();
    }
}

// Part of the Tencent IM stand-in (see TIMManager): a message and its elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final List<TIMElem> elements = new ArrayList<>();
    private final long uniqueId = NEXT_ID.getAndIncrement();
    private TIMConversation conversation;
    private String sender = "";
    private boolean self;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;

    public int addElement(TIMElem element) {
        elements.add(element);
        return 0;
    }

    /** The element at index i, or null past the end. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /**
     * This stub always gives ReceiveAndNotify, whatever the conversation, while the Tencent IM SDK
     * gives the receive option set for the message's group.
     */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** Deletes the message from this device's store. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation == null || conversation.remove(this);
    }

    void sent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
        self = true;
        read = true;
        timestamp = System.currentTimeMillis() / 1000;
        status = TIMMessageStatus.SendSucc;
    }

    /** A message from another user, unread. */
    void received(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
        status = TIMMessageStatus.SendSucc;
    }

    void revoked() {
        status = TIMMessageStatus.HasRevoked;
    }
}

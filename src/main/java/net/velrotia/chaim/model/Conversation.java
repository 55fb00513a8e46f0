package net.velrotia.chaim.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;

/**
 * One row of a conversation list. The name is the peer's account (business accounts such as
 * "quotation" are recognised by it); nickname, avatar and online state are filled in later from
 * the profile and status calls. Lists sort by the last message, newest first.
 */
public abstract class Conversation implements Comparable<Conversation> {
    protected String identify;
    protected TIMConversationType type;
    private String nickName;
    private String avatarHead;
    private String userStatus;
    private String theLastMessage;
    private String sendTime;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return identify;
    }

    /** The nickname once known, else the account. */
    public String getNickName() {
        return !TextUtils.isEmpty(nickName) ? nickName : identify;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarHead() {
        return avatarHead;
    }

    public void setAvatarHead(String avatarHead) {
        this.avatarHead = avatarHead;
    }

    /** "Offline", or another state meaning online; null until the status call answers. */
    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /** Latest message text and time as the message server reports them (notices list). */
    public String getTheLastMessage() {
        return theLastMessage;
    }

    public void setTheLastMessage(String theLastMessage) {
        this.theLastMessage = theLastMessage;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /** Seconds since the epoch of the last message, 0 without one. */
    public abstract long getLastMessageTime();

    public abstract String getLastMessageSummary();

    public abstract long getUnreadNum();

    @Override
    public int compareTo(Conversation another) {
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        return identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return 31 * identify.hashCode() + type.hashCode();
    }
}

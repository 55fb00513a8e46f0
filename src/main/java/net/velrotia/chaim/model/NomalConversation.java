package net.velrotia.chaim.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * A one-to-one (or group) conversation of the SDK. Its last message is the one set by the
 * screens on arrival, else the newest the SDK holds.
 */
public class NomalConversation extends Conversation {
    private final TIMConversation conversation;
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
        type = conversation.getType();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    private Message lastMessage() {
        if (lastMessage == null) {
            List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
            if (!last.isEmpty()) {
                lastMessage = MessageFactory.getMessage(last.get(0));
            }
        }
        return lastMessage;
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage() == null ? 0 : lastMessage().getMessage().timestamp();
    }

    /** The last message's summary; the recall words, whatever its kind, once it is recalled. */
    @Override
    public String getLastMessageSummary() {
        if (lastMessage() == null) {
            return "";
        }
        return lastMessage().getMessage().status() == TIMMessageStatus.HasRevoked ? lastMessage().revokedText() : lastMessage().getSummary();
    }

    @Override
    public long getUnreadNum() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }
}

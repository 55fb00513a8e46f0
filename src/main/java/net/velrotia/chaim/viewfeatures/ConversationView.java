package net.velrotia.chaim.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * A screen that lists conversations.
 */
public interface ConversationView {

    void initView(List<TIMConversation> conversationList);

    /** A new message for one conversation; null only redraws. */
    void updateMessage(TIMMessage message);

    void removeConversation(String id);

    void refresh();
}

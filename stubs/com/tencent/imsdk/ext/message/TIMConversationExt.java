// Part of the Tencent IM stand-in (see com.tencent.imsdk.TIMManager): more of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, last, callBack);
    }

    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        conversation.setReadMessage(message, callBack);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return conversation.getLastMsgs(count);
    }

    public void revokeMessage(TIMMessage message, TIMCallBack callBack) {
        conversation.revokeMessage(message, callBack);
    }

    public void setDraft(TIMMessageDraft draft) {
        conversation.setDraft(draft);
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    public boolean hasDraft() {
        return conversation.hasDraft();
    }
}

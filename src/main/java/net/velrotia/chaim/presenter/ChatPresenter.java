package net.velrotia.chaim.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.viewfeatures.ChatView;

/**
 * Runs one conversation for the chat screen: history pages, sending, read marks, draft and
 * recall, and the messages that arrive while it is open.
 */
public class ChatPresenter implements Observer {
    private static final int LAST_MESSAGE_NUM = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private boolean isGetingMessage = false;
    /** While the screen is paused, arriving messages are shown but not marked read. */
    public boolean isOnPause = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for new messages and refreshes, loads the newest page and shows a saved draft. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            view.showDraft(ext.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /** Loads the page older than last (the newest page when last is null), one load at a time. */
    public void getMessage(TIMMessage last) {
        getMessage(last, false);
    }

    private void getMessage(TIMMessage last, final boolean reload) {
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        conversation.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGetingMessage = false;
                if (reload) {
                    view.clearAllMessage();
                }
                view.showMessage(messages);
            }
        });
    }

    /**
     * A sent message reaches the list through onSendMessageSuccess; a failed one is shown first,
     * so that it can be marked and resent.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
    }

    public void sendIamgeMessage(TIMMessage message) {
        sendMessage(message);
    }

    public void revokeMessage(TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.refreshData();
            }
        });
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /** Keeps the unsent input of the message as the conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); ++i) {
                draft.addElem(message.getElement(i));
            }
            ext.setDraft(draft);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                TIMConversation from = message.getConversation();
                if (from != null && from.getType() == conversation.getType() && from.getPeer().equals(conversation.getPeer())) {
                    view.showMessage(message);
                    if (!isOnPause) {
                        readMessages();
                    }
                }
            } else if (data instanceof TIMMessageLocator) {
                view.showRevokeMessage((TIMMessageLocator) data);
            }
        } else if (observable instanceof RefreshEvent) {
            getMessage(null, true);
        }
    }
}

package net.velrotia.chaim.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * The chat screen as ChatPresenter (results) and ChatInput (the user's actions) see it.
 */
public interface ChatView {

    /** One new message; null only redraws. */
    void showMessage(TIMMessage message);

    /** A history page, newest first. */
    void showMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator timMessageLocator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    void showToast(String msg);

    void refreshData();

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void videoAction();

    void sendVideo(String path);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    /** The user is typing. */
    void sending();

    void callPhone();

    void chuoYixia();

    void changyongyu();
}

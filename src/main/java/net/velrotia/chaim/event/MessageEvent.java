package net.velrotia.chaim.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands the SDK's new messages (a TIMMessage each) and recalls (a TIMMessageLocator) to the
 * screens that observe it.
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /** Adds the recall listener to the session's config. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setMessageRevokedListener(this);
    }

    /** Returns false so that later listeners hear the messages too. */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            setChanged();
            notifyObservers(message);
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }
}

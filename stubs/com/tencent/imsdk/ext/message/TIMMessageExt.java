// Part of the Tencent IM stand-in (see com.tencent.imsdk.TIMManager): a message's read state.
// There is no peer to send a read receipt, so the peer never has read a message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean isRead() {
        return message.isRead();
    }

    public boolean isPeerReaded() {
        return false;
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.getMsgUniqueId() == message.getMsgUniqueId();
    }
}

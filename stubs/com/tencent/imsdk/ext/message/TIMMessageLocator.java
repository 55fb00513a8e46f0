// Part of the Tencent IM stand-in (see com.tencent.imsdk.TIMManager): names one message.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {

    private final long msgUniqueId;

    public TIMMessageLocator(long msgUniqueId) {
        this.msgUniqueId = msgUniqueId;
    }

    public long getMsgUniqueId() {
        return msgUniqueId;
    }
}

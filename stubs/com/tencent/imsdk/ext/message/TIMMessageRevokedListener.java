// Part of the Tencent IM stand-in (see com.tencent.imsdk.TIMManager): hears that a message was revoked.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {

    void onMessageRevoked(TIMMessageLocator locator);
}

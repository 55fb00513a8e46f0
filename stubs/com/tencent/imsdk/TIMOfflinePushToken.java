// Part of the Tencent IM stand-in (see TIMManager): a push vendor's token for offline pushes,
// which are not sent here.
package com.tencent.imsdk;

public class TIMOfflinePushToken {

    public TIMOfflinePushToken(long bussid, String token) {
    }
}

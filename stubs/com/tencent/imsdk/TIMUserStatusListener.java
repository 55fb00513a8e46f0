// Part of the Tencent IM stand-in (see TIMManager); nothing here forces a user offline.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}

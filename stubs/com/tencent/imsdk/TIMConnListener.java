// Part of the Tencent IM stand-in (see TIMManager): told onConnected at login.
package com.tencent.imsdk;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

// Part of the Tencent IM stand-in (see TIMManager).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}

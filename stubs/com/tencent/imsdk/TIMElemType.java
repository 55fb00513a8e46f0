// Part of the Tencent IM stand-in (see TIMManager).
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, File, Custom
}

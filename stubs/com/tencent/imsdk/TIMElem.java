// Part of the Tencent IM stand-in (see TIMManager): one element (text, image, ...) of a message.
package com.tencent.imsdk;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}

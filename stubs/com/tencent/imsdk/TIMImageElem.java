// Part of the Tencent IM stand-in (see TIMManager): an image, kept as its local file path.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {

    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}

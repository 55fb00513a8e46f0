// Part of the Tencent IM stand-in (see TIMManager): a file, its local path and shown name.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {

    private String path = "";
    private String fileName = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}

// Part of the Tencent IM stand-in (see TIMManager): a voice clip, its local file and length in seconds.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}

/*
 * Holds the server's latest version offer: a name, a number, a download URL and a forced-update
 * value, readable only through getters.
 */
package net.velrotia.xmall.bean;

/**
 * The latest app version the server offers.
 */
public class AppVersion {
    private String versionName;
    private int versionNum;
    private String downUrl;
    /**
     * Kept as a String, so any test of it compares text rather than a boolean.
     */
    private String forcedUpdate;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getForcedUpdate() {
        return forcedUpdate;
    }
}

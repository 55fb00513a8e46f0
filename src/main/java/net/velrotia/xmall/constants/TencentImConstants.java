package net.velrotia.xmall.constants;

public class TencentImConstants {
    /**
     * App id of the chat service account.
     */
    public static final int SDK_APPID = 0;
}

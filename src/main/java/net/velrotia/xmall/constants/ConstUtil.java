package net.velrotia.xmall.constants;

import java.util.List;

import net.velrotia.xmall.bean.BannerNVO;

/**
 * Values shared between screens while the app runs.
 */
public class ConstUtil {
    /**
     * Chat connection status handed to the message screen.
     */
    public static int hxStatus;

    /**
     * System messages containing this text are not shown (from the member brief).
     */
    public static String appBlockMsg;

    /**
     * Hot search labels and the default search word, from the home page data.
     */
    public static List<BannerNVO> searchLables;
    public static BannerNVO searchDefault;
}

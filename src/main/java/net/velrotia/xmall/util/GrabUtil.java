package net.velrotia.xmall.util;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.GrabProject;

/**
 * Pictures of the owners' service projects, and the time left to bid.
 */
public class GrabUtil {
    public static final Map<GrabProject, Integer> circleRes = new HashMap<>();
    public static final Map<GrabProject, Integer> bigRes = new HashMap<>();

    static {
        circleRes.put(GrabProject.weixiu, R.drawable.icon_weixiu_circle);
        circleRes.put(GrabProject.baoyang, R.drawable.icon_baoyang_circle);
        circleRes.put(GrabProject.meirong, R.drawable.icon_meirong_circle);
        circleRes.put(GrabProject.xiche, R.drawable.icon_xiche_circle);
        bigRes.putAll(circleRes);
    }

    /**
     * The seconds left to bid as whole minutes, rounded up.
     */
    public static int getMoreTime(int endDate) {
        return endDate <= 0 ? 0 : (endDate + 59) / 60;
    }
}

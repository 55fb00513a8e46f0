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
        // One picture serves every project until each has its own.
        for (GrabProject project : GrabProject.values()) {
            circleRes.put(project, R.drawable.icon_weixiu_circle);
            bigRes.put(project, R.drawable.icon_weixiu_circle);
        }
    }

    /**
     * The seconds left to bid as whole minutes, rounded up.
     */
    public static int getMoreTime(int endDate) {
        return endDate <= 0 ? 0 : (endDate + 59) / 60;
    }
}

package net.velrotia.xmall.bean;

import java.util.Map;

/**
 * The screen a push message opens and the extras it is given.
 */
public class ActivityExra {
    private Class<?> activityClass;
    private Map<String, Object> exra;

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Map<String, Object> getExra() {
        return exra;
    }

    public void setExra(Map<String, Object> exra) {
        this.exra = exra;
    }
}

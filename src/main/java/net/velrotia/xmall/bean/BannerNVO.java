package net.velrotia.xmall.bean;

import java.util.Map;

/**
 * A banner, notice or search suggestion: what it shows and where a tap leads (action "url" or
 * "app", target, params).
 */
public class BannerNVO {
    private String name;
    private String imageUrl;
    private String action;
    private String target;
    private Map<String, String> params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

package net.velrotia.xmall.bean;

/**
 * A hot brand: its brand id, name and logo.
 */
public class HotBrand {
    private long brand;
    private String name;
    private String logo;

    public long getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}

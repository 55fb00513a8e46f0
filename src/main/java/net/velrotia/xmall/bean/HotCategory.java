package net.velrotia.xmall.bean;

/**
 * A hot product category: its category id and name.
 */
public class HotCategory {
    private long product_category;
    private String name;

    public long getProduct_category() {
        return product_category;
    }

    public String getName() {
        return name;
    }
}

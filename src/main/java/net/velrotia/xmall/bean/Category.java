/*
 * Forms a category tree in which each node has an id, a name, a leaf flag and children of the same
 * type.
 */
package net.velrotia.xmall.bean;

import java.util.List;

/**
 * A mall product category with its child categories.
 */
public class Category {
    /**
     * A boxed Long, so it can be null where the other fields hold no id.
     */
    private Long id;
    private String name;
    private boolean leaf;
    private List<Category> children;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public List<Category> getChildren() {
        return children;
    }
}

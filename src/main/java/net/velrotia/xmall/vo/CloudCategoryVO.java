/*
 * One category entry with an id, a name, a parent id and a select flag that the caller sets;
 * select starts false.
 */
package net.velrotia.xmall.vo;

public class CloudCategoryVO {

    private int id;
    private String name;
    private int parent;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

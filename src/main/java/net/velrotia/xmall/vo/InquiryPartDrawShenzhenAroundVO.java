/*
 * Holds a read-only neighbor name and a select flag that starts false and can be toggled.
 */
package net.velrotia.xmall.vo;

public class InquiryPartDrawShenzhenAroundVO {

    private String neighbor_name;
    private boolean select;

    public String getNeighbor_name() {
        return neighbor_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Describes a part-drawing entry with grid, image name, neighbor, OEM and part-group values, and
 * nests further entries of the same type in aroundPartList, forming a tree. Three booleans,
 * select, showAround and touch, have setters and start false, so callers can flip them after the
 * values are filled.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryPartDrawShenzhenAllVO {

    /**
     * Self-typed list: each child may hold its own aroundPartList, so walking it needs recursion
     * or a stack, and nothing here limits the depth.
     */
    private List<InquiryPartDrawShenzhenAllVO> aroundPartList;
    private String gridId;
    private String imageShowName;
    private String neighbor_id;
    private String neighbor_name;
    private String oem;
    private String partGroupId;
    private String partGroupName;
    private String partGroupType;
    private boolean select;
    private boolean showAround;
    private boolean touch;

    public List<InquiryPartDrawShenzhenAllVO> getAroundPartList() {
        return aroundPartList;
    }

    /**
     * Stores the list reference, so edits to the caller's list show through. Passing null leaves
     * this entry with no children.
     */
    public void setAroundPartList(List<InquiryPartDrawShenzhenAllVO> aroundPartList) {
        this.aroundPartList = aroundPartList;
    }

    public String getGridId() {
        return gridId;
    }

    public String getImageShowName() {
        return imageShowName;
    }

    public void setImageShowName(String imageShowName) {
        this.imageShowName = imageShowName;
    }

    public String getNeighbor_id() {
        return neighbor_id;
    }

    public String getNeighbor_name() {
        return neighbor_name;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public String getPartGroupId() {
        return partGroupId;
    }

    public void setPartGroupId(String partGroupId) {
        this.partGroupId = partGroupId;
    }

    public String getPartGroupName() {
        return partGroupName;
    }

    public void setPartGroupName(String partGroupName) {
        this.partGroupName = partGroupName;
    }

    public String getPartGroupType() {
        return partGroupType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowAround() {
        return showAround;
    }

    public void setShowAround(boolean showAround) {
        this.showAround = showAround;
    }

    public boolean isTouch() {
        return touch;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }
}

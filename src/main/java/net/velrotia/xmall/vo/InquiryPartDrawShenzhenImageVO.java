/*
 * Describes one drawing image with its id, name, main and sub numbers, and part and part-group
 * names, all read-only except partItemName.
 */
package net.velrotia.xmall.vo;

public class InquiryPartDrawShenzhenImageVO {

    private String image_id;
    private String image_name;
    private String main_number;
    private String partItemName;
    private String part_name;
    private String partgroup_name;
    private String sub_number;

    public String getImage_id() {
        return image_id;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getMain_number() {
        return main_number;
    }

    public String getPartItemName() {
        return partItemName;
    }

    /**
     * partItemName is the only settable field, so callers can attach or change it after the rest
     * is filled. part_name stays separate and unchanged.
     */
    public void setPartItemName(String partItemName) {
        this.partItemName = partItemName;
    }

    public String getPart_name() {
        return part_name;
    }

    public String getPartgroup_name() {
        return partgroup_name;
    }

    public String getSub_number() {
        return sub_number;
    }
}

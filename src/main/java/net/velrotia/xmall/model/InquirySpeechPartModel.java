/*
 * Plain bean for one part picked out of a speech record, holding its name and two independent
 * boolean flags set through setters, with no logic of its own.
 */
package net.velrotia.xmall.model;

/**
 * 语音记录拆分的部位模块
 */
public class InquirySpeechPartModel {
    private String partName;//部位名称
    private boolean isSelect;//是否选择
    private boolean isPCheck;//预维修检查

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isPCheck() {
        return isPCheck;
    }

    public void setPCheck(boolean PCheck) {
        isPCheck = PCheck;
    }
}

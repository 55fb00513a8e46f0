/*
 * Standalone holder of a demand id, type and status string, not derived from BaseVO; absent
 * strings read as null and an absent id as 0.
 */
package net.velrotia.xmall.vo;

public class DemandNoticeVO {

    private int demandId;
    private String demandType;
    private String status;

    public int getDemandId() {
        return demandId;
    }

    public String getDemandType() {
        return demandType;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Collects three payment values as strings through setters. It has no getters and no BaseVO
 * parent, so the private fields can only be read back reflectively.
 */
package net.velrotia.xmall.vo;

public class PayOnlineExtrasVO {

    private String actualPayAmount;
    private String usedBalance;
    private String riskData;

    public void setActualPayAmount(String actualPayAmount) {
        this.actualPayAmount = actualPayAmount;
    }

    public void setUsedBalance(String usedBalance) {
        this.usedBalance = usedBalance;
    }

    public void setRiskData(String riskData) {
        this.riskData = riskData;
    }
}

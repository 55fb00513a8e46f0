/*
 * Read-only holder for one supplier's address, area, names, contact number and two price values,
 * exposed only through getters with no setters or constructor arguments.
 */
package net.velrotia.xmall.vo;

public class LocalSupplierVO {

    private String address;
    private double amount;
    private String areaName;
    private String legalName;
    private String memberName;
    private String mobile;
    /**
     * Boxed, unlike amount: retailPrice is null when never filled, while amount defaults to 0.0,
     * so callers must null-check this one before unboxing it.
     */
    private Double retailPrice;

    public String getAddress() {
        return address;
    }

    public double getAmount() {
        return amount;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public Double getRetailPrice() {
        return retailPrice;
    }
}

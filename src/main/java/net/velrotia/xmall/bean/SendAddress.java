/*
 * Read-only delivery address of the garage: receiver, phone, area and street text, a default flag
 * and an optional chain shop.
 */
package net.velrotia.xmall.bean;

/**
 * A delivery address of the garage.
 */
public class SendAddress {
    private String id;
    private String receiverName;
    private String mobile;
    private int areaId;
    private String areaName;
    private String address;
    /**
     * Read through isDefault(), and false when not given.
     */
    private boolean isDefault;
    /**
     * Boxed, so it can be null when no chain shop is given, unlike the primitive areaId, which
     * reads 0.
     */
    private Long chainShopId;
    private String chainShopName;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public Long getChainShopId() {
        return chainShopId;
    }

    public String getChainShopName() {
        return chainShopName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}

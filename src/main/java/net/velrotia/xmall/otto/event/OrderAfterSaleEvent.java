/*
 * Has the same nine fields and constructor order as OrderAfterSaleAEvent; only the vehicle field
 * is named vehicleName here.
 */
package net.velrotia.xmall.otto.event;

public class OrderAfterSaleEvent {

    public int shopId;
    public String shopName;
    public int supplierId; // 供应商信息
    public String supplierName;


    public String orderSn;
    public String orderOpenDate;
    public String orderOpenDateId;
    public String type;

    public String vehicleName; // 车辆信息
    /**
     * The arguments are Strings and ints in a fixed order, so swapping orderOpenDate and
     * orderOpenDateId or shopName and supplierName still compiles.
     */
    public OrderAfterSaleEvent(String type, int shopId, String shopName, int supplierId, String supplierName,
                               String orderSn, String orderOpenDate, String orderOpenDateId, String vehicleName){
        this.shopId = shopId;
        this.shopName = shopName;
        this.supplierId = supplierId;
        this.supplierName = supplierName;
        this.orderSn = orderSn;
        this.orderOpenDate = orderOpenDate;
        this.orderOpenDateId = orderOpenDateId;
        this.type = type;
        this.vehicleName = vehicleName;

    }
}

/*
 * Bundles shop, supplier, order and vehicle details in public fields, all filled by one
 * nine-argument constructor.
 */
package net.velrotia.xmall.otto.event;

public class OrderAfterSaleAEvent {

    public int shopId;
    public String shopName;
    public int supplierId; // 供应商信息
    public String supplierName;


    public String orderSn;
    public String orderOpenDate;
    public String orderOpenDateId;
    public String type;

    public String vehicle; // 车辆信息
    /**
     * type comes first among the arguments even though its field is declared late; the many
     * adjacent Strings are easy to swap, so callers must match this order.
     */
    public OrderAfterSaleAEvent(String type, int shopId, String shopName, int supplierId, String supplierName,
                                String orderSn, String orderOpenDate, String orderOpenDateId, String vehicle){
        this.shopId = shopId;
        this.shopName = shopName;
        this.supplierId = supplierId;
        this.supplierName = supplierName;
        this.orderSn = orderSn;
        this.orderOpenDate = orderOpenDate;
        this.orderOpenDateId = orderOpenDateId;
        this.type = type;
        this.vehicle = vehicle;

    }
}

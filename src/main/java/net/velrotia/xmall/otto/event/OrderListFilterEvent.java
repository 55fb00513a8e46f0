/*
 * Holds a product name plus begin and end date strings; none of them is parsed or checked here.
 */
package net.velrotia.xmall.otto.event;

public class OrderListFilterEvent {

    public String productName;
    public String beginDate;
    public String endDate;

    public OrderListFilterEvent(String productName, String beginDate, String endDate) {
        this.productName = productName;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }
}

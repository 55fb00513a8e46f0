/*
 * Holds one page of orders: OrderData pairs the list of OrderInfo entries with a hasNext flag for
 * paging, each OrderInfo carries totals, status text and its OrderItem rows, and shop references
 * reuse OrderSubVO.ShopOrder. OrderInfo and OrderItem implement Serializable, so a whole order can
 * be written as a serialized object as long as its list instances are serializable too.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class OrderVO extends BaseVO {

    private OrderData data;

    public OrderData getData() {
        return data;
    }

    public static class OrderData {

        private List<OrderInfo> orderList;
        /**
         * Primitive flag; when unfilled it reads false, so a missing value looks the same as
         * having no further page.
         */
        private boolean hasNext;

        public List<OrderInfo> getOrderList() {
            return orderList;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class OrderInfo implements Serializable {

        private double actualPayAmount;
        private String interestFreeInfo;
        private long orderDate;
        /**
         * orderId is text here, while OrderVTwoVO stores its orderId as an int, so code moving
         * between the two must convert.
         */
        private String orderId;
        private List<OrderItem> orderItemList;
        private String orderSn;
        private String orderStatus;
        private List<OrderSubVO.ShopOrder> shopOrders;
        private double totalFreight;
        /**
         * totalQuantity is text, not a sum of the item quantities, so summing orderItemList
         * quantities may give a different number, and parsing it can throw NumberFormatException.
         */
        private String totalQuantity;
        private boolean canReview;
        private boolean reserve;

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public String getInterestFreeInfo() {
            return interestFreeInfo;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public List<OrderItem> getOrderItemList() {
            return orderItemList;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public List<OrderSubVO.ShopOrder> getShopOrders() {
            return shopOrders;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public boolean isCanReview() {
            return canReview;
        }

        public boolean isReserve() {
            return reserve;
        }
    }

    public static class OrderItem implements Serializable {

        private String imageUrl;
        private String orderItemId;
        private String orderItemName;
        private String orderItemStatusName;
        private String packageInfo;
        private double price;
        private int quantity;
        private String supplierName;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getOrderItemId() {
            return orderItemId;
        }

        public String getOrderItemName() {
            return orderItemName;
        }

        public String getOrderItemStatusName() {
            return orderItemStatusName;
        }

        public String getPackageInfo() {
            return packageInfo;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSupplierName() {
            return supplierName;
        }
    }
}

/*
 * Maps one order's detail response: OrderDetailData carries totals, discounts, address and
 * contact, payment and logistics text, status strings and related-order links, and its
 * orderItemList holds OrderDetailItem entries. OrderDetailItem is a sibling static class of
 * OrderDetailData rather than nested in it, so it is referenced as OrderDetailVO.OrderDetailItem.
 * Everything is read-only after deserialization, and status values are plain Strings, so branching
 * on them compares text. Missing keys leave objects null and numbers zero or false.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderDetailVO extends BaseVO {

    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public static class OrderDetailData {

        /**
         * The amount fields (totalAmount, totalFreight, the discounts, actualPayAmount) are each
         * read from the response; this class does not derive actualPayAmount from the others.
         */
        private double actualPayAmount;
        private String address;
        private double balance;
        private double balanceDiscount;
        /**
         * Its getter is getCanReceived rather than an is-prefixed name; field-based binding reads
         * the key canReceived either way.
         */
        private boolean canReceived;
        private String cancelCoinAlertInfo;
        private String consignee;
        private double couponDiscount;
        private String interestFreeInfo;
        /**
         * logisticsInfo also appears on each OrderDetailItem; the order-level and item-level
         * values are independent fields.
         */
        private String logisticsInfo;
        private String logisticsLevelName;
        private String mobileNo;
        private String operationStatus;
        private long orderDate;
        /**
         * orderId and relatedOrderId are ints; relatedOrderId reads 0 when the response has no
         * related order, and relatedOrderSn would then be null.
         */
        private int orderId;
        /**
         * Null if absent; its elements are the OrderDetailItem class declared later in this file.
         */
        private List<OrderDetailItem> orderItemList;
        private String orderSn;
        private String orderType;
        private String orderTypeName;
        private String paymentMethod;
        private String paymentMethodName;
        private String paymentStatus;
        private String rejectAlertInfo;
        private int relatedOrderId;
        private String relatedOrderSn;
        private double totalAmount;
        private double totalFreight;
        private int totalQuantity;
        /**
         * usedXxCoins counts coins as an int while xxCoinDiscount is a money value as a double;
         * the two are separate fields with no conversion here.
         */
        private int usedXxCoins;
        private double xxCoinDiscount;

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public String getAddress() {
            return address;
        }

        public double getBalance() {
            return balance;
        }

        public double getBalanceDiscount() {
            return balanceDiscount;
        }

        public boolean getCanReceived() {
            return canReceived;
        }

        public String getCancelCoinAlertInfo() {
            return cancelCoinAlertInfo;
        }

        public String getConsignee() {
            return consignee;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public String getInterestFreeInfo() {
            return interestFreeInfo;
        }

        public String getLogisticsInfo() {
            return logisticsInfo;
        }

        public String getLogisticsLevelName() {
            return logisticsLevelName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getOperationStatus() {
            return operationStatus;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public int getOrderId() {
            return orderId;
        }

        public List<OrderDetailItem> getOrderItemList() {
            return orderItemList;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderTypeName() {
            return orderTypeName;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getRejectAlertInfo() {
            return rejectAlertInfo;
        }

        public int getRelatedOrderId() {
            return relatedOrderId;
        }

        public String getRelatedOrderSn() {
            return relatedOrderSn;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public int getUsedXxCoins() {
            return usedXxCoins;
        }

        public double getXxCoinDiscount() {
            return xxCoinDiscount;
        }
    }

    /**
     * One line of the order; besides its own status it carries after-sale, reject and return-audit
     * states as separate Strings.
     */
    public static class OrderDetailItem {

        private String afterSaleStatus;
        private String imageUrl;
        private String logisticsInfo;
        private int orderItemId;
        private String orderItemName;
        private String orderItemStatus;
        private String orderItemStatusName;
        private String packageInfo;
        /**
         * prdId identifies the product and orderItemId the line; both are ints and read 0 if
         * absent.
         */
        private int prdId;
        /**
         * price and quantity are stored separately; no line total is computed here.
         */
        private double price;
        private int quantity;
        private String rejectOrderStatus;
        private String returnAuditStatus;
        /**
         * Read through isCanManualComplete; false when the key is missing.
         */
        private boolean canManualComplete;

        public String getAfterSaleStatus() {
            return afterSaleStatus;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLogisticsInfo() {
            return logisticsInfo;
        }

        public int getOrderItemId() {
            return orderItemId;
        }

        public String getOrderItemName() {
            return orderItemName;
        }

        public String getOrderItemStatus() {
            return orderItemStatus;
        }

        public String getOrderItemStatusName() {
            return orderItemStatusName;
        }

        public String getPackageInfo() {
            return packageInfo;
        }

        public int getPrdId() {
            return prdId;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getRejectOrderStatus() {
            return rejectOrderStatus;
        }

        public String getReturnAuditStatus() {
            return returnAuditStatus;
        }

        public boolean isCanManualComplete() {
            return canManualComplete;
        }
    }
}

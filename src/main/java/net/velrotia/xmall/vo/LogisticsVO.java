/*
 * Nested read-only model of an order's delivery tracking: data holds a list of timestamped
 * delivery events, the courier's details and the shipment info. The shipment info holds a list of
 * Logistics parcels, and each parcel lists the OrderItem rows it carries, so the tree runs
 * LogisticsData → OrderLogisticsInfo → Logistics → OrderItem. The shipment, parcel and item
 * classes implement Serializable and can be passed whole through Java serialization;
 * LogisticsData, DeliveryInfo and DeliverymanInfo do not implement it.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class LogisticsVO extends BaseVO {

    private LogisticsData data;

    public LogisticsData getData() {
        return data;
    }

    public static class LogisticsData {

        private List<DeliveryInfo> deliveryInfo;
        private DeliverymanInfo deliverymanInfo;
        private OrderLogisticsInfo orderLogisticsInfo;

        public List<DeliveryInfo> getDeliveryInfo() {
            return deliveryInfo;
        }

        public DeliverymanInfo getDeliverymanInfo() {
            return deliverymanInfo;
        }

        public OrderLogisticsInfo getOrderLogisticsInfo() {
            return orderLogisticsInfo;
        }
    }

    public static class DeliveryInfo {

        private String content;
        /**
         * Primitive long, so a missing time reads as 0 rather than null.
         */
        private long createDate;

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }
    }

    public static class DeliverymanInfo {

        private String mobile;
        private String name;
        private String picture;

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }

    public static class OrderLogisticsInfo implements Serializable {

        private List<Logistics> logisticsList;
        /**
         * The same name and serial pair as on each Logistics parcel; this class keeps the two
         * levels separate and never copies one into the other.
         */
        private String logisticsName;
        private String logisticsSn;

        public List<Logistics> getLogisticsList() {
            return logisticsList;
        }

        public String getLogisticsName() {
            return logisticsName;
        }

        public String getLogisticsSn() {
            return logisticsSn;
        }
    }

    public static class Logistics implements Serializable {

        private String logisticsName;
        private String logisticsSn;
        private List<OrderItem> orderItemList;

        public String getLogisticsName() {
            return logisticsName;
        }

        public String getLogisticsSn() {
            return logisticsSn;
        }

        public List<OrderItem> getOrderItemList() {
            return orderItemList;
        }
    }

    public static class OrderItem implements Serializable {

        private String image;
        /**
         * Held as a String, not a boolean, so callers compare its text rather than test it
         * directly.
         */
        private String isPackageSeparate;
        private double price;
        private String productName;
        /**
         * Primitive int, so an absent quantity reads as 0.
         */
        private int productNum;

        public String getImage() {
            return image;
        }

        public String getIsPackageSeparate() {
            return isPackageSeparate;
        }

        public double getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductNum() {
            return productNum;
        }
    }
}

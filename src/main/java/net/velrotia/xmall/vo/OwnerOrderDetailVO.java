/*
 * Response wrapper for an order detail, where getData returns a DataBean holding one OrderDetail.
 * OrderDetail carries the owner, vehicle and bringer contacts, a status code and name, prices,
 * dates, an ImUserInfo account object and a map from string keys to lists of OwnerSevice lines.
 * Each OwnerSevice line has a name, quantity, price and codes. Every accessor declared here is a
 * getter, so values arrive already set, and a missing primitive reads as 0 or false.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import java.util.Map;

public class OwnerOrderDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private OrderDetail orderDetail;

        public OrderDetail getOrderDetail() {
            return orderDetail;
        }
    }

    public static class OrderDetail {

        private String bringer;
        private String bringerPhone;
        /**
         * checkFee is a double amount, separate from the two boolean flags checkFeeFree and
         * isCheckFee. Nothing here derives either flag from the amount.
         */
        private double checkFee;
        private String dueCharge;
        private String expectReturnDate;
        private ImUserInfo imUserInfo;
        /**
         * Groups service lines under string keys. Iteration order depends on whichever Map
         * implementation filled it, and the map or any of its lists may be null.
         */
        private Map<String, List<OwnerSevice>> map;
        private String ownerMobile;
        private String ownerName;
        private String payType;
        private String receptionDate;
        /**
         * Boxed Boolean, so it can be null as well as true or false. Unboxing it in a condition
         * without a null check throws.
         */
        private Boolean receptioned;
        private String serviceModeName;
        private String serviceStatusCode;
        private String serviceStatusName;
        private String sn;
        /**
         * Kept as a String here, while each OwnerSevice.totalPrice is a double, so comparing line
         * sums against it needs a parse first.
         */
        private String totalPrice;
        private String vehicleName;
        private String vehicleNumber;
        private boolean checkFeeFree;
        private int ownerId;
        private String hornBizUsername;
        private boolean isCheckFee;

        public String getBringer() {
            return bringer;
        }

        public String getBringerPhone() {
            return bringerPhone;
        }

        public double getCheckFee() {
            return checkFee;
        }

        public String getDueCharge() {
            return dueCharge;
        }

        public String getExpectReturnDate() {
            return expectReturnDate;
        }

        public ImUserInfo getImUserInfo() {
            return imUserInfo;
        }

        public Map<String, List<OwnerSevice>> getMap() {
            return map;
        }

        public String getOwnerMobile() {
            return ownerMobile;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getPayType() {
            return payType;
        }

        public String getReceptionDate() {
            return receptionDate;
        }

        public Boolean getReceptioned() {
            return receptioned;
        }

        public String getServiceModeName() {
            return serviceModeName;
        }

        public String getServiceStatusCode() {
            return serviceStatusCode;
        }

        public String getServiceStatusName() {
            return serviceStatusName;
        }

        public String getSn() {
            return sn;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public boolean isCheckFeeFree() {
            return checkFeeFree;
        }

        public int getOwnerId() {
            return ownerId;
        }

        public String getHornBizUsername() {
            return hornBizUsername;
        }

        public boolean isCheckFee() {
            return isCheckFee;
        }
    }

    /**
     * Declares no members, so every field and accessor comes from EaseAccountVO.DataBean. It gives
     * imUserInfo its own nested type.
     */
    public static class ImUserInfo extends EaseAccountVO.DataBean {
    }

    public static class OwnerSevice {

        private String name;
        private String quantity;
        private double totalPrice;
        private String typeCode;
        private String xxCode;

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getXxCode() {
            return xxCode;
        }
    }
}

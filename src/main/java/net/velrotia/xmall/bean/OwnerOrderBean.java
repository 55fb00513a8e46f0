/*
 * Groups a car owner's service orders under one date string for a sectioned order list. The list
 * is created with the object and has no setter, so it is never null. Callers fill it through the
 * list that getOwnerOrders returns, which is the bean's live list itself.
 */
package net.velrotia.xmall.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Service orders of one month (date), as grouped for the order list.
 */
public class OwnerOrderBean {
    private String date;
    private List<OwnerOrder> ownerOrders = new ArrayList<OwnerOrder>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OwnerOrder> getOwnerOrders() {
        return ownerOrders;
    }

    /** A car owner's service order. */
    public static class OwnerOrder {
        private long id;
        private String sn;
        private String createDateMonth;
        private String vehicleName;
        private String vehicleNumber;
        private String ownerName;
        private String expectReturnDate;
        private String orderStatusCode;
        private String orderStatusName;
        private String serviceShopListColor;

        public long getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getCreateDateMonth() {
            return createDateMonth;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getExpectReturnDate() {
            return expectReturnDate;
        }

        /**
         * orderStatusCode and orderStatusName are the only OwnerOrder fields with setters, so a
         * row's status can be changed in place while every other field keeps its loaded value.
         */
        public void setOrderStatusCode(String orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public String getServiceShopListColor() {
            return serviceShopListColor;
        }
    }
}

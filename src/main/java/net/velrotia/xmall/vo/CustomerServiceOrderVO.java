/*
 * Response whose data is a list of service order rows.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CustomerServiceOrderVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Boxed Long, unlike the int fields: a missing time stays null, so unboxing it to long
         * without a check throws NullPointerException.
         */
        private Long completeTime;
        private String serviceCategory;
        /**
         * Same null rule as completeTime.
         */
        private Long serviceTime;
        private String sn;
        /**
         * int, so a missing price reads 0 and fractional prices cannot be held.
         */
        private int totalPrice;
        private String vehicleName;

        public Long getCompleteTime() {
            return completeTime;
        }

        public String getServiceCategory() {
            return serviceCategory;
        }

        public Long getServiceTime() {
            return serviceTime;
        }

        public String getSn() {
            return sn;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public String getVehicleName() {
            return vehicleName;
        }
    }
}

/*
 * Nests a payload three levels deep under BaseVO. getData returns a DataBean, and its getOwnerList
 * returns one OwnerDetailList object rather than a list. That object holds an owner's gender,
 * mobile and name, plus a list of Vehicle entries, each with a name and a plate number.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OwnerDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private OwnerDetailList ownerList;

        public OwnerDetailList getOwnerList() {
            return ownerList;
        }
    }

    public static class OwnerDetailList {

        /**
         * Boxed Integer, so it is null when absent, and unboxing it without a check throws.
         */
        private Integer gender;
        private String ownerMobile;
        private String ownerName;
        private List<Vehicle> vehicles;

        public Integer getGender() {
            return gender;
        }

        public String getOwnerMobile() {
            return ownerMobile;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public List<Vehicle> getVehicles() {
            return vehicles;
        }
    }

    public static class Vehicle {

        private String vehicleName;
        private String plateNumber;

        public String getVehicleName() {
            return vehicleName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }
    }
}

/*
 * Reply wrapper for one vehicle's details. Data is a single DataBean whose seven fields are all
 * strings and have no setters.
 */
package net.velrotia.xmall.vo;

public class VehicleDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Purchase date and mileage stay as text, so any parsing or unit handling happens outside
         * this class.
         */
        private String buyDate;
        private String engineNumber;
        private String vehicleMileage;
        private String vehicleName;
        private String vehicleNumber;
        /**
         * The prefix is a field separate from vehicleNumber, and nothing here combines the two.
         */
        private String vehicleNumberPrefix;
        private String vin;

        public String getBuyDate() {
            return buyDate;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public String getVehicleMileage() {
            return vehicleMileage;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public String getVehicleNumberPrefix() {
            return vehicleNumberPrefix;
        }

        public String getVin() {
            return vin;
        }
    }
}

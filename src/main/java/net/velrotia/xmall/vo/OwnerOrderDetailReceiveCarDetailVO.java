/*
 * Response wrapper whose single payload object holds text fields about a vehicle reception
 * (bringer, receiving user, description, expected return date, vehicle name, VIN, mileage,
 * petrol), an image list and two boolean flags, all exposed through getters only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OwnerOrderDetailReceiveCarDetailVO extends BaseVO {

    private OwnerOrderDetailReceiveCarDetail data;

    public OwnerOrderDetailReceiveCarDetail getData() {
        return data;
    }

    public static class OwnerOrderDetailReceiveCarDetail {

        private String binger;
        private String bringerPhone;
        private String description;
        /**
         * Primitive booleans default to false when absent. They are read through get-prefixed
         * getters rather than is-prefixed ones.
         */
        private boolean doorToDoor;
        private String expectReturnDate;
        /**
         * May be null rather than empty when the payload omits it, so check before iterating.
         */
        private List<String> receptionImages;
        private String receptionUser;
        private boolean valuableLeaved;
        /**
         * Mileage and petrol level are Strings, so callers must parse them before comparing or
         * computing. The sibling OwnerOrderDetailReceiveCarVO keeps mileage as an Integer.
         */
        private String vehicleMileage;
        private String vehicleName;
        private String vehiclePetrol;
        private String vin;

        public String getBinger() {
            return binger;
        }

        public String getBringerPhone() {
            return bringerPhone;
        }

        public String getDescription() {
            return description;
        }

        public boolean getDoorToDoor() {
            return doorToDoor;
        }

        public String getExpectReturnDate() {
            return expectReturnDate;
        }

        public List<String> getReceptionImages() {
            return receptionImages;
        }

        public String getReceptionUser() {
            return receptionUser;
        }

        public boolean getValuableLeaved() {
            return valuableLeaved;
        }

        public String getVehicleMileage() {
            return vehicleMileage;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehiclePetrol() {
            return vehiclePetrol;
        }

        public String getVin() {
            return vin;
        }
    }
}

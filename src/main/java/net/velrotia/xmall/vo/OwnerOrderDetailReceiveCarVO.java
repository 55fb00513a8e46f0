/*
 * Response wrapper whose payload holds a vehicle's owner name and mobile, the vehicle name,
 * number, VIN and Integer mileage, and a list of Member entries, each with a name and an int id.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class OwnerOrderDetailReceiveCarVO extends BaseVO {

    private OwnerOrderDetailReceiveCar data;

    public OwnerOrderDetailReceiveCar getData() {
        return data;
    }

    /**
     * This class and Member implement Serializable while the outer VO does not, so only the
     * payload can be serialized. No serialVersionUID is declared, so the JVM derives one from the
     * class shape, and changing the fields changes it.
     */
    public static class OwnerOrderDetailReceiveCar implements Serializable {

        private String mobile;
        private String ownerName;
        private Integer vehicleMileage;
        private String vehicleName;
        private String vehicleNumber;
        private String vin;
        private List<Member> memberList;

        public String getMobile() {
            return mobile;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public Integer getVehicleMileage() {
            return vehicleMileage;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public String getVin() {
            return vin;
        }

        public List<Member> getMemberList() {
            return memberList;
        }
    }

    public static class Member implements Serializable {

        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}

package net.velrotia.xmall.bean;

/**
 * A vehicle picked in an earlier inquiry.
 */
public class InquiryVehicleHistory {
    private String vehicleid;
    private String vehiclename;

    public String getVehicleid() {
        return vehicleid;
    }

    public String getVehiclename() {
        return vehiclename;
    }
}

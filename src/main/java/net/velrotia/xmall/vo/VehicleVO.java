package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleVO extends BaseVO {

    private List<VehicleMakeList> data;

    public List<VehicleMakeList> getData() {
        return data;
    }

    public static class VehicleMakeList {

        private String name;
        private List<VehicleMake> vehicleMakes;

        public String getName() {
            return name;
        }

        public List<VehicleMake> getVehicleMakes() {
            return vehicleMakes;
        }
    }

    public static class VehicleMake {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

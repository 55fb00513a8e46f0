package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleModelVO extends BaseVO {

    private List<VehicleModelList> data;

    public List<VehicleModelList> getData() {
        return data;
    }

    public static class VehicleModelList {

        private List<VehicleModel> vehicleModels;
        private String name;

        public List<VehicleModel> getVehicleModels() {
            return vehicleModels;
        }

        public String getName() {
            return name;
        }
    }

    public static class VehicleModel {

        private int id;
        private int makeId;
        private String name;

        public int getId() {
            return id;
        }

        public int getMakeId() {
            return makeId;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Holds the models of one make as a list of named groups. Each group holds VehicleModel entries,
 * and each entry has its own id, the id of its make and a name. VehicleModelTopicVO reuses the
 * group type. No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The models of one make, in named groups.
 */
public class VehicleModelVO extends BaseVO {
    private List<VehicleModelList> data;

    public List<VehicleModelList> getData() {
        return data;
    }

    public static class VehicleModelList {
        private String name;
        private List<VehicleModel> vehicleModels;

        public String getName() {
            return name;
        }

        public List<VehicleModel> getVehicleModels() {
            return vehicleModels;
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

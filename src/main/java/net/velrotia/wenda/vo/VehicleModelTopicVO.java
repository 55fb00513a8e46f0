package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The models of one make with the make's logo and follow state.
 */
public class VehicleModelTopicVO extends BaseVO {
    private VehicleModelTopicData data;

    public VehicleModelTopicData getData() {
        return data;
    }

    public static class VehicleModelTopicData {
        private List<VehicleModelVO.VehicleModelList> models;
        private VehicleDetailVO.Vehicle vehicle;

        public List<VehicleModelVO.VehicleModelList> getModels() {
            return models;
        }

        public VehicleDetailVO.Vehicle getVehicle() {
            return vehicle;
        }
    }
}

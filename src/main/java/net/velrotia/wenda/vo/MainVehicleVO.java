/*
 * Reply of the vehicle plaza: data holds the hot vehicles, each with id, name and logo, and the
 * makes grouped by letter in the VehicleMakeList shape.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The vehicle plaza: hot vehicles and all makes by letter.
 */
public class MainVehicleVO extends BaseVO {
    private MainVehicleData data;

    public MainVehicleData getData() {
        return data;
    }

    public static class MainVehicleData {
        private List<HotVehicle> hotVehicles;
        /**
         * Reuses VehicleVO's letter groups, so the list can go to a VehicleAdapter as it is.
         */
        private List<VehicleVO.VehicleMakeList> makes;

        public List<HotVehicle> getHotVehicles() {
            return hotVehicles;
        }

        public List<VehicleVO.VehicleMakeList> getMakes() {
            return makes;
        }
    }

    public static class HotVehicle {
        private String vehicleId;
        private String vehicleName;
        private String logo;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getLogo() {
            return logo;
        }
    }
}

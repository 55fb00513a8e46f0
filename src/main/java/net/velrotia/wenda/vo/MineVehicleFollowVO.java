/*
 * Holds the reply that lists the vehicles a user follows. The data wrapper carries one list of
 * vehicle entries, each with an id, a name and a logo, plus a label and a colour that outside code
 * can set for display. Only showName and color have setters, so every other field is read-only
 * here.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The vehicles a user follows.
 */
public class MineVehicleFollowVO extends BaseVO {
    private MineVehicleFollowData data;

    public MineVehicleFollowData getData() {
        return data;
    }

    public static class MineVehicleFollowData {
        private List<MineVehicleData> vehicles;

        public List<MineVehicleData> getVehicles() {
            return vehicles;
        }
    }

    public static class MineVehicleData {
        private String vehicleId;
        private String vehicleName;
        private String logo;
        /** Label and background colour resource shown in place of a missing logo. */
        private String showName;
        /**
         * Pairs with showName and is set only through setColor; as an int it reads 0 until
         * something sets it.
         */
        private int color;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getLogo() {
            return logo;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}

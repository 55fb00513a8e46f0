package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class BaoxiuOrderVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String audios;
        private String createDate;
        private String difficultRequest;
        private String engine;
        private String engineCapacity;
        private int mileagesh;
        private String photos;
        private String productionDate;
        private String remark;
        private String repairHistory;
        private String rewardTypeName;
        private String rewardTypeValue;
        private String sn;
        private String transmission;
        private int vehicleMakeId;
        private String vehicleMakeName;
        private int vehicleModelId;
        private String vehicleModelName;
        private int vehicleSubmodelId;
        private String vehicleSubmodelName;
        private String videos;
        private String vin;

        public String getAudios() {
            return audios;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDifficultRequest() {
            return difficultRequest;
        }

        public String getEngine() {
            return engine;
        }

        public String getEngineCapacity() {
            return engineCapacity;
        }

        public int getMileagesh() {
            return mileagesh;
        }

        public String getPhotos() {
            return photos;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public String getRemark() {
            return remark;
        }

        public String getRepairHistory() {
            return repairHistory;
        }

        public String getRewardTypeName() {
            return rewardTypeName;
        }

        public String getRewardTypeValue() {
            return rewardTypeValue;
        }

        public String getSn() {
            return sn;
        }

        public String getTransmission() {
            return transmission;
        }

        public int getVehicleMakeId() {
            return vehicleMakeId;
        }

        public String getVehicleMakeName() {
            return vehicleMakeName;
        }

        public int getVehicleModelId() {
            return vehicleModelId;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public int getVehicleSubmodelId() {
            return vehicleSubmodelId;
        }

        public String getVehicleSubmodelName() {
            return vehicleSubmodelName;
        }

        public String getVideos() {
            return videos;
        }

        public String getVin() {
            return vin;
        }
    }
}

package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The year and engine variants of one model.
 */
public class VehicleYearVO extends BaseVO {
    private List<VehicleYear> data;

    public List<VehicleYear> getData() {
        return data;
    }

    public static class VehicleYear {
        private String makeId;
        private String modelId;
        private String year;
        private String engineId;
        private String name;

        public String getMakeId() {
            return makeId;
        }

        public String getModelId() {
            return modelId;
        }

        public String getYear() {
            return year;
        }

        public String getEngineId() {
            return engineId;
        }

        public String getName() {
            return name;
        }
    }
}

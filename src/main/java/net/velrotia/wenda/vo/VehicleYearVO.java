/*
 * Holds the variants of one model. Each VehicleYear carries its own id, the ids and names of its
 * make, model and engine, and its year and engine capacity as text. The ids are ints while the
 * year and the capacity are Strings, so joining them into one text needs conversion. No field has
 * a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * The year and engine variants of one model. The mall reads the ids as numbers; Q&A joins
 * them into text.
 */
public class VehicleYearVO extends BaseVO {

    private List<VehicleYear> data;

    public List<VehicleYear> getData() {
        return data;
    }

    public static class VehicleYear {

        /**
         * A String, so the capacity is kept exactly as sent and is never checked as a number.
         */
        private String engineCapacity;
        private int engineId;
        private int id;
        private int makeId;
        private String makeName;
        private int modelId;
        private String modelName;
        private String name;
        private String year;

        public String getEngineCapacity() {
            return engineCapacity;
        }

        public int getEngineId() {
            return engineId;
        }

        public int getId() {
            return id;
        }

        public int getMakeId() {
            return makeId;
        }

        public String getMakeName() {
            return makeName;
        }

        public int getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getName() {
            return name;
        }

        public String getYear() {
            return year;
        }
    }
}

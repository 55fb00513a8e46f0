/*
 * Reply wrapper listing engine choices, each a capacity string paired with an integer engineId
 * that reads as 0 when never filled.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleEngineProductVO extends BaseVO {

    private List<VehicleEngineProduct> data;

    public List<VehicleEngineProduct> getData() {
        return data;
    }

    public static class VehicleEngineProduct {

        private String capacity;
        private int engineId;

        public String getCapacity() {
            return capacity;
        }

        public int getEngineId() {
            return engineId;
        }
    }
}

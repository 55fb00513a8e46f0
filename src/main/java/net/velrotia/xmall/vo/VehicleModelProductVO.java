/*
 * Reply wrapper listing vehicle models, each with an integer id and manufacturer and name strings;
 * getData returns the list field itself.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleModelProductVO extends BaseVO {

    private List<VehicleModelProduct> data;

    public List<VehicleModelProduct> getData() {
        return data;
    }

    public static class VehicleModelProduct {

        private int id;
        private String manufacturer;
        private String name;

        public int getId() {
            return id;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getName() {
            return name;
        }
    }
}

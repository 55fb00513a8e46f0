/*
 * Reply wrapper listing vehicle makes, each with an integer id, a display name and a pinyinInitial
 * string, all without setters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleMakeProductVO extends BaseVO {

    private List<VehicleMakeProduct> data;

    public List<VehicleMakeProduct> getData() {
        return data;
    }

    public static class VehicleMakeProduct {

        /**
         * An id left unfilled reads as 0, not null.
         */
        private int id;
        private String name;
        private String pinyinInitial;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPinyinInitial() {
            return pinyinInitial;
        }
    }
}

/*
 * Reply wrapper listing model years, each held as a string rather than a number.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleYearProductVO extends BaseVO {

    private List<VehicleYearProduct> data;

    public List<VehicleYearProduct> getData() {
        return data;
    }

    public static class VehicleYearProduct {

        private String year;

        public String getYear() {
            return year;
        }
    }
}

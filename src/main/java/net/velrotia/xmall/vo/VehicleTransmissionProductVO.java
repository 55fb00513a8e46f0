/*
 * Reply wrapper listing transmissions, each a name string with an integer transmissionId; an
 * unfilled id reads as 0.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VehicleTransmissionProductVO extends BaseVO {

    private List<VehicleTransmissionProduct> data;

    public List<VehicleTransmissionProduct> getData() {
        return data;
    }

    public static class VehicleTransmissionProduct {

        private String name;
        private int transmissionId;

        public String getName() {
            return name;
        }

        public int getTransmissionId() {
            return transmissionId;
        }
    }
}

/*
 * Wraps a response whose data lists vehicles, and each VehicleInfoListBean holds a vin and a
 * plateNumber string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryCreatePlateSelectVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<VehicleInfoListBean> vehicleInfoList;

        public List<VehicleInfoListBean> getVehicleInfoList() {
            return vehicleInfoList;
        }

        public static class VehicleInfoListBean {

            /**
             * Both values are plain strings with no format checks here, and each reads null when
             * never set.
             */
            private String vin;
            private String plateNumber;

            public String getVin() {
                return vin;
            }

            public String getPlateNumber() {
                return plateNumber;
            }
        }
    }
}

/*
 * Reply wrapper listing past lookups. Each entry keeps an integer id, a vin_code, a plate number,
 * a car description and a creation time, the last held as a string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VinSearchHistoryVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String carInfo;
        private String createTime;
        private int id;
        private String plateNumber;
        /**
         * The underscore name is kept in both the field and its getter, getVin_code.
         */
        private String vin_code;

        public String getCarInfo() {
            return carInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getVin_code() {
            return vin_code;
        }
    }
}

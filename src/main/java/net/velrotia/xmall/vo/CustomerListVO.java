/*
 * Response whose data is a list of owner summaries rather than a single object. Each id is a long
 * while the counts are int, and all of them read as 0 when their keys are absent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CustomerListVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String mobile;
        private int orderNum;
        private String realName;
        private int vehicleNum;

        public long getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getRealName() {
            return realName;
        }

        public int getVehicleNum() {
            return vehicleNum;
        }
    }
}

/*
 * Response holding a list of ListBean rows, each with a name, a work-hours value and two prices.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryOwnerBaojiadanSearchVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private double hourCostPrice;
            private String name;
            /**
             * workHours is a String while hourCostPrice and workHoursPrice are doubles, so
             * arithmetic mixing them needs a parse first. Both prices read 0.0 when not filled.
             */
            private String workHours;
            private double workHoursPrice;

            public double getHourCostPrice() {
                return hourCostPrice;
            }

            public String getName() {
                return name;
            }

            public String getWorkHours() {
                return workHours;
            }

            public double getWorkHoursPrice() {
                return workHoursPrice;
            }
        }
    }
}

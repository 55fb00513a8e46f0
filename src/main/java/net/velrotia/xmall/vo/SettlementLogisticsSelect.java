/*
 * Holds a response payload whose data carries a list of entries, each pairing an int id with a
 * name, read through getters only on top of BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SettlementLogisticsSelect extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Nothing in this class assigns the list, so it stays null unless something outside fills
         * it.
         */
        private List<LogisticsListBean> logisticsList;

        public List<LogisticsListBean> getLogisticsList() {
            return logisticsList;
        }

        public static class LogisticsListBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

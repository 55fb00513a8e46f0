/*
 * Model of recharge options under data; each ConfigListBean pairs a recharge amount with an actual
 * amount and a comment, plus a select flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyDepositFreightRechargeVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ConfigListBean> configList;

        public List<ConfigListBean> getConfigList() {
            return configList;
        }

        public static class ConfigListBean {

            /**
             * Both amounts are primitive doubles, so either reads as 0.0 when absent.
             */
            private double actualAmount;
            private String comment;
            private double rechargeAmount;
            /**
             * The only field with a setter, so it carries selection state that code sets after
             * loading; it starts false when absent.
             */
            private boolean select;

            public double getActualAmount() {
                return actualAmount;
            }

            public String getComment() {
                return comment;
            }

            public double getRechargeAmount() {
                return rechargeAmount;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}

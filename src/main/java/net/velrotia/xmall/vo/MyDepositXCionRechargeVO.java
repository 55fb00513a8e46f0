/*
 * Same shape as the freight recharge model but counted in coins: each option gives a coin number,
 * an actual coin number, a minusAmount, a comment and a select flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyDepositXCionRechargeVO extends BaseVO {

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
             * Primitive ints, so coin counts must fit in 32 bits and read as 0 when absent.
             */
            private int actualCoinNum;
            private int coinNum;
            private String comment;
            private double minusAmount;
            /**
             * Settable selection flag, set the same way as in the freight recharge options.
             */
            private boolean select;

            public int getActualCoinNum() {
                return actualCoinNum;
            }

            public int getCoinNum() {
                return coinNum;
            }

            public String getComment() {
                return comment;
            }

            public double getMinusAmount() {
                return minusAmount;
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

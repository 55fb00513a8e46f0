/*
 * Wraps a list of bills: data holds tradeList, and each TradeListBean carries an id, sn, period,
 * total amount, remaining unpaid amount and a paid flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class HangupBillListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TradeListBean> tradeList;

        public List<TradeListBean> getTradeList() {
            return tradeList;
        }

        public static class TradeListBean {

            private double amount;
            /**
             * This id is a long, whereas many beans in this package use int ids.
             */
            private long id;
            private double leftUnPayAmount;
            private String period;
            private String sn;
            /**
             * The getter for this field is isIsPaid, not isPaid. Like the other primitives here,
             * it reads false or 0 when unset.
             */
            private boolean isPaid;

            public double getAmount() {
                return amount;
            }

            public long getId() {
                return id;
            }

            public double getLeftUnPayAmount() {
                return leftUnPayAmount;
            }

            public String getPeriod() {
                return period;
            }

            public String getSn() {
                return sn;
            }

            public boolean isIsPaid() {
                return isPaid;
            }
        }
    }
}

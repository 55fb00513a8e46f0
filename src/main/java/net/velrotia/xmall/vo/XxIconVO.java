/*
 * Reply wrapper for a page of coin bill entries. Data holds the list and a hasNext flag, and each
 * CoinBill carries action text, a remark, a long bill date and two amounts.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class XxIconVO extends BaseVO {

    private XxIconDetail data;

    public XxIconDetail getData() {
        return data;
    }

    public static class XxIconDetail {

        private List<CoinBill> coinBillList;
        private boolean hasNext;

        public List<CoinBill> getCoinBillList() {
            return coinBillList;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class CoinBill {

        private String actionText;
        /**
         * balance is text while coinAmount is a double, so the two cannot be compared without
         * parsing first.
         */
        private String balance;
        private long billDate;
        private double coinAmount;
        private String remark;

        public String getActionText() {
            return actionText;
        }

        public String getBalance() {
            return balance;
        }

        public long getBillDate() {
            return billDate;
        }

        public double getCoinAmount() {
            return coinAmount;
        }

        public String getRemark() {
            return remark;
        }
    }
}

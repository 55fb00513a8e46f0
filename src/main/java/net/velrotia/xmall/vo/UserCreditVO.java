/*
 * Holds a page of credit entries under data.detailList, with a hasNext flag. Each entry has a
 * String balance, double amounts, a long createDate, an int inoutType and text fields.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class UserCreditVO extends BaseVO {

    private UserCreditData data;

    public UserCreditData getData() {
        return data;
    }

    public static class UserCreditData {

        private List<UserCredit> detailList;
        private boolean hasNext;

        public List<UserCredit> getDetailList() {
            return detailList;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class UserCredit {

        /**
         * The balance is a String while the amounts beside it are doubles, so any running total
         * needs parsing.
         */
        private String balance;
        private double cinAmount;
        private double coutAmount;
        /**
         * createDate is a long number, and this class does no conversion of it.
         */
        private long createDate;
        private String goodwillName;
        private int inoutType;
        private String summary;

        public String getBalance() {
            return balance;
        }

        public double getCinAmount() {
            return cinAmount;
        }

        public double getCoutAmount() {
            return coutAmount;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getGoodwillName() {
            return goodwillName;
        }

        public int getInoutType() {
            return inoutType;
        }

        public String getSummary() {
            return summary;
        }
    }
}

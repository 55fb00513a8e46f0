/*
 * Holds a trade list under data.tradeList. Each TradeDetail has two amount strings, a long
 * createDate and id, an int inoutType, text fields and a canApplyReturn flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class TradeListVO extends BaseVO {

    private TradeList data;

    public TradeList getData() {
        return data;
    }

    public static class TradeList {

        private List<TradeDetail> tradeList;

        public List<TradeDetail> getTradeList() {
            return tradeList;
        }
    }

    /**
     * TradeDetail sits directly inside TradeListVO rather than inside TradeList, so it is
     * referenced as TradeListVO.TradeDetail.
     */
    public static class TradeDetail {

        /**
         * The amounts are Strings here, while UserCreditVO keeps its matching amounts as doubles,
         * so shared formatting code must handle both.
         */
        private String cinAmount;
        private String coutAmount;
        private long createDate;
        private String fcReturnStatusName;
        private long id;
        private int inoutType;
        private String subjectName;
        private String summary;
        private boolean canApplyReturn;

        public String getCinAmount() {
            return cinAmount;
        }

        public String getCoutAmount() {
            return coutAmount;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getFcReturnStatusName() {
            return fcReturnStatusName;
        }

        public long getId() {
            return id;
        }

        public int getInoutType() {
            return inoutType;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSummary() {
            return summary;
        }

        public boolean isCanApplyReturn() {
            return canApplyReturn;
        }
    }
}

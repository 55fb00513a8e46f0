/*
 * Wraps a data object holding a list of loan account entries and one content block with a title
 * and body text. Each account has a numeric credit balance, and the rest of its fields are text
 * for status, loan type, interest-free days, introduction and messages, all read through getters
 * only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class LanjinlingQueryVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LoanAccountBean> loanAccount;
        private ContentBean content;

        public List<LoanAccountBean> getLoanAccount() {
            return loanAccount;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class LoanAccountBean {

            /**
             * The only numeric field of an account, a primitive double that reads 0.0 when absent,
             * so a zero balance and a missing one look alike.
             */
            private double creditBalance;
            /**
             * Kept as text, as are status and loanType, so checks on them are string comparisons.
             */
            private String interestFreeDays;
            private String introduction;
            private String loanType;
            private String loanTypeText;
            private String messageText;
            private String status;
            private String statusText;

            public double getCreditBalance() {
                return creditBalance;
            }

            public String getInterestFreeDays() {
                return interestFreeDays;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getLoanType() {
                return loanType;
            }

            public String getLoanTypeText() {
                return loanTypeText;
            }

            public String getMessageText() {
                return messageText;
            }

            public String getStatus() {
                return status;
            }

            public String getStatusText() {
                return statusText;
            }
        }

        public static class ContentBean {

            private String title;
            /**
             * Shares its name with DataBean's content field, which holds this ContentBean; here it
             * is the text itself.
             */
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

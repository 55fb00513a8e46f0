/*
 * Reply wrapper whose data field holds one deposit record: amount and trade serial kept as
 * strings, plus an integer id, none of them assigned here.
 */
package net.velrotia.xmall.vo;

public class UserDepositVO extends BaseVO {

    private UserDeposit data;

    public UserDeposit getData() {
        return data;
    }

    public static class UserDeposit {

        private String depositAmount;
        private int id;
        private String tradeSn;

        public String getDepositAmount() {
            return depositAmount;
        }

        public int getId() {
            return id;
        }

        public String getTradeSn() {
            return tradeSn;
        }
    }
}

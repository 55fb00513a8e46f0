/*
 * Response whose data is a list of entries, each pairing an IM account with a user name; the list
 * is null if never filled.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MainComplainVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String imUserAccount;
        private String userName;

        public String getImUserAccount() {
            return imUserAccount;
        }

        public String getUserName() {
            return userName;
        }
    }
}

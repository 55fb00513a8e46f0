/*
 * Wraps a list of user entries with id, mobile, name and a default flag, all read through getters
 * only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryUsersVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String mobile;
        private String name;
        /**
         * Its getter is isIsDefault, the is prefix added to a name already starting with is.
         */
        private boolean isDefault;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public boolean isIsDefault() {
            return isDefault;
        }
    }
}

/*
 * Response whose data is a list of employee rows. The checked flag is the only field with a
 * setter, so it is the one value meant to change after loading; it starts false unless the
 * response sets it.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class EmployeeListVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String chainShopName;
        private int id;
        private String name;
        private String userTypeName;
        private String username;
        private boolean checked;

        public String getChainShopName() {
            return chainShopName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserTypeName() {
            return userTypeName;
        }

        public String getUsername() {
            return username;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Mutates this row in place; the list holds the same object, so the change is visible to
         * every reader of getData().
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

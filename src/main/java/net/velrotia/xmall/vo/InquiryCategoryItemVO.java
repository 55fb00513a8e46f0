/*
 * Wraps a list of DataBean items, each with a part group id and name, a system id and name, a
 * subsystem name and a checked flag.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class InquiryCategoryItemVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * It implements Serializable, which InquiryCreateCategorySelectedVO needs because that class
     * is Serializable and holds a list of these beans.
     */
    public static class DataBean implements Serializable {

        private String partgroup_id;
        private String sys_id;
        private String sys_name;
        private String partgroup_name;
        /**
         * checked is the only field with a setter, so it is the one value callers change after the
         * bean is filled; it starts as false.
         */
        private boolean checked;
        private String subsys_name;

        public String getPartgroup_id() {
            return partgroup_id;
        }

        public String getSys_id() {
            return sys_id;
        }

        public String getSys_name() {
            return sys_name;
        }

        public String getPartgroup_name() {
            return partgroup_name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getSubsys_name() {
            return subsys_name;
        }
    }
}

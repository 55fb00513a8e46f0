/*
 * Response carrying a list of DataBean entries, each with an id, name, sub, supplier ids held as
 * one String, and a checked flag, readable only through getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryInsuranceInfosVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String sub;
        private String supplierIds;
        /**
         * Read-only here; it stays false when nothing fills it.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSub() {
            return sub;
        }

        public String getSupplierIds() {
            return supplierIds;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}

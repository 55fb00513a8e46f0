/*
 * Wraps a data object that holds a supplier list; each InquiryBrand entry carries an id, a name,
 * service details and a select flag. Only select has a setter, so it is the one field callers
 * change after loading.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquirySupplierListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<InquiryBrand> supplierList;

        public List<InquiryBrand> getSupplierList() {
            return supplierList;
        }
    }

    public static class InquiryBrand {

        private int serviceFlag;
        private String serviceInfo;
        private int supplierId;
        private String supplierName;
        /**
         * Primitive, so every entry starts unselected (false).
         */
        private boolean select;

        public int getServiceFlag() {
            return serviceFlag;
        }

        public String getServiceInfo() {
            return serviceInfo;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}

/*
 * Response whose data reports an invoice type string and whether invoice info exists.
 */
package net.velrotia.xmall.vo;

public class InquiryInvoiceTypeCheckVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String invoiceType;
        private boolean isHasInvoiceInfo;

        public String getInvoiceType() {
            return invoiceType;
        }

        /**
         * The getter name doubles the prefix because it is built from the field name
         * isHasInvoiceInfo.
         */
        public boolean isIsHasInvoiceInfo() {
            return isHasInvoiceInfo;
        }
    }
}

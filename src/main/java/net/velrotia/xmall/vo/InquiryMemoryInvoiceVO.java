/*
 * Response whose data holds a single enquiry invoice type string, null when not filled.
 */
package net.velrotia.xmall.vo;

public class InquiryMemoryInvoiceVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String enquiryInvoiceType;

        public String getEnquiryInvoiceType() {
            return enquiryInvoiceType;
        }
    }
}

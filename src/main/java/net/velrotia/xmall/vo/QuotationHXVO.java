/*
 * Plain pair of enquiryId and enquiryType strings, with getters only and no BaseVO parent.
 */
package net.velrotia.xmall.vo;

public class QuotationHXVO {

    private String enquiryId;
    private String enquiryType;

    public String getEnquiryId() {
        return enquiryId;
    }

    public String getEnquiryType() {
        return enquiryType;
    }
}

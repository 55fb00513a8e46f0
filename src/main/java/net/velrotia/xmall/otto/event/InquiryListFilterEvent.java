/*
 * Carries an enquiry type string and the boolean isQueryBidded, both stored unchanged.
 */
package net.velrotia.xmall.otto.event;

public class InquiryListFilterEvent {

    public String enquiryType;
    public boolean isQueryBidded;

    public InquiryListFilterEvent(String enquiryType, boolean isQueryBidded) {
        this.enquiryType = enquiryType;
        this.isQueryBidded = isQueryBidded;
    }
}

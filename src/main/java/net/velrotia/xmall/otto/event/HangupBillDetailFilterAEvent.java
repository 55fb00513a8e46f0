/*
 * Carries a start and end date as strings, a supplier name and a bill id, each assigned unchanged.
 */
package net.velrotia.xmall.otto.event;

public class HangupBillDetailFilterAEvent {
    public String startDate;
    public String endDate;
    public String supplierName;
    /**
     * Declared long, so ids beyond the int range still fit.
     */
    public long billId;

    public HangupBillDetailFilterAEvent(String startDate, String endDate, String supplierName, long billId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.supplierName = supplierName;
        this.billId = billId;
    }
}

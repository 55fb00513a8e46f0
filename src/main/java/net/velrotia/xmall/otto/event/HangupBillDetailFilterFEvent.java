/*
 * Field-for-field twin of HangupBillDetailFilterAEvent; the separate type lets receivers tell the
 * two apart.
 */
package net.velrotia.xmall.otto.event;

public class HangupBillDetailFilterFEvent {
    public String startDate;
    public String endDate;
    public String supplierName;
    public long billId;

    /**
     * Parameters follow field order: start date, end date, supplier name, bill id.
     */
    public HangupBillDetailFilterFEvent(String startDate, String endDate, String supplierName, long billId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.supplierName = supplierName;
        this.billId = billId;
    }
}

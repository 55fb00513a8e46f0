/*
 * Carries one string serial, set once by the constructor.
 */
package net.velrotia.xmall.otto.event;

public class HangupBillPaySuccessVO {
    // billsn
    public String sn;
    public HangupBillPaySuccessVO(String sn){
        this.sn = sn;
    }
}

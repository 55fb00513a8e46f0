/*
 * Pairs an area string with an areaId string, both stored unchanged.
 */
package net.velrotia.xmall.otto.event;

public class InvoiceAreaSelectEvent {

    public String area;
    public String areaId;

    public InvoiceAreaSelectEvent(String area, String areaId) {
        this.area = area;
        this.areaId = areaId;
    }
}

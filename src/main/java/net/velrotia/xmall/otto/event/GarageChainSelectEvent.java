/*
 * Bundles an int chain id with four strings: search key, customer, start date and end date, each
 * kept as given.
 */
package net.velrotia.xmall.otto.event;

public class GarageChainSelectEvent {

    public int chainId;
    public String searchKey;
    public String customer;
    /**
     * Dates are plain strings here; no format is checked or parsed.
     */
    public String startDate;
    public String endDate;

    public GarageChainSelectEvent(int chainId, String searchKey, String customer, String startDate, String endDate) {
        this.chainId = chainId;
        this.searchKey = searchKey;
        this.customer = customer;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}

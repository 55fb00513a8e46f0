/*
 * Carries a string id and a double benefit value, stored unchanged.
 */
package net.velrotia.xmall.otto.event;

public class MyCouponUseEvent {

    public String id;
    public double benefit;
    public MyCouponUseEvent(String id, double benefit) {
        this.id = id;
        this.benefit = benefit;
    }
}

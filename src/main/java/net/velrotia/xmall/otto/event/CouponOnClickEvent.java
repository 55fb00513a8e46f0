/*
 * Carries an int position and an int type, stored as passed.
 */
package net.velrotia.xmall.otto.event;

public class CouponOnClickEvent {

    public int position;
    public int type;

    public CouponOnClickEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }
}

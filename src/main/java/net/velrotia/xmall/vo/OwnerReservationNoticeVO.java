/*
 * Carries only an int id, 0 when unset, without the BaseVO parent.
 */
package net.velrotia.xmall.vo;

public class OwnerReservationNoticeVO {

    private int id;

    public int getId() {
        return id;
    }
}

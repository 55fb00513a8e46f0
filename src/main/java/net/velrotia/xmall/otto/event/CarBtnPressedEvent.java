/*
 * Holds three ints, a group id, a position and a type, stored unchanged by the constructor.
 */
package net.velrotia.xmall.otto.event;

public class CarBtnPressedEvent {

    public int groupId;
    public int position;
    public int type;

    public CarBtnPressedEvent(int groupId, int position, int type) {
        this.groupId = groupId;
        this.position = position;
        this.type = type;
    }
}

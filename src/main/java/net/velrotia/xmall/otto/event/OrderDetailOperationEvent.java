/*
 * Identifies an item by group position and child position, plus an int type, all stored as passed.
 */
package net.velrotia.xmall.otto.event;

public class OrderDetailOperationEvent {

    public int groupPosition;
    public int childPosition;
    public int type;

    public OrderDetailOperationEvent(int groupPosition, int childPosition, int type) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.type = type;
    }
}

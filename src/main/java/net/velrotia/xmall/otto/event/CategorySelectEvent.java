/*
 * Same id and name pair as CategoryPartUnitSelectEvent, under a separate type.
 */
package net.velrotia.xmall.otto.event;

public class CategorySelectEvent {

    public String id;
    public String name;

    public CategorySelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

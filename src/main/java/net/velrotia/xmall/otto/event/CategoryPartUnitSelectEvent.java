/*
 * Pairs a string id with a name, both stored exactly as passed.
 */
package net.velrotia.xmall.otto.event;

public class CategoryPartUnitSelectEvent {
    public String id;
    public String name;
    public CategoryPartUnitSelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

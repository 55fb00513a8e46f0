/*
 * Marker class with no fields; only its type matters.
 */
package net.velrotia.xmall.otto.event;

public class CategorySelectAddEvent {

    public CategorySelectAddEvent() {
    }
}

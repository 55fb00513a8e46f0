/*
 * Carries one int id, assigned by the constructor.
 */
package net.velrotia.xmall.otto.event;

public class LuckdrawAppEvent {

    public int id;
    public LuckdrawAppEvent(int id) {
        this.id = id;
    }
}

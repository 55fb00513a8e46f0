/*
 * No fields; the empty constructor builds a pure signal object.
 */
package net.velrotia.xmall.otto.event;

public class HangupPayKuaiqianEvent {

    public HangupPayKuaiqianEvent() {

    }
}

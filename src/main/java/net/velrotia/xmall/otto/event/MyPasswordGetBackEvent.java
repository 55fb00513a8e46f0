/*
 * Signal class with no data members.
 */
package net.velrotia.xmall.otto.event;

public class MyPasswordGetBackEvent {

    public MyPasswordGetBackEvent () {

    }
}

/*
 * Wraps a single int count, stored by the constructor unchanged.
 */
package net.velrotia.xmall.otto.event;

public class AfterSaleSubRecevingNumEvent {
    public int num;
    public AfterSaleSubRecevingNumEvent(int num){
        this.num = num;
    }
}

/*
 * Carries a boolean isShowChain and an int chain id, stored as passed.
 */
package net.velrotia.xmall.otto.event;

public class OrderListLoadEvent {
    public boolean isShowChain;
    public int chainId;


    public OrderListLoadEvent(boolean isShowChain, int chainId) {
        this.isShowChain = isShowChain;
        this.chainId = chainId;
    }
}

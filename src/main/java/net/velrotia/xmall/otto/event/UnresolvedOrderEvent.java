/*
 * Event carrying four order counts for the order-reminder status.
 */
package net.velrotia.xmall.otto.event;

/**
 * 催单的状态
 */
public class UnresolvedOrderEvent {

    public int unresolvedNum;//未处理订单
    public int unDeliveriedNum;
    public int unPaidNum;   //未支付
    public int overDueNum;
    /**
     * The argument order differs from the field order because unPaidNum comes first, so swapping
     * arguments at a call site would silently mislabel the counts.
     */
    public UnresolvedOrderEvent(int unPaidNum,int unresolvedNum, int unDeliveriedNum,  int overDueNum) {
        this.unresolvedNum = unresolvedNum;
        this.unDeliveriedNum = unDeliveriedNum;
        this.unPaidNum = unPaidNum;
        this.overDueNum = overDueNum;

    }
}

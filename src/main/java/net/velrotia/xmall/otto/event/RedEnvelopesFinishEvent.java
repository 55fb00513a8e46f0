/*
 * Event with no fields; receivers react to its type alone.
 */
package net.velrotia.xmall.otto.event;

/**
 * 红包/钱包领取完毕事件
 */
public class RedEnvelopesFinishEvent {

    public RedEnvelopesFinishEvent() {
    }

}

/*
 * Data-free marker whose type alone tells receivers what happened.
 */
package net.velrotia.xmall.otto.event;

public class BatchDetailUpdateEvent {

    public BatchDetailUpdateEvent() {
    }
}

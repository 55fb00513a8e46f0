/*
 * Carries one search keyword string, stored as given, null included.
 */
package net.velrotia.xmall.otto.event;

public class BatchDetailCreateSearchKeyEvent {

    public String keyword;

    public BatchDetailCreateSearchKeyEvent(String keyword) {

        this.keyword = keyword;
    }
}

/*
 * Hook through which a top bar fragment sets its host's title.
 */
package net.velrotia.xmall.service;

/**
 * 使用@link{TopBarFragment}时需要使用接口
 * 详见@link{SparePartListActivity}
 */
public interface TopBarInterface {
    void setTitle(String title);
}

/*
 * Lets a looping pager's adapter report how many real items it holds.
 */
package net.velrotia.xmall.service;

public interface ILoopViewPageAdapter {
    /**
     * 返回真实的count
     * @return
     */
    int getRealCount();
}

/*
 * Single-method list click callback carrying only the clicked position.
 */
package net.velrotia.xmall.callback;

public interface RecycleViewCallBack {
    void onitemclick(int position);
}

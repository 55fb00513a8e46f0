/*
 * List click callback carrying the row position plus one int flag.
 */
package net.velrotia.xmall.callback;

public interface RecycleViewCall2Back {
    void onitemclick(int position, int flag);
}

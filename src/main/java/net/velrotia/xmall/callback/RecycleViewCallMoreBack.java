/*
 * Click callback passing five ints: brand group, brand, type, factory and series positions.
 */
package net.velrotia.xmall.callback;

public interface RecycleViewCallMoreBack {
    void onitemclick(int brandGroupPosition, int brandPosition, int type, int factoryPosition, int seriesPosition);
}

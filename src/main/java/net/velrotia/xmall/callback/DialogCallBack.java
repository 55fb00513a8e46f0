package net.velrotia.xmall.callback;

/**
 * Click on a dialog's button or row; the two ints are chosen by each dialog.
 */
public interface DialogCallBack {
    void onitemclick(int position, int type);
}

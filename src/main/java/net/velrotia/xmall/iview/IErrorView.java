/*
 * Lets a view receive either a failure message or an error number together with its exception.
 */
package net.velrotia.xmall.iview;

public interface IErrorView {
    void onFailure(String msg);

    void onExcepton(int errorNo, Exception e);

}

/*
 * Shows and hides a progress indicator while a load runs.
 */
package net.velrotia.xmall.iview;

public interface ILoadingView {
    void showProgress();

    void dimissProgress();
}

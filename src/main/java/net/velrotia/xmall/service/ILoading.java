/*
 * Callbacks that report a load's stages: start, success, failure and showing progress.
 */
package net.velrotia.xmall.service;

public interface ILoading {
    void beforeLoad();//加载之前调用

    void loadOk();//加载成功

    void loadOk(String modelData);//加载成功，获取加载的model数据

    void loadError(String errorMsg);//加载失败

    void showLoading();
}

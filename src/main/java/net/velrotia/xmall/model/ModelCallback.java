package net.velrotia.xmall.model;

/**
 * 所有模块的回调返回接口
 */

public interface ModelCallback<T> {
    /**
     * 开始
     */
    void onStart();

    /**
     * @param t 返回对象
     */
    void onSuccess(T t, Object... extra);

    /**
     * @param errMsg 错误信息
     */
    void onFailure(String errMsg, Object... extra);

    /**
     * 结束
     */
    void onFinish(Object... o);

    /**
     * 请求异常
     */
    void onException(int errorNo, Exception e, Object... extra);
}

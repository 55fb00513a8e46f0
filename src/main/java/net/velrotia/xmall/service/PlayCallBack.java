package net.velrotia.xmall.service;

public interface PlayCallBack {
    /**音频资源准备完毕
     * @param url：准备的音频的url*/
    void onPrepared(String url);
    /**暂停播放*/
    void onPauseSound();
    /**需要立即播放*/
    void onPlay();
    /**播放完毕*/
    void onPlayComplete();
    /**播放出错
     * @param isDelete 是否删除*/
    void onError(final boolean isDelete,String tag);
}

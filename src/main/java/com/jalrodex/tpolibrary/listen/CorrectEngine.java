package com.jalrodex.tpolibrary.listen;

import com.upyun.xxapi.CallBackInterfaceZdy;

/**
 * 这里是负责音频播放的接口
 * 1.设置本地音频路径
 * 2.播放
 * 3.停止
 */
public interface CorrectEngine {




    /**
     * 本地音频播放
     * @param audioPath
     */
    void startPlayback(String audioPath,CallBackInterfaceZdy callbackInterface);


    /**
     * 停止播放音频
     */
    void stopPlayback(CallBackInterfaceZdy callbackInterface);
}

package com.tencent.qqmusicplayerprocess.service;

/**
 * 播放进度回调接口
 */
public interface ProgressInterface {

    /**
     * 播放进度改变
     */
	void progressChanged(long currPlayTime, long totalTime, long bufferLength, long totalLength);
}

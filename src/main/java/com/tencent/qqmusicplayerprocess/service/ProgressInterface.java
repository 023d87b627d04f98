package com.tencent.qqmusicplayerprocess.service;

/**
 * 播放进度回调接口
 */
public interface ProgressInterface {

    /**
     * 播放进度改变
     */
	void progressChanged(long totalBytes, long downloadedBytes, long totalSize, long downloadedSize);
}

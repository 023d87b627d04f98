package com.tencent.qqmusicsdk.musictherapy;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * 音乐治疗播放数据采集的Listener
 */
public interface MusicTherapyRegularPlayerListener {
    /**
     * 播放进度更新
     * @param current 当前播放位置
     * @param total 总时长
     */
    void onPlayProgress(int current, int total);

    /**
     * 播放开始
     * @param startState 开始状态
     */
    void onPlayStart(int startState);

    /**
     * 播放暂停
     * @param pausePosition 已播放位置
     */
    void onPlayPause(int pausePosition);

    /**
     * 播放停止
     * @param playedTime 已播放时间
     */
    void onPlayStop(int playedTime);

    /**
     * 播放时的额外信息
     * @param what 指定了后续data的信息
     * @param data bundle 其中包含了额外信息
     */
    void onPlayExtra(int what, @NotNull Bundle data);

    /**
     * 播放错误
     * @param errorCode 播放错误码
     */
    void onPlayError(int errorCode);

    /**
     * 播放完成
     * @param playedTime 播放时间
     */
    void onPlayComplete(int playedTime);
}

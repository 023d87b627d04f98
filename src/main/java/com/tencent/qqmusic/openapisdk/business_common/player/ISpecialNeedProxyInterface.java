package com.tencent.qqmusic.openapisdk.business_common.player;

import android.app.Notification;
import android.content.Intent;

import com.tencent.qqmusic.openapisdk.business_common.model.PlayInfoProxy;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *
 * 特殊需求代理接口
 *
 * </pre>
 */
public interface ISpecialNeedProxyInterface {

    /**
     * <pre>
     *
     * 更新播放信息
     *
     * </pre>
     */
    void updatePlayInfo(@NotNull PlayInfoProxy info);

    /**
     * <pre>
     *
     * 通知歌曲已变化
     *
     * </pre>
     */
    void onSongChanged(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断当前歌曲是否可以播放
     *
     * </pre>
     */
    boolean canPlaySong(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断当前歌曲是否可以以指定音质播放
     *
     * </pre>
     */
    boolean canPlayQuality(@Nullable SongInfo songInfo, int quality);

    /**
     * <pre>
     *
     * 批量校验音质权限
     *
     * </pre>
     */
    @NotNull
    boolean[] checkQualities(@Nullable SongInfo songInfo, @Nullable int[] qualities);

    /**
     * <pre>
     *
     * 判断当前歌曲是否为 VIP 歌曲
     *
     * </pre>
     */
    boolean isVipSong(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断是否处于电台模式
     *
     * </pre>
     */
    boolean isRadioMode();

    /**
     * <pre>
     *
     * 判断是否处于随机模式播放中
     *
     * </pre>
     */
    boolean isShuffleMode();

    /**
     * <pre>
     *
     * 判断是否处于单曲循环模式
     *
     * </pre>
     */
    boolean isRepeatMode();

    /**
     * <pre>
     *
     * 判断是否启用杜比音效
     *
     * </pre>
     */
    boolean isDolbyEnabled();

    /**
     * The tag may be null, and isShuffleMode is passed together with it in the same call.
     */
    void setRadioTag(@Nullable String tag, boolean isShuffleMode);

    /**
     * <pre>
     *
     * 获取播放模式
     *
     * </pre>
     */
    int getPlayMode();

    /**
     * isAc4Enabled, isGalaxyEnabled and isDolbyEnabled are separate queries, and each is answered
     * on its own.
     */
    boolean isAc4Enabled();

    boolean isGalaxyEnabled();

    /**
     * Free-flow state and network availability are independent queries; one being true implies
     * nothing about the other.
     */
    boolean isFreeFlowEnabled();

    boolean isNetworkAvailable();

    /**
     * <pre>
     *
     * 判断是否启用了音效功能
     *
     * </pre>
     */
    boolean isSoundEffectEnabled();

    /**
     * <pre>
     *
     * 获取音质等级
     *
     * </pre>
     */
    int getQualityLevel(int pos);

    /**
     * This is a separate switch from isMonitorEnabled; each is answered by its own method.
     */
    boolean isPreloadEnabled();

    /**
     * <pre>
     *
     * 判断进度上报开关是否开启
     *
     * </pre>
     */
    boolean isMonitorEnabled();

    /**
     * <pre>
     *
     * 设置播放模式
     *
     * </pre>
     */
    void setPlayMode(int position);

    /**
     * <pre>
     *
     * 判断Player是否在活跃状态
     *
     * </pre>
     */
    boolean isPlayerActive();

    /**
     * <pre>
     *
     * 处理播放意图
     *
     * </pre>
     */
    boolean handleIntent(@Nullable Intent intent, boolean playNow, boolean clearQueue, boolean fromPlayButton);

    /**
     * <pre>
     *
     * 获取歌曲的 SongKey 与音质等级
     *
     * </pre>
     */
    @Nullable
    Pair<String, Integer> getSongKeyAndQuality(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 构建自定义通知
     *
     * </pre>
     */
    @Nullable
    Notification buildNotification(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断当前歌曲是否为免费歌曲
     *
     * </pre>
     */
    boolean isSongFree(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断歌曲是否已下载
     *
     * </pre>
     */
    boolean isSongDownloaded(@Nullable SongInfo songInfo);

    /**
     * <pre>
     *
     * 判断是否处于后台
     *
     * </pre>
     */
    boolean isInBackground();

    /**
     * <pre>
     *
     * 判断是否为试听歌曲
     *
     * </pre>
     */
    boolean isTrialSong(@Nullable SongInfo songInfo);
}

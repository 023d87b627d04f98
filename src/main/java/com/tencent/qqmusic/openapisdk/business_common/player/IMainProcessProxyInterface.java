package com.tencent.qqmusic.openapisdk.business_common.player;

import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *
 * 主进程代理接口
 *
 * </pre>
 */
public interface IMainProcessProxyInterface {

    // ==================== 状态查询接口 ====================

    /**
     * <pre>
     *
     * 获取当前播放位置
     *
     * </pre>
     */
    long getPlayPosition();

    /**
     * <pre>
     *
     * 获取当前播放状态
     *
     * </pre>
     */
    int getPlayState();

    /**
     * <pre>
     *
     * 判断是否正在播放
     *
     * </pre>
     */
    boolean isPlaying();

    /**
     * <pre>
     *
     * 获取当前歌曲标识
     *
     * </pre>
     */
    @Nullable
    String getCurrentSongId();

    /**
     * <pre>
     *
     * 获取当前歌曲的 MID
     *
     * </pre>
     */
    @Nullable
    String getSongMid();

    /**
     * 获取歌曲名称
     * @param mid 歌曲 MID
     */
    @NotNull
    String getSongName(@Nullable String mid);

    /**
     * <pre>
     *
     * 构建播放 URL
     *
     * </pre>
     */
    @Nullable
    String buildPlayUrl(@Nullable SongInfo songInfo, @Nullable String fileType, @NotNull String preferHost);

    /**
     * <pre>
     *
     * 获取当前播放器中暂存的 URL
     *
     * </pre>
     */
    @Nullable
    String getPlayUrl();

    /**
     * <pre>
     *
     * 获取当前专辑封面
     *
     * </pre>
     */
    @Nullable
    String getAlbumCover();

    /**
     * <pre>
     *
     * 判断用户是否已登录
     *
     * </pre>
     */
    boolean isLoggedIn();

    /**
     * <pre>
     *
     * 判断用户是否为 VIP
     *
     * </pre>
     */
    boolean isVipUser();

    /**
     * <pre>
     *
     * 获取用户 ID（UIN）
     * </pre>
     */
    @Nullable
    String getUserId();

    /**
     * <pre>
     *
     * 获取当前播放模式
     * </pre>
     */
    int getPlayMode();

    /**
     * <pre>
     *
     * 获取当前播放质量标识
     *
     * </pre>
     */
    @Nullable
    String getQualityTag();

    /**
     * <pre>
     *
     * 批量判断歌曲是否可播放
     *
     * </pre>
     */
    @NotNull
    boolean[] checkSongsPlayable(@NotNull List<String> mids);

    /**
     * The count depends on the quality passed, so the same list can give different counts at
     * different qualities.
     */
    int countPlayableSongs(@NotNull List<String> songMids, int quality);

    /**
     * Non-null: implementations must always return a name.
     */
    @NotNull
    String getProcessName();

    /**
     * <pre>
     *
     * 获取会话代理信息
     *
     * </pre>
     */
    @NotNull
    SessionProxyInfo getSessionProxyInfo();
}

package com.tencent.qqmusic.openapisdk.core.player;

import androidx.annotation.IntRange;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo;
import com.tencent.qqmusic.openapisdk.model.PlayParam;
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.SongListItem;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;
import com.tencent.qqmusic.openapisdk.model.VipType;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 音乐播放相关接口
 *
 * 推荐监听播放器事件，而不是直接监听播放进度，参见[IMediaEventListener]
 */
public interface PlayerApi extends PlayerVisualizerApi {
    /**
     * 获取播放器的IMediaPlayer状态
     *
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return 返回具体的播放状态
     */
    int getPlayState();

    /**
     * 获取播放器的IMediaPlayer状态
     *
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return 返回具体的播放状态
     */
    @kotlin.Deprecated(message = "use getPlayState() instead")
    @Nullable
    Integer getAudioPlayState();

    /**
     * 获取歌曲总时长
     *
     * @return 总时长，单位为毫秒
     */
    long getTotalLength();

    /**
     * 获取歌曲时长
     */
    long getDuration();

    /**
     * 获取歌曲已缓冲时长
     *
     * @return 已经缓冲的时长，单位为毫秒
     */
    long getBufferLength();

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置，单位为毫秒
     */
    long getCurrentPlayTime();

    /**
     * 设置歌曲的偏好音质
     *
     * 请参考[PlayerEnums.Quality]音质相关声明
     *
     * @param quality 优先音质，注意，这里设置某个音质后，如果音质不允许播放，会被自动降级
     * @return 设置成功的音质
     */
    int setPreferSongQuality(int quality);

    /**
     * 获取歌曲的偏好音质
     *
     * 请参考[PlayerEnums.Quality]音质相关声明
     *
     * @return 歌曲的偏好音质
     */
    int getPreferSongQuality();

    /**
     * @deprecated use [setPreferSongQuality] instead
     *
     * @param quality 优先音质，注意，这里设置某个音质后，如果音质不允许播放，会被自动降级
     * @return 设置成功的音质
     */
    @kotlin.Deprecated(message = "use setPreferSongQuality() instead")
    int setSongQuality(int quality);
    
    /**
     * 获取歌曲音质
     * 
     * 请参考[PlayerEnums.Quality]音质相关声明
     * 
     * 如果要获取当前正在播放的音质请使用[getCurrentPlaySongQuality]
     */
    @kotlin.Deprecated(message = "use getCurrentPlaySongQuality() instead")
    int getSongQuality();

    /**
     * 设置当前正在播放的音质（临时音质）
     *
     * @param quality 优先音质
     * @return 设置成功的音质
     */
    int setCurrentPlaySongQuality(int quality);

    /**
     * 获取当前正在播放的音质
     *
     * @deprecated 推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质
     *
     * @return 当前正在播放的音质
     */
    @kotlin.Deprecated(message = "推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质")
    @Nullable
    Integer getCurrentPlaySongQuality();

    /**
     * 获取歌曲码率
     *
     * @return 当前播放歌曲码率
     */
    int getSongBitRate();

    /**
     * 获取歌曲是否拥有该音质
     *
     * @param song 要校验的歌曲
     * @param quality 传入的音质
     * @return 是否拥有该音质
     */
    boolean getSongHasQuality(@NotNull SongInfo song, int quality);

    /**
     * 获取歌曲该音质的大小
     *
     * @param song 要校验的歌曲
     * @param quality 传入的音质
     * @return 歌曲该音质的大小
     */
    long getSongQualitySize(@NotNull SongInfo song, int quality);


    /**
     * 获取歌曲是否可以播放该品质
     *
     * @param song 要校验的歌曲
     * @param quality 传入的音质
     * @return 是否可以播放该品质
     */
    boolean getSongCanPlayQuality(@NotNull SongInfo song, int quality);

    /**
     * 设置音量，只是对QQ音乐音量做调节
     *
     * @param left  left声道
     * @param right right声道
     */
    int setVolume(float left, float right);

    /**
     * 获取播放模式
     *
     * @return 播放模式, 参考{@link PlayerEnums.Mode}
     */
    int getPlayMode();

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     * @return 错误码
     */
    int setPlayMode(int mode);

    /**
     * 是否正在缓冲数据。
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return true or false
     */
    boolean isBuffering();

    /**
     * 是否正在播放
     *
     * @return true or false
     */
    boolean isPlaying();

    /**
     * 是否暂停状态
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return true or false
     */
    boolean isPause();

    /**
     * 是否停止状态
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return true or false
     */
    boolean isStoped();

    /**
     * 是否为电台播放
     *
     * @return true or false
     */
    boolean isRadio();

    /**
     * 停止播放
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return 错误码
     */
    int stop();

    /**
     * 恢复播放
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return 错误码
     */
    int resume();

    /**
     * 播放当前歌曲
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @return 错误码
     */
    int play();

    /**
     * 某首歌曲初始进度
     *
     * @param pos 开始的时间
     */
    void setInitialSeekPos(long pos);

    /**
     * 上一首
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     *
     * @return 错误码
     */
    int prev();

    /**
     * 上一首
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     *
     * @param times 上一首次数
     * @return 错误码
     */
    int prev(int times);

    /**
     * 下一首
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     *
     * @return 错误码
     */
    int next();

    /**
     * 下一首
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     *
     * @param times 下一首次数
     * @return 错误码
     */
    int next(int times);

    /**
     * 暂停播放
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @param userInit 是否用户主动暂停
     * @return 错误码
     */
    int pause(boolean userInit);

    /**
     * seek歌曲
     *
     * @param position 歌曲播放的开始位置，单位是毫秒
     * @return 返回实际seek的位置，单位为毫秒
     */
    long seek(int position);

    /**
     * seek歌曲
     *
     * [PlayerEvent.Event.SEEK_CHANGED]
     *
     *
     * @param position 歌曲播放的开始位置，单位是毫秒
     * @param userInit 是否用户主动SEEK
     * @return 返回实际seek的位置，单位为毫秒
     */
    long seek(int position, boolean userInit);

    /**
     * seek歌曲
     *
     * [PlayerEvent.Event.SEEK_CHANGED]
     * 
     *
     * @param position 歌曲播放的开始位置，单位是毫秒
     * @param userInit 是否用户主动SEEK
     * @param seekMode seek模式
     * @return 返回实际seek的位置，单位为毫秒
     */
    long seek(int position, boolean userInit, int seekMode);

    /**
     * seek歌曲
     *
     * [PlayerEvent.Event.SEEK_CHANGED]
     * 
     *
     * @param time 绝对时间，区别于position
     */
    int seekToPlay(long time);

    /**
     * seek歌曲
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     * [PlayerEvent.Event.SEEK_CHANGED]
     * 
     *
     * @param time 绝对时间，区别于position
     * @param autoPlay 调用此方法后是否自动播放
     */
    int seekToPlay(long time, boolean autoPlay);

    /**
     * 设置播放列表，并指定起播歌曲、播放模式和起播位置
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 播放列表
     * @param startPlayAtIndex 从第几首开始播放
     * @param playMode 播放模式
     * @param startPlayPosition 起播位置
     * @return 播放错误码
     */
    int setPlayList(@NotNull List<SongInfo> songs, int startPlayAtIndex, int playMode, long startPlayPosition);

    /**
     * 设置播放列表
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 播放列表
     * @return 播放错误码
     */
    int setPlayList(@NotNull List<SongInfo> songs);

    /**
     * 设置播放列表，并指定起播歌曲
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 播放列表
     * @param startPlayPosition 要播放的歌曲位置
     * @return 播放错误码
     */
    int setPlayList(@NotNull List<SongInfo> songs, int startPlayPosition);

    /**
     * 更新播放列表
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 播放列表
     * @return 播放错误码
     */
    int updatePlayList(@NotNull List<SongInfo> songs);

    /**
     * 播放当前列表中的第index首歌曲
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     * 
     *
     * @param index 要播放的歌曲位置
     * @return 错误码
     */
    int play(int index);

    /**
     * 播放缓存歌曲列表[songs]
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 要播放的缓存歌曲
     * @param pos   要播放的歌曲位置
     * @return 错误码
     */
    int playCachedSongs(@NotNull List<SongInfo> songs, int pos);

    /**
     * 在当前播放歌曲之后插入歌曲，调用此接口时，不会播放歌曲。
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * 
     *
     * @param songInfo 在当前播放歌曲之后插入到播放队列
     * @param insertToCursor 是否立即调整游标
     *
     * @return 如果成功  返回队列中被添加歌曲的位置, 否则返回null
     */
    @Nullable
    Integer addToNext(@Nullable SongInfo songInfo, boolean insertToCursor);

    /**
     * Unlike the single-song overload, this returns nothing. There is no insert position and no
     * failure signal, so a caller that needs to know where the songs landed must read
     * getPlayList() afterwards.
     */
    void addToNext(@NotNull List<SongInfo> songInfo, boolean insertToCursor);

    /**
     * This overload takes an explicit insert position. It returns a primitive int, so unlike
     * appendSongToPlaylist(List), which returns a nullable Integer, it cannot report failure as
     * null. The parameter named ids holds SongInfo objects.
     */
    int appendSongToPlaylist(@NotNull List<SongInfo> ids, int insertIndex);

    /**
     * Like addToNext(SongInfo, boolean), this may return null. Unboxing the result into an int
     * without a null check throws NullPointerException.
     */
    @Nullable
    Integer addToNext(@Nullable SongInfo songInfo);

    /**
     * 播放电台
     *
     * 使用播放器统一回调[PlayRadioCallBack.onPlayRadio]可返回给调用者
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     * 
     *
     * @param currentSong 电台歌曲列表
     * @param radioId 电台的类型
     * @param getMore 是否是获取更多内容
     * @param callBack 结果回调
     */
    int playRadio(@Nullable List<SongInfo> currentSong , @NotNull String radioId , boolean getMore, @Nullable Function1<? super Pair<SongListItem, ? extends List<SongInfo>>, Unit> callBack);

    /**
     * 停止播放电台
     *
     * [PlayerEvent.Event.PLAY_SONG_CHANGED]
     */
    int stopRadio() throws NoImplFoundException;

    /**
     * 播放Songs 从startPlayAtIndex位置开始播放
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param songs 要播放的歌曲
     * @param startPlayAtIndex 起始播放位置
     */
    int playSongs(@NotNull List<SongInfo> songs, int startPlayAtIndex);

    /**
     * 播放[PlayParam]中的歌曲
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     * 
     *
     * @param playParam 播放参数
     * @return 播放错误码
     */
    int playSongs(@NotNull PlayParam playParam);



    /**
     * 播放指定位置的歌曲
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     *
     * @param position 播放的位置，下标从0开始
     */
    int playPos(int position);

    /**
     * 播放指定位置的歌曲
     *
     * [PlayerEvent.Event.PLAY_STATE_CHANGED]
     * [PlayerEvent.Event.SEEK_CHANGED]
     * 
     *
     * @param position 播放的位置，下标从0开始
     * @param offset 开始播放的位置，单位是毫秒
     * @param autoPlay 调用此方法后是否自动播放
     */
    int playPos(int position, int offset, boolean autoPlay);

    /**
     * 返回当前SDK播放器中的列表
     *
     * @return 当前播放列表
     */
    @NotNull
    List<SongInfo> getPlayList();

    /**
     * 获取当前播放的歌曲
     *
     * @return 当前播放的歌曲
     */
    @Nullable
    SongInfo getCurrentSongInfo();

    /**
     * 获取下一首播放的歌曲
     *
     * @return 获取下一首播放的歌曲
     */
    @Nullable
    SongInfo getNextSongInfo();

    /**
     * 获取上一首播放的歌曲
     *
     * @return 获取上一首播放的歌曲
     */
    @Nullable
    SongInfo getPreSongInfo();

    /**
     * 更新播放列表和播放歌曲
     *
     * @param songs 需要更新的播放列表
     */
    void updatePlayingSongList(@NotNull List<SongInfo> songs);

    /**
     * 增加到播放列表
     *
     * @param songs 需要添加到播放列表的歌曲
     */
    @kotlin.Deprecated(message = "use appendSongToPlaylist() instead")
    void addSongToPlaylist(@NotNull List<SongInfo> songs);

    /**
     * 把需要播放的歌曲添加到播放列表
     *
     * @param songs 需要添加到播放列表的歌曲
     */
    @Nullable
    Integer appendSongToPlaylist(@NotNull List<SongInfo> songs);

    /**
     * 从播放列表删除歌曲
     *
     * @param songs 需要删除的歌曲
     */
    void deleteSong(@Nullable SongInfo songs);

    /**
     * 把歌曲从播放列表删除
     *
     * @param songs 需要删除的歌曲
     */
    void deleteSongList(@NotNull List<SongInfo> songs);

    /**
     * 清空播放列表
     */
    void clearPlayList();

    /**
     * 设置音量比例
     *
     * @param ratio 渐变至的音量
     */
    boolean setVolumeRatio(float ratio);

    /**
     * 获取当前播放器的音量
     *
     * @return 返回当前音乐播放器的音量
     */
    float getVolumeRatio();

    /**
     * 设置最后一次播放列表存储的歌曲最大数量
     *
     * @param size 将歌单设置成多少首
     */
    int setLastPlayListLimitedSize(@IntRange(from = 100) int size);

    /**
     * 获取最后一次播放列表存储的歌曲最大数量
     *
     * @return 一次最后播放列表存储的最大歌曲数量
     */
    int getLastPlayListLimitedSize();


    /**
     * 注册音乐信息监听
     *
     * @param listener 监听
     */
    void registerEventListener(@NotNull IMediaEventListener listener);

    /**
     * 取消注册音乐信息监听
     *
     * @param listener 监听
     */
    void unregisterEventListener(@NotNull IMediaEventListener listener);

    /**
     * 注册播放进度变化监听
     *
     * @param listener 监听
     */
    void registerProgressChangedListener(@NotNull IProgressChangeListener listener);

    /**
     * 取消注册播放进度变化监听
     *
     * @param listener 监听
     */
    void unregisterProgressChangedListener(@NotNull IProgressChangeListener listener);

    /**
     * 注册歌词播放监听
     *
     * @param callback 歌词监听
     */
    void setPlayLyricCallback(@Nullable PlayLyricCallback callback);

    /**
     * 注册播放进度位置监听
     *
     * @param callback 进度位置监听
     */
    void setPlayProgressCallback(@Nullable PlayProgressCallback callback);

    /**
     * 注册电台相关回调
     *
     * @param callBack 电台回调监听
     */
    void setPlayRadioCallback(@Nullable PlayRadioCallBack callBack);

    /**
     * 设置播放器播放进度回调频率
     *
     * @param updateFrequency 进度回调频率，单位毫秒
     */
    int setProgressCallbackFrequency(long updateFrequency);

    /**
     * 设置播放变速
     *
     * @param tempo 变速参数
     * @param speedType 变速类型
     */
    int setPlaySpeed(float tempo,@NotNull PlaySpeedType speedType);

    /**
     * 获取当前播放速度
     *
     * @return 获取当前播放速度
     */
    float getPlaySpeed();


    /**
     * 获取当前播放倍速
     *
     * @return 获取当前播放速度
     */
    float getPlaySpeed(@NotNull PlaySpeedType type);

    /**
     * The argument must be non-null. This interface has no getter or clear method for it, so the
     * only way to change it is to call this again with another instance.
     */
    void setSDKSpecialNeedInterface(@NotNull ISDKSpecialNeedInterface sdkSpecialNeedInterface);



    /**
     *
     *
     * 获取当前播放位置的秒数
     *
     * @return 当前播放位置，单位为秒
     */
    int getCurPlayPos();


    /**
     *
     * 获取当前播放歌曲在列表中的位置
     *
     * @return 当前播放歌曲在列表中的位置
     */
    int getPlayPosition();

    /**
     * 更新当前播放列表
     *
     * [PlayerEvent.Event.PLAY_LIST_CHANGED]
     * [PlayerEvent.Event.PLAY_MODE_CHANGED]
     */
    void updatePlayingSongList();


    /**
     * 开启或者关闭MediaSession播放进度
     */
    void setEnableMediaSessionProgress(boolean enable);

    /**
     * 开启或者关闭通知栏
     */
    void enableNotification(boolean enable);

    /**
     * 是否开启蓝牙设备监听
     */
    void setEnableBluetoothListener(boolean enable);

    /**
     * 是否开启来电状态监听
     */
    void setEnableCallStateListener(boolean enable);

    /**
     * 是否开启媒体按键
     */
    void setEnableMediaButton(boolean enable);

    /**
     * 设置音频用途和内容类型
     */
    @RequiresApi(api = 21)
    int setAudioUsageAndContentType(int audioUsage,int audioContentType);

    /**
     * 设置MediaSession使用的Activity
     */
    void setMediaSessionActivityName(@NotNull String activityName);

    /**
     * 开启或者关闭响度均衡
     */
    int setEnableReplayGain(boolean isEnable);

    /**
     * 获取是否开启响度均衡
     */
    boolean getEnableReplayGain();

    /**
     * 获取音频会话ID
     */
    int getAudioSessionId();

    /**
     * 设置音效
     * @param item 音效，可传null
     * @param onEffectResult 音效设置结果回调
     */
    int setSoundEffectType(@Nullable SoundEffectItem item,@Nullable Function1<? super Integer,Boolean> onEffectResult) throws NoImplFoundException;

    /**
     * The vip type is read per effect through SoundEffectItem.getVipType. getCurSoundEffect() may
     * return null, so check it first. Only kotlin.Deprecated marks this method, so Kotlin callers
     * get the warning but javac does not.
     */
    @NotNull
    @kotlin.Deprecated(message = "该方法已废弃，获取音效会员类型，使用[SoundEffectItem.getVipType]判断")
    VipType getSoundEffectVipType();

    /**
     * 获取当前音效
     */
    @Nullable
    SoundEffectItem getCurSoundEffect() throws NoImplFoundException;

    /**
     * 重新检查dolby格式
     */
    void forceRecheckDolbyFormat();

    /**
     * 是否支持杜比解码
     */
    boolean supportDolbyDecoder();
    /**
     * 是否支持DTSC解码
     */
    boolean supportDtscDecoder();
    /**
     * 是否支持DTSX解码
     */
    boolean supportDtsxDecoder();

    /**
     * 是否可以尝试开启某个特定音质
     *
     * @param songInfo 歌曲信息
     * @param quality 音质
     */
    boolean canTryOpenQuality(@Nullable SongInfo songInfo, int quality) throws NoImplFoundException;

    /**
     * 获取歌曲在特定音质下的权益信息
     *
     * @param songInfo 歌曲信息
     * @param quality 音质
     */
    @Nullable
    PayAccessInfo getAccessByQuality(@NotNull SongInfo songInfo, int quality);

    /**
     * 尝试开启dolby音质
     *
     * @param songInfo 歌曲信息, 需自己传入
     */
    void tryToOpenDolbyQuality(@Nullable SongInfo songInfo, @Nullable PlayCallback playCallback) throws NoImplFoundException;
    /**
     * 尝试开启galaxy音质
     *
     * @param songInfo 歌曲信息, 需自己传入
     */
    void tryToOpenGalaxyQuality(@Nullable SongInfo songInfo, @Nullable PlayCallback playCallback) throws NoImplFoundException;
    /**
     * 尝试开启excellent音质
     *
     * @param songInfo 歌曲信息, 需自己传入
     */
    void tryToOpenExcellentQuality(@Nullable SongInfo songInfo, @Nullable PlayCallback playCallback) throws NoImplFoundException;

    /**
     * Takes no song argument and declares no NoImplFoundException, unlike the quality and effect
     * queries above.
     */
    boolean isPlayingDownloadLocalFile();




}

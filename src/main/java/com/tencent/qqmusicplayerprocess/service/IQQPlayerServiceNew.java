/*
 * Declares the player service's API for playback control, play-list editing and reading, audio
 * focus, volume and sound effects, and storage paths. It also holds hooks for the main process, a
 * URL handler, a logger and listeners. Only registerMainProcessInterface has a body; it forwards
 * to setMainInterface. Several operations come in more than one form with the same parameter
 * types, such as setLogInterface and setLogger, or setMainInterface and setMainProcessInterface.
 * Most object parameters are nullable, so implementations must expect null.
 */
package com.tencent.qqmusicplayerprocess.service;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SSRecommendTagItem;
import com.tencent.qqmusic.supersound.SSUGCEffectItem;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * QQ音乐播放服务接口
 * 定义服务对外的所有 API
 */
public interface IQQPlayerServiceNew {

    /**
     * Returns an int result for a focus request. requestAudioFocusWithoutResult is the variant
     * with no result, and releaseAudioFocus takes no arguments.
     */
    int requestAudioFocus(boolean forPlayback, int streamType);
    void releaseAudioFocus();

    void playSong(@Nullable SongInfomation song, boolean background, int priority);

    boolean isPlaying();
    boolean isBuffering();

    long getCurrentPosition();
    long getDuration();

    /**
     * clearPlayList() returns nothing, while the clearPlayList(boolean notify) overload returns an
     * int.
     */
    void clearPlayList();

    long seekWithFlags(long position, boolean flag, int flags);

    void stopPlayer();
    void resetPlayer();

    boolean isOnlineMode();

    boolean isMuted();

    /**
     * setVolume returns nothing, while setVolumeRatio also takes a float but returns a boolean.
     */
    void setVolume(float volume);

    boolean isPlayable(@Nullable String mid);

    boolean isSeekable();

    boolean isCached(@Nullable String songId);

    @Nullable
    List<String> getPlayListNames();

    boolean isEqualizerEnabled();
    int getSongQualityLevel(int defaultQuality);

    void setSoundEnabled(boolean isSoundEnabled);

    void setEqualizerGain(int gain, float bandIndex);

    /**
     * Has the same parameter shape as insertSongAt: a play list, a song and an int type, with an
     * int result.
     */
    int addSongToList(@Nullable PlayListInfo info, @Nullable SongInfomation songInfo, int type);
    void setOnlineMode(boolean isOnline);
    void setIdList(@Nullable List<String> ids);

    boolean isSongDownloaded(@Nullable String songId);

    @Nullable
    List<StorageVolume> getStorageVolumes();

    void updateNotification();

    void setPlayDirection(boolean isForward, int type);

    int getPlayModeFlags(int mode);

    void setCurrentUser(@Nullable String str);

    boolean setCacheEnabled(@Nullable String str, boolean flag);

    void setSleepTimer(int minutes);

    void setForeground(boolean foreground);

    boolean isStreaming();

    void setTimeout(@Nullable String str, long timeout);

    void setWifiOnly(boolean flags);

    boolean isPlayerReady();

    void setBufferMode(int quality);

    void flushCache();

    void setSongPriority(@Nullable SongInfomation songInfo, int minutes, boolean flag);

    void removeSong(@Nullable SongInfomation songInfo);

    boolean isInitialized();

    void setCookie(@Nullable String uin, @Nullable String cookie);

    void clearCache();

    void setPlayMode(int mode);
    long getRemainingTime();

    boolean isSongPlaying();

    long getAdjustedPosition(long flag);

    /**
     * Implementations must provide this, because the default registerMainProcessInterface does
     * nothing but call it.
     */
    void setMainInterface(@NotNull IMainProcessInterface mainInterface);

    /**
     * Forwards the interface unchanged. setMainProcessInterface is a separate abstract method with
     * the same parameter and is not routed through here.
     */
    default void registerMainProcessInterface(@NotNull IMainProcessInterface mainInterface) {
        setMainInterface(mainInterface);
    }

    /**
     * pause and resume take a fade flag and an int from value and return an int; stop takes only
     * the fade flag.
     */
    int pause(boolean needFade, int from);

    int resume(boolean needFade, int from);

    int stop(boolean needFade);

    void resumePlayback();

    String getLastError();

    void openPlayList(@Nullable PlayListInfo info, int type);

    void setAutoNext(boolean flag);

    int getListSize();

    @Nullable
    List<SSUGCEffectItem> getUgcEffects();

    boolean isLocalPlayback();

    int getErrorCode(int i);

    boolean isPaused();

    @Nullable
    SongInfomation getNextSong();

    void setSpecialHandler(@Nullable ISpecialNeedInterface impl);

    int getSongRetryCount(@Nullable SongInfomation info);

    int getCacheState(boolean isPreCache);

    boolean isEqualizerSupported();

    boolean hasUrlHandler();

    @Nullable
    String getLocalPath(@Nullable String uin, boolean isCurrentUser);

    boolean isRepeatOneEnabled();

    boolean isShuffleEnabled();
    boolean isQueueEmpty();

    /**
     * Progress listeners are ProgressInterface objects, which receive current time, total time,
     * buffered length and total length. removeProgressListener takes the same type.
     */
    void addProgressListener(@Nullable ProgressInterface listener);

    void sendCommand(@Nullable String cmd, int value, @Nullable Bundle extras);

    void setMetadata(@Nullable MediaMetadataCompat metadata);

    int getSessionState(boolean isBackground);

    long getSystemTime();

    void setPositionForIndex(int index, long position);

    long getBufferedPosition();

    void removeProgressListener(@Nullable ProgressInterface listener);

    int getPlayingIndex();

    void shutdown();

    @Nullable
    Bundle getExtras(@Nullable String cmd, int value);

    boolean isAudioFocused();

    void enqueueSong(@Nullable SongInfomation info);

    void setUserAgent(@Nullable String uin, @Nullable String userAgent);

    /**
     * Play listeners are non-null here, unlike the nullable progress listeners.
     */
    void addPlayListener(@NotNull PlayEventListener listener);
    void removePlayListener(@NotNull PlayEventListener listener);

    void setRepeatOne(boolean repeatOne);

    void setDucking(boolean isReducing, int type);

    /**
     * Gets a list of recommended items.
     * @return A list of {@link SSRecommendItem} objects.
     */
    @Nullable
    List<SSRecommendItem> getSuperSoundRecommendations();

    @Nullable
    List<String> getPlayIds(boolean isBefore);

    void setAutoRepeat(boolean repeat);

    int insertSongAt(@Nullable PlayListInfo info, @Nullable SongInfomation songInfo, int type);

    void setMainProcessInterface(@NotNull IMainProcessInterface mainInterface);

    void reloadSettings();

    void setCrossfadeEnabled(boolean isEnable);
    void setToken(@Nullable String token);

    /**
     * Accepts an IHandleUrlInterface, or null.
     */
    void setUrlHandler(@Nullable IHandleUrlInterface handler);

    void putSongPath(@Nullable String path, int quality);
    @Nullable
    List<String> getSongIds();

    int getPlayErrorCount();

    void skipSilence();

    @Nullable
    SongInfomation getCurrentSong();

    @Nullable
    SongInfomation getLastPlayedSong();

    void playPlayList(@Nullable PlayListInfo info, int index, int type);

    void setSilent(boolean isSilent);

    /**
     * Takes List<? extends SongInfomation>, so a list typed with any subtype can be passed as is.
     */
    void setSongList(@Nullable List<? extends SongInfomation> rawSongs);

    @Nullable
    SongInfomation getSongAt(int index);

    @Nullable
    AudioInformation getAudioInformation(@Nullable String songId);

    void toggleRepeat();

    @Nullable
    List<SSRecommendTagItem> getRecommendTags();
    /**
     * The token type comes from the support library's MediaSessionCompat.
     */
    @Nullable
    MediaSessionCompat.Token getMediaSessionToken();

    int getSongPosition(@Nullable SongInfomation rawSongs, int quality, boolean flag);

    void setPlayOrder(int playOrder);

    @Nullable
    SongInfomation getPreviousSong();

    void buildNumberLabel();

    @Nullable
    String getNotificationText();

    void addSong(@Nullable SongInfomation songInfo, boolean back);

    void toggleMute();

    void setSongQuality(int quality);

    @Nullable
    List<String> getRecentIds();

    @Nullable
    List<SSRecommendItem> getRecommendsForType(int flag);

    int getStreamType();

    void setPlayRange(int start, int end, boolean isChild);

    @Nullable
    String getSongUrl();

    void setRemoteControl(boolean enable);
    @Nullable
    String getPlayerId();
    void setUseOnlineFallback(boolean isOnline);

    void enableMonitor(boolean enable);

    @Nullable
    String getSessionKey();

    void setCurrentPlayList(@Nullable PlayListInfo info);

    boolean isPlaylistContaining(@Nullable String songId);

    void initialize();

    void playNext(@Nullable SongInfomation info);

    void setBufferSize(@Nullable String str, long size);
    @Nullable
    String getCurrentTitle();

    @Nullable
    SongInfomation getLastSong();

    /**
     * Gets the current index of the song in the playing list.
     * @return The index of the current song.
     */
    int getQueueIndex();

    void setPlayListPosition(@Nullable PlayListInfo info, int index);

    int insertSongs(@Nullable PlayListInfo info, int type, int type2, int priority);

    @Nullable
    String getPlayerInfo();

    /**
     * Takes a start and a count. getSongsInRange has the same shape, with start and size.
     */
    @Nullable
    List<SongInfomation> getSongList(int start, int count);

    @Nullable
    String getCurrentSongId();

    @Nullable
    String getSongIdAt(int index);

    int getBufferState();

    int getSongCount();

    int getStateFlags(boolean flag, int type);

    void sendCustomAction(@Nullable String action, @Nullable Bundle extras);

    /**
     * setLogger takes the same ILogInterface type.
     */
    void setLogInterface(@Nullable ILogInterface logInterface);

    void release();

    void refresh();

    long getBufferLength();

    int getCurPlayPos();

    @Nullable
    PlayListInfo getPlayList();

    int getPlayMode();

    int getPlayState();

    int getSongBitRate();

    long getTotalLength();

    /**
     * next, play, prev and playPos all carry an int from value; playPos also takes a position and
     * a flag.
     */
    void next(int from);

    void play(int from);

    void playPos(int pos, int from, boolean flag);

    void prev(int from);

    int setAudioUsageAndContentType(int usage, int contentType);

    void setInitialSeekPos(long position);

    void setProgressCallbackFrequency(long frequency);

    boolean setVolumeRatio(float ratio);

    // Binder members that callers reach through this interface.
    void cancelSleepTimer();
    void exitNoMusicListPlayer();
    @Nullable String getCurrentArtist();
    boolean isAutoPlay();
    void setLogger(@Nullable ILogInterface logger);
    void setForegroundStatus(boolean isForeground);
    int getQueueSize();
    void updateCdnList(@Nullable List<String> cdnList);
    void setVisualizerEnabled(boolean on);
    boolean isPrepared();
    boolean isSeeking();
    int getBitrateForNetwork(boolean isAlive, int type);
    int getAudioSource();
    long getElapsedTime();
    @Nullable List<SongInfomation> getSongsInRange(int start, int size);
    int getRangeIndex(int offset, int recommend, boolean updateAndMoveQueuePos);
    void stopPlayback();
    @Nullable List<String> getVolumePaths();
    void stopCallStateListen();
    /**
     * Takes a nullable main process interface, while both registration methods take a non-null
     * one.
     */
    void unRegisterMainProcessInterface(@Nullable IMainProcessInterface iface);
    @Nullable String getInternalPath();
    @Nullable String getPath(@Nullable String key, boolean create);
    int getPlayListSize();
    boolean isAudioListenerBuilderEnabled(@Nullable String name);
    @Nullable SongInfomation getCurSong();
    @Nullable List<String> getPlayListKeys();
    @Nullable SongInfomation getMusicPlayerSong();
    void playWithoutList(@Nullable SongInfomation song);
    int stopPlay(boolean on);
    boolean isIAHelperInitialized();
    boolean isPlayListInitialized();
    boolean setAudioListenerBuilderEnabled(@Nullable String name, boolean enable);
    void resetPlayerProcess();
    void setPlayList(@Nullable PlayListInfo info, int position);
    void sendMediaSessionEvent(@Nullable String event, @Nullable Bundle extras);
    @Nullable String getCachePath();
    @Nullable List<String> getVolumeNames();
    // Storage of the player process, asked by StorageHelper from other processes.
    @Nullable String getStoragePath(@Nullable String path, boolean create);
    @Nullable String getStorageDir();
    @Nullable String getSdcardRoot();
    @Nullable String getFilePath(int index);
    @Nullable String getRootDir();
    @Nullable String getStorageRoot();
    @Nullable String getTempDir();
    @Nullable List<String> getSdcardPaths();
    boolean isStorageReady();
    boolean updateStoragePath(@Nullable String path);
    void setPlayerConfig(@Nullable String key, int value);
    @Nullable String getCurrentPath();
    void requestAudioFocusWithoutResult(boolean isAlive, int streamType);
    void resumeMusicPlayer();

    // Called by MusicPlayer, AudioFocusListener, AudioFxHelper, MediaButtonListenerForTv, MediaPlayerFactory.
    void addToNext(@Nullable SongInfomation song, int from, boolean playNext);
    void addToPlayList(@Nullable PlayListInfo info, int from);
    void insertToPlayList(@Nullable PlayListInfo info, int pos, int from);
    void updateInList(@Nullable PlayListInfo info, int from);
    /**
     * Requires an ArrayList, not just any List.
     */
    void deleteSongs(@Nullable java.util.ArrayList<SongInfomation> songs);
    int clearPlayList(boolean notify);
    int getAudioSessionId();
    @Nullable List<String> getEnabledModuleIds(boolean valid);
    void setModuleEnabled(@Nullable String id, boolean enabled);
    boolean getShuffleListRebuild();
    @Nullable List<String> getShufflePlayList();
    int getShufflePosition();
    boolean isExternalOutputDevice();
    boolean isFinishDownload();
    boolean isNeedEncrypt();
    boolean isPlaySongCached();
    void notifyMetaChangeToSystem(@Nullable SongInfomation song);
    void onSongQueryDone(@Nullable SongInfomation song, boolean ret, int errCode);
    /**
     * Returns an int, unlike playSong, which takes a background flag and a priority and returns
     * nothing.
     */
    int playSongInfo(@Nullable SongInfomation song, int from, boolean flag);
    void setHasShow2g3g(boolean shown);
    /**
     * Takes the same MediaMetadataCompat type as setMetadata.
     */
    void updateRemoteControlMetadata(@Nullable MediaMetadataCompat metadata);
    boolean useDolbyHardwareDecoder();
}

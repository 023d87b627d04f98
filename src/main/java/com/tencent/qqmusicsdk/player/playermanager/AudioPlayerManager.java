/*
 * Drives playback of one song at a time: it picks a concrete APlayer, keeps it in mPlayer and
 * passes that player's events on to the outer PlayEventListener. A play request runs play →
 * stopAndPlay → stopPlayer, which either fades the old player out or stops it at once, and then
 * playLogic. playLogic either plays a cached file right away through playLogicImpl or waits for a
 * URL query whose result arrives in playLogicAfterQuery. Each song gets a PlayInfoStatistic. It is
 * sent when the song stops or is replaced, and while playing it is saved to a file every 5 s on a
 * dedicated handler thread, so loadLastPlayInfo can read it back and send it. Seeks are throttled
 * to one per 500 ms, and player errors can trigger one restart per song or a lower-quality replay
 * through mLowdownQualityListener. mLock guards swaps of mPlayer and access to the statistic.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.FileUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;
import com.tencent.qqmusiccar.mediacontrol.MediaControlServiceHelper;
import com.tencent.qqmusiccommon.storage.PlayerUtil4File;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.AudioType;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.utils.UtilConfig;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.DownloadServiceP2P;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.BluetoothListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonUtil;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

/**
 * Every player built here gets this object (or mManager) as its event listener, so player
 * callbacks pass through the notify* overrides below, which can reset seek state, restart playback
 * or schedule saves before forwarding to mPlayerListener.
 */
public class AudioPlayerManager extends PlayerManagerInterface
        implements PlayDefine.PlayError, PlayEventListener {
    /**
     * Message codes understood by LastPlayInfoHandler; a save message reschedules itself, and a
     * clear message also runs the load step after deleting the file.
     */
    public static final int MSG_SAVE_LAST_PLAY_INFO = 15;
    public static final int MSG_CLEAR_LAST_PLAY_INFO = 16;
    public static final int MSG_LOAD_LAST_PLAY_INFO = 17;
    /**
     * Delay in milliseconds between two saves of the current statistic while a song is playing;
     * LastPlayInfoHandler re-posts the save message with this delay after every save.
     */
    public static final int SAVE_LAST_PLAY_INFO_INTERVAL = 5000;
    /**
     * Throttle window in milliseconds for seek(); seek() uses the literal 500, which matches this
     * value.
     */
    public static final int SEEK_INTERVAL = 500;
    /**
     * Delay after a seek before mResetSeekPositionRunnable drops the pending seek position;
     * SeekRunnable schedules it as 10 * 1000 ms, the same value as these two constants.
     */
    public static final int RESET_SEEK_POSITION_DELAY = 10000;
    public static final int RESET_SEEK_POSITION_DELAY_SECONDS = 10;
    public static final int MSG_SEND_STATISTIC = 16;
    public static final String TAG = "AudioPlayerManager";

    public static boolean sEnable = true;

    /**
     * Outer listener that receives every forwarded event; every forwarding method checks it for
     * null first.
     */
    public PlayEventListener mPlayerListener;
    public Context mContext;
    /**
     * Current player, or null between a stop and the next player creation. It is volatile so
     * threads that call the getters see a swap, and stopLogic and playLogicImpl assign it while
     * holding mLock. Most getters return a default or a saved value when it is null.
     */
    public volatile APlayer mPlayer;
    /**
     * First-level preload song whose URL query is still pending; preLoad sets it and
     * playLogicAfterQuery clears it when a matching query result arrives.
     */
    public SongInfomation mWaitingPreloadSong;
    /**
     * Playback position saved by onLowdownQuality; playLogicAfterQuery copies it into the start
     * position when the query for mLowdownQualitySong comes back, then resets it to 0.
     */
    public long mLowdownQualityStartPos;
    public SongInfomation mWaitingPreloadSecondSong;
    /**
     * Song that onLowdownQuality is replaying at a lower bit rate; cleared by the next
     * playLogicAfterQuery call whatever song that call is for.
     */
    public SongInfomation mLowdownQualitySong;
    /**
     * Song a finished URL query must equal before playLogicAfterQuery starts playback; stopPlayer
     * clears it on the fade-out path, so a late query result for the old song is ignored.
     */
    public SongInfomation mWaitingSong;
    /**
     * Empty until getLastPlayInfoPath first builds the path inside the app's files directory.
     */
    public String mLastPlayInfoPath = "";
    /**
     * useUrlPlayer flag from playLogic, kept across the asynchronous query and reset to false once
     * playLogicAfterQuery has used it.
     */
    public boolean mUseUrlPlayer = false;
    /**
     * State that getPlayState reports while no player exists; each writer sets it just before
     * calling notifyStateChanged with the same value.
     */
    public int mNullPlayerState;
    /**
     * When false, notifyPlayError skips the restart and invalid-song handling and forwards every
     * error unchanged.
     */
    public boolean mNeedCheckError = true;
    /**
     * Passed by play() into stopAndPlay as useUrlPlayer, and sent as arg1 (1 or 0) of event 8 in
     * checkSoftCodeError.
     */
    public boolean mNeedUseUrlPlayer = false;
    /**
     * One-shot flag: notifyPlayStart pauses the freshly started player and clears it.
     */
    public boolean mNeedPauseOnStart = false;
    public boolean mQuickSwitch = false;
    /**
     * Source code from the last play() call. It changes behavior here: 1005 (the log calls it a
     * quality change) limits the cached bit type, 436 skips the URL and encryption refresh,
     * 1001/2001 allow pause-pending checks, and 107 turns repeat on in initStatistic.
     */
    public int mPlayFrom = 0;
    /**
     * Bit rate requested for the current song; compared with the cached file's bit type, and the
     * value 640 only accepts a cache of the same type in needPlayLocal.
     */
    public int mPlayBitRate;
    /**
     * Reset to 0 whenever playLogicImpl creates a data-source player.
     */
    public int mDataSourceRetryCount = 0;
    /**
     * Reported in each statistic; restartPlay sets it to 1 right before sending, and sendStatistic
     * resets it to 0 afterwards.
     */
    public int mPlayerRetry = 0;
    /**
     * Guards assignment of mPlayer in playLogicImpl and stopLogic, and the statistic building in
     * sendStatistic and getPlayInfoStatics.
     */
    public final Object mLock = new Object();
    /**
     * Dedicated thread, so the file reads and writes for the last play info run off the caller's
     * thread, one at a time.
     */
    public HandlerThread mLastPlayInfoThread;
    public LastPlayInfoHandler mLastPlayInfoHandler;

    /**
     * Self reference for the anonymous mLowdownQualityListener, where `this` would be the listener
     * and not the manager.
     */
    public AudioPlayerManager mManager;

    /**
     * Statistic for the current song, built by initStatistic and set to null after it is sent, so
     * playLogicImpl only creates a new one when none is pending.
     */
    public PlayInfoStatistic mPlayInfoStatistic;
    /**
     * Restart counter per song id; restartPlay clears the map whenever it sees a new song, so it
     * never holds more than one entry.
     */
    public ConcurrentHashMap<Long, Integer> mReplayCountMap = new ConcurrentHashMap<>();

    /**
     * -1 means not set; applyAudioUsageAndContentType re-applies the stored usage and content type
     * to every new player, and setAudioStreamType only forwards a stream type of 0 or more.
     */
    public int mAudioStreamType = -1;
    public int mAudioUsage = -1;
    public int mAudioContentType = -1;
    /**
     * Position and song id of a pending restart; notifyPlayStart seeks there when the playlist's
     * current song still has this id, and both return to -1 afterwards.
     */
    public long mReplaySeekPos = -1L;
    public long mReplaySongId = -1L;

    /**
     * Download interface for normal playback and preloads; mP2PNetworkInterface is used for
     * preloads when P2P is available.
     */
    public NetworkInterface mNetworkInterface;
    public NetworkInterface mP2PNetworkInterface;

    /**
     * The order matters: APlayer.init runs before any player can be created, and the handler
     * thread is started before its looper is read to build LastPlayInfoHandler.
     */
    public AudioPlayerManager(Context context, PlayEventListener callback) {
        this.mPlayerListener = callback;
        this.mPlayer = null;
        this.mContext = context;
        mManager = this;
        APlayer.init(context);
        mLastPlayInfoThread = new HandlerThread("LastPlayInfoHandlerThread");
        mLastPlayInfoThread.start();
        mLastPlayInfoHandler = new LastPlayInfoHandler(mLastPlayInfoThread.getLooper());
        mNetworkInterface = createNetworkInterface();
        mP2PNetworkInterface = DownloadServiceP2P.getInstance();
        NetworkInterface networkInterface = mNetworkInterface;
        // init only runs when createNetworkInterface returned an instance; when mNetworkInterface
        // is null, playLogicImpl can use the URL player and preLoad returns false.
        if (networkInterface != null) {
            networkInterface.init(context);
        }
    }

    /**
     * Small record of one report (song name and second-buffer time); sendStatistic and
     * getPlayInfoStatics append one to mBufferInfoList, which keeps only the last two.
     */
    public class BufferInfo {
        public String songName;
        public int secondBufferTime;
        public boolean reported = false;

        private BufferInfo() {
        }
    }

    /**
     * Returns true for every state code of 5 or above, for example 5, 6, 501 and 601; codes 0 to 4
     * give false.
     */
    public static boolean isInactiveState(int state) {
        return state >= 5;
    }

    /**
     * The ratio is stored even with no player, because every player constructor in this class
     * receives mVolumeRatio.
     */
    @Override
    public void setVolumeRatio(float ratio) {
        SDKLogEx.getInstance().info(TAG, "setVolumeRatio mVolumeRatio = " + ratio);
        mVolumeRatio = ratio;
        if (mPlayer != null) {
            mPlayer.setVolumeRatio(ratio);
        }
    }

    /**
     * Pauses at once when 3000 ms or less remain, otherwise asks the player to pause gradually.
     * Example: duration 200000 and current time 198500 leave 1500, so pauseRealTime is used.
     * getCurrTime may return a pending seek position instead of the player's time.
     */
    public final void pauseAndFadeOut() {
        if (getDuration() - getCurrTime() <= 3000) {
            pauseRealTime();
        } else {
            SDKLog.info(TAG, "pauseAndFadeOut enter mPlayer = " + mPlayer);
            if (mPlayer != null) {
                mPlayer.onPausing();
            }
        }
    }

    /**
     * The statistic is sent first, while mPlayer is still set, because sendStatistic only reports
     * when a player exists. needRelease goes into stopPlayer's isNext slot, so true while playing
     * picks the fade-out path; quick=true becomes stopLogic's releaseWakelock on the immediate
     * path.
     */
    @Override
    public void stop(boolean needRelease) {
        sendStatistic(true);
        stopPlayer(null, needRelease, true);
    }

    public final void pauseLogic() {
        if (mPlayer != null) {
            mPlayer.onPause();
        } else {
            SDKLogEx.getInstance().info(TAG, "pauseLogic error because mPlayer is null");
        }
    }

    /**
     * Only creates the local-file player and always returns 0; the caller must still run
     * onPrepare. A non-null path always gives LocalPlayer. A null path gives Try2PlayLocalPlayer
     * for a try-play song and LocalPlayer otherwise.
     */
    public final int playLocalLogicImpl(SongInfomation songInfo, String filePath, int bitType) {
        SDKLogEx.getInstance().info(TAG, "playLocalLogicImpl, file path is " + filePath + " bitType: " + bitType);
        if (filePath != null) {
            SDKLogEx.getInstance().info(TAG, "playLocalLogicImpl use player LocalPlayer");

            mPlayer = new LocalPlayer(mContext, songInfo, bitType, filePath, this, mVolumeRatio);

        } else {
            if (TryPlayPlayerKt.isTryPlay(songInfo)) {
                SDKLogEx.getInstance().info(TAG, "playLocalLogicImpl use player Try2PlayLocalPlayer");
                mPlayer = new Try2PlayLocalPlayer(mContext, songInfo, bitType, filePath, this, mVolumeRatio);
            } else {
                SDKLogEx.getInstance().info(TAG, "playLocalLogicImpl use player LocalPlayer");
                mPlayer = new LocalPlayer(mContext, songInfo, bitType, filePath, this, mVolumeRatio);
            }

        }
        return 0;
    }

    /**
     * Starts a song: a usable cached file goes straight to playLogicImpl, otherwise the URL query
     * is started and playback waits for playLogicAfterQuery. Returns 6 for a null song, 122 when
     * the song cannot play, and 0 in every other case, including when an exception was caught.
     */
    public int playLogic(SongInfomation songInfo, boolean useUrlPlayer) {
        SDKLogEx.getInstance().info(TAG, "playLogic songInfo = " + songInfo + ", useUrlPlayer = " + useUrlPlayer);

        if (songInfo == null) {
            return 6;
        }

        int playErr = 0;

        // For source 1005 a cache whose bit type is above the requested rate is dropped. Example:
        // mPlayBitRate 128 with a 320 cache gives bitType 128 and filePath null, so needPlayLocal
        // fails and the online path runs.
        String filePath = PlayerUtil4File.checkPlaySongCachePath(songInfo, mPlayBitRate, mPlayFrom == 1005);
        int bitType = PlayerUtil4File.getPlayRate();
        if (mPlayFrom == 1005) {
            if (bitType > mPlayBitRate) {
                bitType = mPlayBitRate;
                filePath = null;
            }
        }

        boolean needPlayLocal = needPlayLocal(filePath, songInfo, bitType);
        SDKLogEx.getInstance().debug(TAG, "playLogic isPlayLocal: " + needPlayLocal + ", cachePath: " + filePath + ", bitType: " + bitType);

        try {
            // mWaitingSong is set before resolveUrl so that any later query result can be matched.
            // A null result from resolveUrl (the log says the song needs a video) ends in state 0
            // and returns 0 without creating a player.
            if (needPlayLocal) {
                mWaitingSong = songInfo;

                Object cache = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().resolveUrl(songInfo, filePath, false, true);
                if (cache == null) {
                    SDKLogEx.getInstance().error(TAG, "playLogic error local song but need play mv");

                    mNullPlayerState = 0;

                    notifyStateChanged(0);

                    return 0;
                }

                SDKLogEx.getInstance().debug(TAG, "playLogic play local song cachePath = " + filePath);
                return playLogicImpl(songInfo, useUrlPlayer);
            } else {
                // Kept in a field because playLogicAfterQuery runs later, after the query, and
                // needs it.
                mUseUrlPlayer = useUrlPlayer;
                // canPlay is refreshed from the URL interface unless lite mode is on; a false
                // result reports state 0 and returns 122.
                if (!QQMusicConfigNew.isLiteMode())
                    songInfo.setCanPlay(
                            QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().isUrlAvailable(songInfo));
                if (!songInfo.canPlay()) {
                    mNullPlayerState = 0;
                    notifyStateChanged(0);
                    return 122;
                }

                mWaitingSong = songInfo;
                SDKLogEx.getInstance().info(TAG, "playLogic wait for onSongQueryDone mWaitingSong = " + mWaitingSong);
                // State 101 is shown while waiting for the query unless the config skips the
                // buffering state.
                if (!QQMusicConfigNew.isSkipBufferingState()) {
                    mNullPlayerState = 101;
                    notifyStateChanged(101);
                }
                // The log marks this as waiting for the song query to finish; playLogicAfterQuery
                // is where a finished query is matched against mWaitingSong. A null result again
                // means no audio playback and state 0.
                Object cache = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().resolveUrl(songInfo, null, false, false);
                if (cache == null) {
                    SDKLogEx.getInstance().debug(TAG, "online song but need play mv");
                    mNullPlayerState = 0;
                    notifyStateChanged(0);
                    return 0;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogic");
            SDKLogEx.getInstance().printException(TAG, e);
            if (e instanceof DeadObjectException) {
                QQPlayerServiceNew.reconnectService();
            }
        }
        return playErr;
    }

    /**
     * Sends a finished song query to whichever slot is waiting for it: the song to play
     * (mWaitingSong), the next-song preload, or the song after next. Results that match no slot
     * are only logged. isOfflineQuery true is treated as a usable result.
     */
    public void playLogicAfterQuery(SongInfomation querySong, boolean isOfflineQuery, int errCode) {
        // A query for the lowdown song resumes at the saved position; both lowdown fields are
        // cleared for any query so a stale position is not reused.
        if (querySong.equals(mLowdownQualitySong)) {
            querySong.setStartPos(mLowdownQualityStartPos);
        }
        mLowdownQualitySong = null;
        mLowdownQualityStartPos = 0;
        if (mWaitingSong != null && mWaitingSong.equals(querySong)) {
            SongInfomation currentSong = PlayListManager.getInstance().getCurSong();
            // If the playlist has moved to a different song id meanwhile, the result is dropped so
            // the wrong song does not start.
            if (currentSong != null
                    && currentSong.getSongId() != querySong.getSongId()) {
                SDKLogEx.getInstance().error(TAG,
                        "playLogicAfterQuery curSong = " + currentSong + "is not equal querySong = " + querySong);
                return;
            }
            boolean transientLoss = AudioFocusListener.getInstance(mContext).isPausedByTransientFocusLoss();
            SDKLogEx.getInstance().debug(TAG,
                    "playLogicAfterQuery Start play song = " + querySong + " after query and query result is "
                            + isOfflineQuery + ", mNullPlayerState: " + mNullPlayerState);
            // If state is 5 or 6 (the log calls it stop) or focus was lost briefly, playback does
            // not start. After a brief focus loss, state 5 is pushed through the player when one
            // exists and through the null-player state otherwise.
            if (mNullPlayerState == 6
                    || mNullPlayerState == 5
                    || transientLoss) {
                SDKLogEx.getInstance().debug(TAG,
                        "playLogicAfterQuery, cur state is stop, do not play.");
                if (transientLoss) {
                    APlayer player = mPlayer;
                    if (player != null) {
                        player.onPlayerStateChange(5);
                    } else {
                        mNullPlayerState = 5;
                        notifyStateChanged(5);
                    }
                }
                return;
            }
            // The encryption key from the query result is copied to the waiting song before
            // needPlayLocal can compare keys.
            mWaitingSong.setEkey(querySong.getEkey());
            // Failure case: the query did not succeed and no valid local file exists.
            if (!isOfflineQuery
                    && !needPlayLocal(
                    querySong.getFilePath(), querySong, querySong.getBitRate())) {
                // Error code 11 (the log says play video) ends in state 0 and drops the statistic
                // without reporting a play error.
                if (errCode == 11) {
                    SDKLogEx.getInstance().error(TAG, "playLogicAfterQuery play video");
                    mNullPlayerState = 0;
                    APlayer.releaseWakeLock();
                    notifyStateChanged(0);
                    mPlayInfoStatistic = null;
                } else {
                    SDKLogEx.getInstance().error(TAG, "playLogicAfterQuery fail errCode = " + errCode);
                    mNullPlayerState = 0;
                    APlayer.releaseWakeLock();
                    notifyStateChanged(0);
                    // A positive errCode reports sub-type 4, and zero or a negative code reports
                    // sub-type 3; both use error type 2.
                    if (errCode > 0) {
                        notifyPlayError(2, 4,
                                errCode);
                    } else
                        notifyPlayError(2, 3,
                                errCode);
                    // A failure statistic is built with play file type 4 and the error code
                    // shifted by 50000; for example errCode 7 gives "50007". A copy is sent in the
                    // background and the field is then cleared so the next song starts a fresh
                    // one.
                    initStatistic(mWaitingSong, null, mPlayBitRate, 4);
                    mPlayInfoStatistic.setErr(2);
                    mPlayInfoStatistic.setErrCode(Integer.toString(50000 + errCode));

                    SDKLog.info(TAG, mPlayInfoStatistic.getStringBuffer());
                    try {
                        sendPlayInfoWrapper(mPlayInfoStatistic);
                    } catch (Exception ignore) {
                        MethodCallLogger.logException(ignore,
                                "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "playLogicAfterQuery");
                        ignore.printStackTrace();
                    }
                    mPlayInfoStatistic = null;
                }
            } else {
                // Playback is started through PlayScope with the flag kept from playLogic, and the
                // flag is then reset for the next song.
                PlayScope.INSTANCE.playLogicImpl(querySong, mUseUrlPlayer);
                mUseUrlPlayer = false;
                int preQueryBitRate = querySong.getBitRate();
                // A bit rate of 0 from the query means no information. A different non-zero rate,
                // for example 320 while 128 was requested, becomes the new mPlayBitRate.
                if (preQueryBitRate != 0 && preQueryBitRate != mPlayBitRate) {
                    setSongBitRate(preQueryBitRate);
                    SDKLogEx.getInstance().warn(TAG,
                            "playLogicAfterQuery song bitrate " + mPlayBitRate + " reset to:" + preQueryBitRate);
                }
            }
        } else if (mWaitingPreloadSong != null && mWaitingPreloadSong.equals(querySong)) {
            SDKLog.debug(TAG,
                    "Start preload song " + querySong + " after query and query result is " + isOfflineQuery);

            // The preload slot is cleared before acting so a second result for the same song is
            // not handled twice.
            mWaitingPreloadSong = null;
            if (isOfflineQuery) {
                // With P2P available and the file not fully cached, the first piece is fetched
                // over P2P. With P2P and a full cache, the preload moves on to the song after
                // next. Without P2P, the normal first-piece download is used.
                if (P2PConfig.isP2pAvailable()
                        && !(AudioStreamP2PHelper.INSTANCE.isFileCached(Util4File.getUrlFileName(querySong.getUrl())))) {
                    AudioFirstPieceManager.getInstance().startPreloadDownloadByP2P(querySong, PreloadType.TYPE_NEXT);
                } else if (P2PConfig.isP2pAvailable()) {
                    SDKLog.debug(TAG,
                            "preload song has full p2p cache no need to preload first piece");
                    AudioFirstPieceManager.getInstance().preloadNextNextSong();
                } else {
                    AudioFirstPieceManager.getInstance().startPreloadDownload(querySong, PreloadType.TYPE_NEXT);
                }
            }
        } else if (mWaitingPreloadSecondSong != null && mWaitingPreloadSecondSong.equals(querySong)) {
            SDKLog.debug(TAG,
                    "Start preload second " + querySong.getName() + " after query and query result is "
                            + isOfflineQuery);
            // The second-level preload only acts when P2P is available and the file is not fully
            // cached; without P2P a successful query does nothing here.
            mWaitingPreloadSecondSong = null;
            if (isOfflineQuery) {
                if (P2PConfig.isP2pAvailable()) {
                    if (!(AudioStreamP2PHelper.INSTANCE.isFileCached(Util4File.getUrlFileName(querySong.getUrl())))) {
                        AudioFirstPieceManager.getInstance().startPreloadDownloadByP2P(querySong, PreloadType.TYPE_NEXT_NEXT);
                    } else {
                        SDKLog.debug(TAG,
                                "preload second song has full p2p cache no need to preload first piece");
                    }
                }

            }
        } else {
            SDKLogEx.getInstance().info(TAG,
                    "Incorrect Waiting Song, wait for querySong = " + querySong + "\n" + "mWaitingSong = " + mWaitingSong
                            + "\n" + "mWaitingPreloadSong = " + mWaitingPreloadSong + "\n" + "mWaitingPreloadSecondSong = "
                            + mWaitingPreloadSecondSong);
        }
    }

    /**
     * Creates and prepares the player for a song, stopping any current player first. Returns 0 on
     * success or an error code, and on errors marks the player's statistic. The player choice runs
     * under mLock; onPrepare, the unsupported-cache retry and statistic setup run after the lock
     * is released.
     */
    @SuppressLint("NewApi")
    public int playLogicImpl(SongInfomation songInfo, boolean useUrlPlayer) {
        if (songInfo == null) {
            return 6;
        }
        if (mPlayer != null) {
            // The old player is closed with releaseWakelock false because new playback follows
            // right away.
            SDKLogEx.getInstance().warn(TAG, "playLogicImpl player is not null, so stop the player and go on.");
            stopLogic(null, false);
        }

        String url = null;
        int playErr = 0;
        int bitType = 0;

        int playFileType = 0;

        // mPlayer is chosen and assigned while holding mLock, the same lock stopLogic takes to
        // clear it and that the statistic methods hold while reading it.
        synchronized (mLock) {
            try {
                String filePath = PlayerUtil4File.checkPlaySongCachePath(songInfo, mPlayBitRate, mPlayFrom == 1005);
                bitType = PlayerUtil4File.getPlayRate();
                // Same rule as in playLogic: for source 1005 a cache above the requested rate is
                // ignored.
                if (mPlayFrom == 1005) {
                    SDKLogEx.getInstance().info(TAG, "playLogicImpl quality change cachePath:" + filePath + " bitType:" + bitType);
                    if (bitType > mPlayBitRate) {
                        bitType = mPlayBitRate;
                        filePath = null;
                    }
                }

                SDKLogEx.getInstance().info(TAG, "playLogicImpl song:" + songInfo + " from:" + mPlayFrom + " cachePath:" + filePath + " mPlayBitRate:" + mPlayBitRate + " bitType:" + bitType + " isLocalType:" + songInfo.isLocalType());
                if (Util4File.isFileExists(filePath)) {
                    // 受限歌曲删除缓存
                    if (CacheSongManager.getInstance().containsSongKey(songInfo.getSongId())) {
                        if (songInfo.getType() != 0) {
                            SDKLogEx.getInstance().info(TAG,
                                    "[playLogicImpl] this song " + songInfo + " is restricted! path = " + filePath);
                            Util4File.deleteFileByPath(filePath);
                        }
                    }
                }
                // canPlay and the encryption flag are refreshed unless source is 436; if the
                // service call throws, the old values are kept and the method goes on.
                try {
                    if (!QQMusicConfigNew.isLiteMode() && mPlayFrom != 436) {
                        songInfo.setCanPlay(QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().isUrlAvailable(songInfo));
                    }
                    if (mPlayFrom != 436) {
                        songInfo.setNeedEncrypt(QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isEncryptedSong(songInfo));
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                            "playLogicImpl");
                    SDKLog.printException(TAG, e);
                    if (e instanceof DeadObjectException) {
                        QQPlayerServiceNew.reconnectService();
                    }
                }
                // Local playback: play file type 2 for a downloaded song, otherwise 1 for a
                // local-type song or 3 for a cache file. mPlayBitRate is aligned to the file's bit
                // type.
                if (needPlayLocal(filePath, songInfo, bitType)) {
                    playFileType = 2;
                    if (!songInfo.getIsDownload()) {
                        playFileType = songInfo.isLocalType() ? 1 : 3;
                    }
                    if (bitType != mPlayBitRate) {
                        setSongBitRate(bitType);
                        SDKLogEx.getInstance().warn(TAG, "playLogicImpl needPlayLocal songbitrate reset to:" + bitType);
                    }
                    playErr = playLocalLogicImpl(songInfo, filePath, bitType);
                } else {
                    if (songInfo.canPlay()) {

                        // An empty URL falls back to the song's own file and its download bit
                        // rate.
                        if (TextUtils.isEmpty(songInfo.getUrl())) {
                            filePath = songInfo.getFilePath();
                            bitType = songInfo.getDownloadBitRate();
                            SDKLogEx.getInstance().info(TAG, "playLogicImpl cachePath:" + filePath + " bitType:" + bitType);
                            // The file is refused when a high-quality mode is on and the support
                            // and file-format checks accept it, or when needPlayLocal rejects it.
                            // The error is then the song's own positive error code, else 61
                            // without network or 62 with network.
                            if (((QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isExcellentQualityOpen()
                                    || QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isMasterTapeQualityOpen()
                                    || QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isMasterSRQualityOpen()
                                    || QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isVinylQualityOpen())
                                    && DolbyUtil.isDolbySupported() && PlayerUtil4File.isDolbyFile(filePath))
                                    || !(needPlayLocal(filePath, songInfo, bitType))) {
                                playErr = songInfo.getErrCode();
                                int errCode = playErr;
                                if (errCode > 0) {
                                    SDKLogEx.getInstance().error(TAG,
                                            "playLogicImpl, songInfo url is null and errCode:" + playErr);
                                } else {
                                    if (!NetworkChecker.isNetworkAvailable()) {
                                        SDKLogEx.getInstance().error(TAG,
                                                "playLogicImpl, songInfo url is null and Network is not available 2");
                                        playErr = 61;
                                    } else {
                                        SDKLogEx.getInstance().error(TAG,
                                                "[playLogicImpl], songInfo url is null");
                                        playErr = 62;
                                    }
                                }
                                url = null;
                            } else {
                                // Play file type is 2 for a downloaded song and 1 otherwise.
                                playFileType = songInfo.getIsDownload() ? 2 : 1;
                                playErr = playLocalLogicImpl(songInfo, filePath, bitType);
                            }
                        } else {
                            // Online playback always asks for the requested rate, not the cache's
                            // bit type.
                            bitType = mPlayBitRate;

                            if (NetworkChecker.isNetworkAvailable()) {
                                url = songInfo.getUrl();
                                // A null URL becomes an empty string before file-name checks and
                                // player creation.
                                if (url == null) {
                                    url = "";
                                }

                                // The URL player is turned off for file names that
                                // FileConfig.isMggOrMflac accepts or that contain ".tk".
                                if (useUrlPlayer) {
                                    String strFileName = Util4File.getUrlFileName(url);
                                    useUrlPlayer = !FileConfig.isMggOrMflac(strFileName)
                                            && !strFileName.contains(".tk");

                                    SDKLogEx.getInstance().info(TAG, "playLogicImpl update useUrlPlayer: " + useUrlPlayer + " fileName :" + strFileName);
                                }
                                // The URL player is used when there is no network interface or the
                                // flag is still set, and canUseUrlBackup allows it; otherwise a
                                // data-source player is built. Example: flag true but an
                                // isMggOrMflac file name turns the flag off, so DataSourcePlayer
                                // is used when mNetworkInterface exists.
                                if ((mNetworkInterface == null || useUrlPlayer) && SongPlayHelper.canUseUrlBackup(songInfo)) {

                                    if (TryPlayPlayerKt.isTryPlay(songInfo)) {
                                        SDKLogEx.getInstance().info(TAG, "playLogicImpl use player Try2PlayUrlPlayer");
                                        mPlayer = new Try2PlayUrlPlayer(mContext, songInfo, url, bitType, mLowdownQualityListener, this, mVolumeRatio);
                                    } else {
                                        SDKLogEx.getInstance().info(TAG, "playLogicImpl use player UrlPlayer");
                                        mPlayer = new UrlPlayer(mContext, songInfo, url, bitType, mLowdownQualityListener, this, mVolumeRatio);
                                    }

                                } else {
                                    mDataSourceRetryCount = 0;
                                    if (TryPlayPlayerKt.isTryPlay(songInfo)) {
                                        mPlayer = new Try2PlayDataSourcePlayer(mContext, songInfo, bitType, url,
                                                this, mLowdownQualityListener, mVolumeRatio);
                                        SDKLogEx.getInstance().info(TAG, "playLogicImpl use player Try2PlayDataSourcePlayer");
                                    } else {
                                        SDKLogEx.getInstance().info(TAG, "playLogicImpl use player DataSourcePlayer url = " + url + "mPlayBitRate = " + mPlayBitRate);
                                        mPlayer = new DataSourcePlayer(mContext, songInfo, bitType,
                                                url, this,
                                                mLowdownQualityListener,
                                                mVolumeRatio);
                                    }

                                }
                                // 4 marks online play in the statistic's play file type.
                                playFileType = 4;
                            } else {
                                SDKLogEx.getInstance().info(TAG, "playLogicImpl Network is not available");
                                // No network and no local file: error 5, and no player is created.
                                playErr = 5;
                            }
                        }
                    } else {
                        SDKLogEx.getInstance().info(TAG, "playLogicImpl songInfo can not play");
                        // A song that cannot play gives 12 when it has a file path, else 122.
                        playErr = (!TextUtils.isEmpty(songInfo.getFilePath())) ? 12 : 122;
                    }
                }

            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "playLogicImpl");
                SDKLog.printException(TAG, e);
                playErr = 1;
                playFileType = 0;
            }
        }

        // Runs only when a player was created; with no player the error code is only logged and
        // returned.
        try {
            if (mPlayer != null) {
                SDKLogEx.getInstance().error(TAG, "playLogicImpl playErr is: " + playErr);
                if (playErr == 0) {
                    SDKLogEx.getInstance().info(TAG, "playLogicImpl, Start to play " + songInfo.getName() + " and bit rate is " + mPlayer.getSongRate());
                    // Audio usage, content type and the pending pause are applied before onPrepare
                    // so the player starts with them.
                    applyAudioUsageAndContentType();
                    setPausePendingIfNeed();
                    playErr = mPlayer.onPrepare();
                }
                // 如果不支持播放，删除缓存后使用在线播放
                if (mPlayer instanceof LocalPlayer && playErr == 4) {
                    String tmpCacheFile = PlayerUtil4File.checkPlaySongCachePath(songInfo, mPlayBitRate, mPlayFrom == 1005);
                    SDKLogEx.getInstance().info(TAG, "playLogicImpl playErr == PLAY_ERR_UNSUPPORT:" + songInfo.getName() + " cachePath:" + tmpCacheFile);
                    if (Util4File.isFileExists(tmpCacheFile) && tmpCacheFile.contains(".mqcc")) {
                        SDKLogEx.getInstance().info(TAG, "playLogicImpl replay again for PLAY_ERR_UNSUPPORT using onlineplayer");
                        Util4File.deleteFileByPath(tmpCacheFile);
                        songInfo.setFilePath(null);
                        play(songInfo, mPlayFrom);
                        return 0;
                    }
                }
                try {
                    // A statistic is only created when none is pending, so a restart of the same
                    // flow keeps the existing one.
                    if (mPlayInfoStatistic == null) {
                        initStatistic(songInfo, url, bitType, playFileType);
                        PlayInfoStatistic statistic = mPlayInfoStatistic;
                        if (statistic != null) {
                            statistic.setKey_PlayerType(PlayerReportSetKt.getPlayerReportType(mPlayer));
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "playLogicImpl");
                    SDKLogEx.getInstance().errorWithCause(TAG, "playLogicImpl statistic", e);
                }
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogicImpl");
            SDKLogEx.getInstance().errorWithCause(TAG, "playLogicImpl player onPrepare", e);
        }

        // Any error marks the player with statistic error type 1 and the code as text.
        if (playErr != 0) {
            if (mPlayer != null)
                mPlayer.setStaticsError(1, Integer.toString(playErr));
            SDKLogEx.getInstance().error(TAG, "playLogicImpl error cause by playErr = " + playErr);
        }

        return playErr;
    }

    /**
     * With needFadeIn and more than 1500 ms left, volume drops to 0 and notifyPlaySeekComplete
     * fades back in; with 1500 ms or less left it seeks without the fade. Returns the player's
     * seek result, or 0 without a player.
     */
    public final long seekLogic(int seekPosition, boolean needFadeIn) {
        if (mPlayer != null) {
            SDKLogEx.getInstance().warn(TAG, "seek setup4 pos: " + seekPosition + ", needFadeIn: " + needFadeIn);
            if (needFadeIn) {
                if (getDuration() - getCurrTime() <= 1500) {
                    SDKLogEx.getInstance().debug(TAG,
                            "seek, left play time < 1500, seek directly.");
                    return mPlayer.seek(seekPosition);
                }
                SDKLogEx.getInstance().debug(TAG, "seek, setVolume to 0");
                setVolume(0);
                mNeedFadeInAfterSeek = true;
                return mPlayer.seek(seekPosition);
            }
            return mPlayer.seek(seekPosition);
        } else {
            return 0;
        }
    }

    /**
     * Detaches the listeners of the three effect chains from a player that is about to close; a
     * failure on one key is logged and the other keys are still processed.
     */
    public final void removeAudioEffectListener(APlayer player) {
        if (player == null) {
            return;
        }
        List<String> keys = Arrays.asList(AudioEffectListener.Companion.getAudioEffectKey(), SuperSoundEffect.getAudioEffectKey(), LoudnessInsurer.getAudioEffectKey());
        for (String key : keys) {
            try {
                List<IAudioListener> loadnessEffects = player.getAudioListenerChain(key, false);
                if (loadnessEffects != null) {
                    for (int i = 0; i < loadnessEffects.size(); i++) {
                        player.removeAudioListener(loadnessEffects.get(i));
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "removeAudioEffectListener");
                SDKLog.error(TAG, "removeAudioEffectListener() error: " + e);
            }
        }
    }

    public void removeAudioListener(@NonNull IAudioListener listener) {
        if (mPlayer != null) {
            mPlayer.removeAudioListener(listener);
        }
    }

    public final void deleteLastPlayInfo() {
        FileUtils.deleteFile(getLastPlayInfoPath());
    }

    /**
     * Stops the periodic save loop started by scheduleSaveLastPlayInfo.
     */
    public final void removeSaveLastPlayInfoMessage() {
        mLastPlayInfoHandler.removeMessages(MSG_SAVE_LAST_PLAY_INFO);
    }

    public final void resetPlayerRetry() {
        mPlayerRetry = 0;
    }

    /**
     * Allows one restart per song. The first call for a song stores count 1 and returns true; a
     * second call for the same id returns false. A call for a new song clears the map first.
     */
    public boolean restartPlay(@NonNull APlayer player, SongInfomation replaySong, boolean needPlayLocal) {
        Integer replayCount = mReplayCountMap.get(replaySong.getSongId());
        int count = 0;
        if (replayCount != null) {
            count = replayCount;
            SDKLog.error(TAG, "replayCount = " + count);
        } else {
            mReplayCountMap.clear();
        }
        if (count >= 1) {
            return false;
        }
        mReplayCountMap.put(replaySong.getSongId(), count + 1);
        // Retry 1 is recorded before the statistic is sent, and sendStatistic resets it to 0
        // afterwards.
        setPlayerRetry(1);
        sendStatistic(true);
        // mLastPlayTime is saved so getCurrTime keeps reporting this position while the new player
        // starts.
        mLastPlayTime = player.getCurPlayTime();
        long currTime = getCurrTime();
        long totalTime = getDuration();
        // Only a position strictly inside the song is kept; for example 65000 of 240000 becomes
        // mReplaySeekPos, which notifyPlayStart seeks to if the current song still has this id.
        if (currTime > 0 && currTime < totalTime) {
            SDKLog.info(TAG, "restartPlay set initialSeekPos: " + currTime);
            mReplaySeekPos = currTime;
        }
        mReplaySongId = replaySong.getSongId();
        SDKLog.debug(TAG, "restartPlay, song: " + replaySong);
        // needPlayLocal goes into stopAndPlay's useUrlPlayer parameter, with no fade-out and no
        // error.
        stopAndPlay(replaySong, needPlayLocal, false, 0);
        return true;
    }

    public final void startFadeIn() {
        if (mPlayer != null) {
            mPlayer.startFadeIn();
        }
    }

    /**
     * Resumes the current player after checking audio focus and the business block; returns 65
     * when focus is refused, 66 when blocked, and 0 otherwise, also when there is no player. With
     * MediaButtonUtil enabled, focus comes from the media control service when it is ready.
     * Otherwise it is requested directly unless audioFocusState is 4.
     */
    public final int resumeLogic(boolean useUrlPlayer, int audioFocusState) {
        if (mPlayer != null) {
            boolean isControlByOther = audioFocusState == 4;
            boolean getFocus = true;
            if (MediaButtonUtil.isEnabled()) {
                try {
                    if (MediaControlServiceHelper.isServiceReady()) {
                        getFocus = MediaControlServiceHelper.mediaService.requestAudioFocus();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                            "resumeLogic");
                    SDKLog.printException(TAG, e);
                }
            } else if (!isControlByOther) {
                getFocus = AudioFocusListener.getInstance(mContext).requestFocusAndReset(true);
            }

            // Exceptions from the focus or block checks are logged and the resume still goes
            // ahead.
            try {
                if (!isControlByOther && !getFocus) {
                    SDKLog.warn(TAG, "resumeLogic return for PLAY_ERR_REQUEST_FOCUS_FAILED");
                    return 65;
                }
                SongInfomation curSong = mPlayer.getCurrSong();
                if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isBusinessBlocked(curSong)) {
                    SDKLog.warn(TAG, "resumeLogic return for PLAY_ERR_BUSINESS_BLOCKED");
                    return 66;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "resumeLogic");
                SDKLog.errorWithCause(TAG,
                        "[resumeLogic]", e);
            }
            // Volume is reset to full only on the non-URL path; the URL path fades in afterwards
            // in resume().
            if (!useUrlPlayer) {
                mPlayer.setVolume(1.0f);
            }
            mPlayer.onResume();
        }
        return 0;
    }

    /**
     * Runs on the last-play-info thread. With no statistic or no player, the saved file is deleted
     * so an old report is not sent again. Otherwise the live statistic is marshalled through a
     * Parcel and written over the file.
     */
    public final void saveLastPlayInfo() {
        PlayInfoStatistic playInfoStatistic = getPlayInfoStatics();
        if (playInfoStatistic == null) {
            deleteLastPlayInfo();
        } else {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(playInfoStatistic, 0);
            FileUtil.writeStreamToFile(new ByteArrayInputStream(parcel.marshall()),
                    getLastPlayInfoPath(), false);
            parcel.recycle();
        }
    }

    /**
     * The statistic is copied with copy() before the background send, because the caller sets its
     * field to null or keeps changing the object right after.
     */
    public final void sendPlayInfoWrapper(PlayInfoStatistic playInfoStatistic) {
        MLog.debug(TAG, "sendPlayInfoWrapper enter");
        if (playInfoStatistic == null) {
            return;
        }

        PlayInfoStatistic statisticCopy = playInfoStatistic.copy();
        PlayerScope.doOnBackground(() -> sendPlayInfo(statisticCopy));
    }

    /**
     * Cancels pending saves and, after 1 s on the handler thread, deletes the file; the handler
     * then also runs the load step.
     */
    public final void scheduleClearLastPlayInfo() {
        mLastPlayInfoHandler.removeMessages(MSG_SAVE_LAST_PLAY_INFO);
        Message msg = mLastPlayInfoHandler.obtainMessage(MSG_CLEAR_LAST_PLAY_INFO);
        mLastPlayInfoHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * A ttl of 0 or less saves at once; any earlier pending save is removed first, so only one
     * save is pending at a time.
     */
    public final void scheduleSaveLastPlayInfo(int ttl) {
        mLastPlayInfoHandler.removeMessages(MSG_SAVE_LAST_PLAY_INFO);
        Message msg = mLastPlayInfoHandler.obtainMessage(MSG_SAVE_LAST_PLAY_INFO);
        if (ttl > 0) {
            mLastPlayInfoHandler.sendMessageDelayed(msg, ttl);
        } else {
            mLastPlayInfoHandler.sendMessage(msg);
        }
    }

    /**
     * Fills the current statistic from the player, sends a copy and clears it, so each song is
     * reported once. Nothing is sent unless both a statistic and a player exist. The clear
     * parameter is only logged. The clear of the saved file is scheduled and the player retry
     * count is reset on every call.
     */
    public final void sendStatistic(boolean clear) {
        try {
            synchronized (mLock) {
                SDKLog.info(TAG, "sendStatistic force =" + clear);
                scheduleClearLastPlayInfo();
                if (mPlayInfoStatistic != null && mPlayer != null) {
                    BufferInfo bufferInfo = new BufferInfo();
                    mPlayInfoStatistic.setKey_ReportTime("" + System.currentTimeMillis());
                    mPlayInfoStatistic.setBufferTime(mPlayer.getBufferTime());
                    long playTime = mPlayer.getCurPlayTime();
                    if (playTime < 0) {
                        playTime = 0;
                    }
                    // Play time in milliseconds is rounded up to whole seconds; for example 61001
                    // ms gives 62, and a negative time is clamped to 0.
                    mPlayInfoStatistic.setPlayTime((long) Math.ceil(playTime / 1000.0));
                    mPlayInfoStatistic.setSecondBufferTime(mPlayer.getSBTime() > 0 ? 1 : 0);
                    mPlayInfoStatistic.setIsQQMediaPlayer(mPlayer.isSoftDecoder());
                    mPlayInfoStatistic.setAudioFormat(mPlayer.mPlayUri);
                    mPlayInfoStatistic.setErr(mPlayer.err);
                    mPlayInfoStatistic.setErrCode(mPlayer.errCode);
                    mPlayInfoStatistic.setRetry(mPlayer.getRetry());
                    mPlayInfoStatistic.setHijackFlag(mPlayer.isHiJacked());
                    mPlayInfoStatistic.setPlayerRetry(mPlayerRetry);
                    mPlayInfoStatistic.setAudiotime(mPlayer.getDuration());
                    mPlayInfoStatistic.setVkey(mPlayer.mPlayUri);
                    mPlayInfoStatistic.setAudioEffect(SuperSoundManager.getInstance().getAudioEffect());
                    // When PlayerProcessHelper can seek this song id, the playing URL is recorded
                    // and repeat is turned off; initStatistic turns repeat on for source 107.
                    if (PlayerProcessHelper.getInstance().canSeek(mPlayInfoStatistic.getKey_SongId())) {
                        String playingUrl = PlayerProcessHelper.getInstance().getPlayingUrl();
                        if (playingUrl != null) {
                            mPlayInfoStatistic.setFromApiPackage(playingUrl);
                        }
                        PlayerProcessHelper.getInstance().setRepeatEnabled(false);
                    }
                    int superSoundType = SuperSoundManager.getInstance().getSuperSoundType();
                    if (superSoundType != -1) {
                        mPlayInfoStatistic.setSuperSoundType(superSoundType);
                    }
                    SongInfomation curSong = mPlayer.getCurrSong();
                    if (curSong != null) {
                        bufferInfo.songName = curSong.getName();
                    }
                    bufferInfo.secondBufferTime = mPlayer.getSBTime();

                    // Only UrlPlayer sets a first-buffer type (2); DataSourcePlayer writes its own
                    // fields through collect, and type 3 for other players is not stored.
                    boolean firstBigBuffer = false;
                    int firstBufferType = 0;
                    if (mPlayer instanceof UrlPlayer) {
                        firstBufferType = 2;
                        firstBigBuffer = true;
                    } else if (mPlayer instanceof LocalPlayer) {
                        firstBufferType = 3;
                    } else if (mPlayer instanceof DataSourcePlayer) {
                        ((DataSourcePlayer) mPlayer).collect(mPlayInfoStatistic);
                    } else {
                        firstBufferType = 3;
                    }

                    if (firstBigBuffer)
                        mPlayInfoStatistic.setFirstBuffer(firstBufferType);
                    // mBufferInfoList keeps the two latest records; a third add removes the
                    // oldest.
                    mBufferInfoList.add(bufferInfo);
                    if (mBufferInfoList.size() > 2) {
                        mBufferInfoList.remove(0);
                    }
                    mPlayInfoStatistic.setKey_PlayerType(PlayerReportSetKt.getPlayerReportType(mPlayer));
                    sendPlayInfoWrapper(mPlayInfoStatistic);
                    mPlayInfoStatistic = null;
                }
            }
            // Runs after the lock even when nothing was sent, so the next statistic starts with
            // retry 0.
            resetPlayerRetry();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "sendStatistic");
            SDKLog.info(TAG, "sendStatistic error =" + e.getMessage());
            if (e instanceof DeadObjectException) {
                QQPlayerServiceNew.reconnectService();
            }
        }
    }

    /**
     * Re-applies the stored values to the current player; called before each onPrepare.
     */
    public final void applyAudioUsageAndContentType() {
        setAudioUsageAndContentType(mAudioUsage, mAudioContentType);
    }

    /**
     * The stream type is stored even without a player; the result is -1 when there is no player or
     * the type is negative.
     */
    public int setAudioStreamType(int streamType) {
        mAudioStreamType = streamType;
        return mPlayer != null && streamType >= 0 ? mPlayer.setAudioStreamType(streamType) : -1;
    }

    public void addAudioListener(@NonNull IAudioListener listener) {
        if (mPlayer != null) {
            mPlayer.addAudioListener(listener);
        }
    }

    /**
     * Values are stored first; -1 is returned when either one is negative or there is no player.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int streamUsage, int contentType) {
        mAudioUsage = streamUsage;
        mAudioContentType = contentType;
        return streamUsage >= 0 && contentType >= 0 && mPlayer != null ? mPlayer.setAudioUsageAndContentType(streamUsage, contentType) : -1;
    }

    /**
     * Allows a restart only when the caller's player is still current, the network is up, no pause
     * is pending, the song can play and the playlist's current song has the same id. The checks
     * run in this order and the first failure returns false.
     */
    public boolean canRestartPlay(@NonNull APlayer player, SongInfomation replaySong) {
        synchronized (mLock) {
            if (player != mPlayer) {
                MLog.warn(TAG, "canRestartPlay player is not current player, exit!");
                return false;
            }
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            SDKLog.error(TAG, "canRestartPlay, network is not available, return false.");
            return false;
        }
        if (isPausePending()) {
            SDKLog.error(TAG, "canRestartPlay, isPausePending, return false.");
            return false;
        }

        if (replaySong == null || !replaySong.canPlay()) {
            MLog.warn(TAG, "canRestartPlay song can not play!");
            return false;
        }

        SongInfomation currentSong = PlayListManager.getInstance().getCurSong();
        if (currentSong != null && currentSong.getSongId() != replaySong.getSongId()) {
            SDKLog.warn(TAG,
                    "canRestartPlay song has changed, no need to retry!!!! curSong: " + currentSong.getName()
                            + ", replaySong: " + replaySong.getName());
            return false;
        }

        return true;
    }

    public void setNeedCheckError(boolean needSendStatistic) {
        mNeedCheckError = needSendStatistic;
    }

    /**
     * Fade-in after a seek is skipped in states 501, 5, 601 and 6.
     */
    public final boolean canResumeFadeIn(int state) {
        return state != 501 && state != 5
                && state != 601 && state != 6;
    }

    public void setLastDuration(long lastDuration) {
        mLastDuration = lastDuration;
    }

    /**
     * P2P needs an initialized downloader, the controller's permission, an error other than 455 or
     * 480, and one fixed source id in the play arguments.
     */
    public final boolean canUseP2P(int playErr, @NonNull PlayArgs playArgs) {
        IQMP2PDownloader p2pDownloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
        if (p2pDownloader == null || !p2pDownloader.isInitialized()) {
            MLog.debug(TAG, "canUseP2P p2pDownloader is null or init failed");
            return false;
        }

        return AudioStreamP2PController.INSTANCE.canUseP2P()
                && playErr != 455
                && playErr != 480
                && playArgs.sourceId.equals("QQMusicSource");
    }

    public void setLastPlayTime(long lastPlayTime) {
        MLog.debug(TAG, "setLastPlayTime " + lastPlayTime);
        mLastPlayTime = lastPlayTime;
    }

    @Override
    public long getBufferLen() {
        return mPlayer != null ? mPlayer.getBufferLen() : 0;
    }

    /**
     * Marks the player's statistic for error type 2 with sub-type 4, and returns false in every
     * case, so notifyPlayError always goes on to forward the error.
     */
    public final boolean handleInvalidSongError(int playType, int playErr, int errCode) {
        if (mPlayer != null && playType == 2 && playErr == 4) {
            mPlayer.setStaticsError(1, Integer.toString(errCode));
        }
        return false;
    }

    /**
     * Decides whether the new player starts paused, and is called right before onPrepare while
     * mPlayer is set. The first matching rule wins: a pause request from PlayListManager, then
     * sources other than 1001/2001 are ignored, then a last command of "pause", then the focus
     * checks, where pause is pending only if focus is needed but not held.
     */
    public final void setPausePendingIfNeed() {
        String funcName = "needRequestFocus";
        if (PlayListManager.getInstance(mContext).consumePauseRequest()) {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed from PlayListManager isPausePending");
            mPlayer.setPasuePending(true);
        } else if (mPlayFrom != 1001 && mPlayFrom != 2001) {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed ignore");
        } else if (isFinallyExecuteThePauseCommand()) {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed isFinallyExecuteThePauseCommand");
            mPlayer.setPasuePending(true);
        } else if (!AudioFocusListener.getInstance(mContext).callSpecialNeedMethod(funcName, true)) {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed not need request focus");
        } else if (AudioFocusListener.getInstance(mContext).isFocusGranted()) {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed isHoldFocus");
        } else {
            SDKLogEx.getInstance().info(TAG, "setPausePendingIfNeed by focus has not hold");
            mPlayer.setPasuePending(true);
        }
    }

    /**
     * The order of precedence is: a pending seek target, then mLastPlayTime (set during a restart
     * or lowdown), then the player's own time. Example: after seek(30000) and before the
     * completion event, 30000 is returned even if the player still reports 12000.
     */
    @Override
    public long getCurrTime() {
        if (mPlayer != null) {
            if (mSeekPosition != -1) {
                MLog.debug(TAG, "[getCurrTime] use seek position: " + mSeekPosition);
                return mSeekPosition;
            }
            if (mLastPlayTime != 0) {
                MLog.debug(TAG, "[getCurrTime] use quality mLastPlayTime: " + mLastPlayTime);
                return mLastPlayTime;
            }
            return mPlayer.getCurrTime();
        } else {
            MLog.debug(TAG, "getCurrTime " + mLastPlayTime + " seekPos state " + getPlayState());
            return mLastPlayTime;
        }
    }

    /**
     * Error type 3 from a data-source player whose play arguments have p2pPlay set counts as a P2P
     * error: P2P is re-enabled with that code and true is returned.
     */
    public final boolean checkP2PError(int uploadErr) {
        boolean isP2PError = false;
        if (uploadErr == 3 && mPlayer != null && (mPlayer instanceof DataSourcePlayer)
                && (isP2PError = mPlayer.getPlayArgs().extras
                .getBoolean("p2pPlay"))) {
            P2PConfig.INSTANCE.enableP2P(uploadErr);
        }
        return isP2PError;
    }

    public final void setPlayerRetry(int retry) {
        mPlayerRetry = retry;
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        return mPlayer != null ? mPlayer.getCurrentAudioInformation() : null;
    }

    /**
     * Only when the special-need interface asks for it: if focus has already been lost, it is
     * given up.
     */
    public final void checkAudioFocus() {
        if (!QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().needCheckAudioFocus()) {
            return;
        }
        AudioFocusListener focusListener = AudioFocusListener.getInstance(mContext);
        if (focusListener.isFocusLost()) {
            focusListener.abandonAudioFocus(mContext);
        }
    }

    public void setWaitingPreloadSecondSong(SongInfomation song) {
        mWaitingPreloadSecondSong = song;
    }

    /**
     * Without a player the last known duration is returned; an exception from the player gives 0.
     */
    @Override
    public long getDuration() {
        if (mPlayer != null) {
            try {
                return mPlayer.getDuration();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "getDuration");
                SDKLog.printException(TAG, e);
                return 0;
            }
        } else {
            return mLastDuration;
        }
    }

    /**
     * Loading runs on the handler thread; an earlier pending load is removed first so only one
     * runs.
     */
    public void loadLastPlayInfo() {
        mLastPlayInfoHandler.removeMessages(MSG_LOAD_LAST_PLAY_INFO);
        Message msg = mLastPlayInfoHandler.obtainMessage(MSG_LOAD_LAST_PLAY_INFO);
        mLastPlayInfoHandler.sendMessage(msg);
    }

    /**
     * With isNext while playing and not in state 601, the player fades out and onStopFinished
     * later starts nextSong. mPlayer is cleared at once and false is returned so the caller does
     * not start playback itself. Otherwise the player is closed at once through stopLogic without
     * a next song, with quick as releaseWakelock, and true is returned.
     */
    public final boolean stopPlayer(SongInfomation nextSong, boolean isNext, boolean quick) {
        boolean stopSuccess = true;
        int currentState = getPlayState();
        SDKLogEx.getInstance().info(TAG, "stop playState = " + currentState);
        if (isNext && isPlaying() && currentState != 601) {
            SDKLogEx.getInstance().info(TAG, "stop enter stopAndFadeOut");
            mWaitingSong = null;
            stopAndFadeOut(nextSong);
            stopSuccess = false;
            // The fading player is still reachable by the callback that stopAndFadeOut registered
            // before this line.
            mPlayer = null;
        } else {
            SDKLogEx.getInstance().info(TAG, "stop enter stopLogic");
            stopLogic(null, quick);
        }
        return stopSuccess;
    }

    /**
     * Without a player, mNullPlayerState is reported; an exception gives 0.
     */
    @Override
    public int getPlayState() {
        try {
            return mPlayer != null ? mPlayer.getPlayState() : mNullPlayerState;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayState");
            SDKLog.printException(TAG, e);
            return 0;
        }
    }

    /**
     * For error types 3 and 8 with a player, the error is handled here. If the network is missing,
     * the list is offline or a pause is pending, nothing happens. Otherwise event 8 is sent and
     * one restart is tried; if the restart is refused, the error goes straight to mPlayerListener
     * and not through notifyPlayError, so this check is not run again. Returns true whenever the
     * error was handled, which makes notifyPlayError stop there.
     */
    public final boolean checkSoftCodeError(int playType, boolean urlSourceError) {
        if (mPlayer != null && (playType == 3 || playType == 8)) {
            if (!NetworkChecker.isNetworkAvailable() || PlayListManager.getInstance().isOfflineList()) { //如果当前没有网络 或者用下载的播放，就不走出错的逻辑
                SDKLog.error(TAG,
                        "checkSoftCodeError(), network is not available, return false.");
                return false;
            }
            if (isPausePending()) {
                SDKLog.error(TAG, "checkSoftCodeError(), isPausePending, return false.");
                return false;
            }

            notifyEvent(8, mNeedUseUrlPlayer ? 1 : 0, 0);
            SongInfomation currSong = mPlayer.getCurrSong();
            // urlSourceError is the P2P result from notifyPlayError; a P2P error passes false, so
            // stopAndPlay restarts with useUrlPlayer false.
            if (currSong != null && restartPlay(mPlayer, currSong, !urlSourceError)) {
                SDKLog.debug(TAG, "checkSoftCodeError() replay success");
            } else {
                SDKLog.error(TAG, "checkSoftCodeError() replay error auto next");
                PlayEventListener callback = mPlayerListener;
                if (callback != null) {
                    callback.notifyPlayError(2, 4, 4);
                }
            }
            return true;
        }
        return false;
    }

    public final void stopAndFadeOut(SongInfomation nextSong) {
        if (mPlayer == null) {
            SDKLogEx.getInstance().error(TAG, "stopAndFadeOut error mPlayer is null");
        } else {
            SDKLogEx.getInstance().info(TAG, "stopAndFadeOut enter stopping");
            // The fade-out callback keeps nextSong, so the next song starts only after the old
            // player has finished stopping.
            mPlayer.onStopping(() -> onStopFinished(nextSong));
        }
    }

    @Override
    public long getRealCurrentTime() {
        return mPlayer != null ? mPlayer.getRealCurrentTime() : 0;
    }

    public void flush() {
        if (mPlayer == null)
            return;
        mPlayer.flush();
    }

    /**
     * A non-zero playErr drops the song, so only a stop happens and the error is returned. On the
     * fade-out path playback starts later from onStopFinished; on the immediate path it is
     * launched through PlayScope here.
     */
    public final int stopAndPlay(SongInfomation songInfo, boolean useUrlPlayer, boolean needFadeout,
                   int playErr) {
        if (songInfo == null) {
            SDKLogEx.getInstance().info(TAG, "stopAndPlay useUrlPlayer = " + useUrlPlayer + ", needFadeout = " + needFadeout
                    + ", mPlayer = " + mPlayer + ", from = " + mPlayFrom + ", state = " + getPlayState() + ", ret = " + playErr);
        } else {
            SDKLogEx.getInstance().info(TAG,
                    "stopAndPlay, songInfo = " + songInfo + ", useUrlPlayer = " + useUrlPlayer + ", needFadeout = "
                            + needFadeout + ", mPlayer = " + mPlayer + ", from = " + mPlayFrom + ", state = " + getPlayState() + ", ret = "
                            + playErr);
        }
        if (playErr != 0)
            songInfo = null;

        boolean isStopSuccess = stopPlayer(songInfo, needFadeout, false);
        if (isStopSuccess && (songInfo != null)) {
            PlayScope.INSTANCE.playLogic(songInfo, useUrlPlayer);
        }

        return playErr;
    }

    @Override
    public int getSessionId() {
        if (mPlayer != null) {
            return mPlayer.getSessionId();
        } else {
            return 0;
        }
    }

    public int getBufferState() {
        try {
            return mPlayer != null ? mPlayer.getBufferState() : 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getBufferState");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Closes the current player and, if nextSong is given, starts it directly through playLogic.
     * mPlayer is set to null under the lock before closing, so getters see no player during the
     * close. Effect listeners are removed before onClose, event 11 is sent, and pending PlayScope
     * jobs are cancelled. A start error for the next song is reported as type 2, sub-type 4.
     */
    public final void stopLogic(SongInfomation nextSong,
                  boolean releaseWakelock) {
        SDKLogEx.getInstance().info(TAG,
                "stopLogic(), mPlayer = " + mPlayer + ", needReleaseWakelock = " + releaseWakelock
                        + ", mPlayerListener = " + mPlayerListener + ", song: "
                        + nextSong);
        try {
            APlayer player = mPlayer;
            if (player != null) {
                synchronized (mLock) {
                    mPlayer = null;
                }
                // 将音效监听从正在关闭的播放器中移除
                removeAudioEffectListener(player);
                player.onClose(releaseWakelock);
                PlayEventListener callback = mPlayerListener;
                if (callback != null) {
                    callback.notifyEvent(11, 0, 0);
                }
            }
            synchronized (mLock) {
                PlayScope.INSTANCE.cancelJobs();
            }
            if (nextSong != null) {
                int playErr = playLogic(nextSong, false);
                if (playErr != 0) {
                    SDKLogEx.getInstance().error(TAG, "stopLogic and play error playErr = " + playErr);
                    notifyPlayError(2,
                            4, playErr);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "stopLogic");
            SDKLog.printException(TAG, e);
        }
    }

    /**
     * In the playlist's do-nothing state the requested rate is returned even when a player exists.
     */
    @Override
    public int getSongRate() {
        Context context = mContext;

        if (context != null
                && PlayStateHelper.isDoNothingState(PlayListManager.getInstance(context).getPlayState())) {
            return mPlayBitRate;
        }
        return mPlayer != null ? mPlayer.getSongRate() : mPlayBitRate;
    }

    public final NetworkInterface createNetworkInterface() {
        return DownloadService.getDefaultService();
    }

    public void updateSongInfo(SongInfomation songInfo) {
        if (mPlayer != null) {
            mPlayer.updateSongInfo(songInfo);
        }
    }

    @Override
    public int getPlayBitRate() {
        return mPlayBitRate;
    }

    /**
     * The path is built once, inside the app's files directory, and reused for every later call.
     */
    public final String getLastPlayInfoPath() {
        if (TextUtils.isEmpty(mLastPlayInfoPath)) {
            mLastPlayInfoPath = UtilContext.getApp().getFilesDir().toString()
                    + "/lastPlayInfo";
        }
        return mLastPlayInfoPath;
    }

    @Override
    public long getTotalLen() {
        return (mPlayer != null) ? mPlayer.getTotalLen() : 0;
    }

    public String getLocalFilePath() {
        if (mPlayer != null && mPlayer instanceof LocalPlayer) {
            return ((LocalPlayer) mPlayer).getPlayUri();
        }
        return null;
    }

    /**
     * Lets the player handle exit first, then shuts down the default download service.
     */
    @Override
    public void handleExit() {
        if (mPlayer != null) {
            mPlayer.handleExit();
        }
        NetworkInterface networkInterface = mNetworkInterface;
        if (networkInterface != null) {
            ((DownloadService) networkInterface).deinit();
        }
    }

    /**
     * Fills the live statistic the same way sendStatistic does, but returns it without sending or
     * clearing it; saveLastPlayInfo calls it every 5 s. Each call still appends to mBufferInfoList
     * and may turn repeat off. Returns null when there is no statistic or no player, or when an
     * error occurs.
     */
    public final PlayInfoStatistic getPlayInfoStatics() {
        try {
            synchronized (mLock) {
                if (mPlayInfoStatistic != null && mPlayer != null) {
                    BufferInfo bufferInfo = new BufferInfo();
                    mPlayInfoStatistic.setKey_ReportTime("" + System.currentTimeMillis());
                    mPlayInfoStatistic.setBufferTime(mPlayer.getBufferTime());
                    long playTime = mPlayer.getCurPlayTime();
                    if (playTime < 0) {
                        playTime = 0;
                    }
                    mPlayInfoStatistic.setPlayTime((long) Math.ceil(playTime / 1000.0));
                    mPlayInfoStatistic.setSecondBufferTime(mPlayer.getSBTime() > 0 ? 1 : 0);
                    mPlayInfoStatistic.setIsQQMediaPlayer(mPlayer.isSoftDecoder());
                    mPlayInfoStatistic.setAudioFormat(mPlayer.mPlayUri);
                    mPlayInfoStatistic.setErr(mPlayer.err);
                    mPlayInfoStatistic.setErrCode(mPlayer.errCode);
                    mPlayInfoStatistic.setRetry(mPlayer.getRetry());
                    mPlayInfoStatistic.setHijackFlag(mPlayer.isHiJacked());
                    mPlayInfoStatistic.setPlayerRetry(mPlayerRetry);
                    mPlayInfoStatistic.setAudiotime(mPlayer.getDuration());
                    mPlayInfoStatistic.setVkey(mPlayer.mPlayUri);
                    mPlayInfoStatistic.setAudioEffect(SuperSoundManager.getInstance().getAudioEffect());
                    if (PlayerProcessHelper.getInstance().canSeek(mPlayInfoStatistic.getKey_SongId())) {
                        String playingUrl = PlayerProcessHelper.getInstance().getPlayingUrl();
                        if (playingUrl != null) {
                            mPlayInfoStatistic.setFromApiPackage(playingUrl);
                        }
                        PlayerProcessHelper.getInstance().setRepeatEnabled(false);
                    }
                    int superSoundType = SuperSoundManager.getInstance().getSuperSoundType();
                    if (superSoundType != -1) {
                        mPlayInfoStatistic.setSuperSoundType(superSoundType);
                    }
                    SongInfomation curSong = mPlayer.getCurrSong();
                    if (curSong != null) {
                        bufferInfo.songName = curSong.getName();
                    }
                    bufferInfo.secondBufferTime = mPlayer.getSBTime();

                    boolean firstBigBuffer = false;
                    int firstBufferType = 0;
                    if (mPlayer instanceof UrlPlayer) {
                        firstBufferType = 2;
                        firstBigBuffer = true;
                    } else if (mPlayer instanceof LocalPlayer) {
                        firstBufferType = 3;
                    } else if (mPlayer instanceof DataSourcePlayer) {
                        ((DataSourcePlayer) mPlayer).collect(mPlayInfoStatistic);
                    } else {
                        firstBufferType = 3;
                    }

                    if (firstBigBuffer)
                        mPlayInfoStatistic.setFirstBuffer(firstBufferType);
                    mBufferInfoList.add(bufferInfo);
                    if (mBufferInfoList.size() > 2) {
                        mBufferInfoList.remove(0);
                    }
                    mPlayInfoStatistic.setKey_PlayerType(PlayerReportSetKt.getPlayerReportType(mPlayer));
                    return mPlayInfoStatistic;
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayInfoStatics");
            SDKLog.info(TAG, "sendStatistic error =" + e.getMessage());
            if (e instanceof DeadObjectException) {
                QQPlayerServiceNew.reconnectService();
            }
        }
        return null;
    }

    @Override
    public boolean handleSDCardChanged(String path) {
        // Only a playing player is asked to handle the storage change; otherwise false.
        if (mPlayer != null && mPlayer.isPlaying())
            return mPlayer.handleSDCardChanged(path);
        return false;
    }

    public APlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Counts as finished when there is no player, the player says so, or the state is 0 or 6.
     */
    @Override
    public boolean isFinishDownload() {
        return mPlayer == null || mPlayer.isFinishDownload() || getPlayState() == 0
                || getPlayState() == 6;
    }

    /**
     * Replaces any pending statistic with a new one for this song and fills in the source,
     * playlist, output device and a quality code built from bitRate plus overrides. A null song
     * leaves the old field untouched. cp is 1 for non-local music.
     */
    public final void initStatistic(SongInfomation songInfo, String playUri, int bitRate, int playFileType) {
        if (songInfo == null) {
            SDKLog.info(TAG, "startSendstatistic songInfo is null");
            return;
        }
        int cp = !songInfo.isLocalMusic() ? 1 : 0;
        long songId = songInfo.getSongId();

        mPlayInfoStatistic = new PlayInfoStatistic(songId, songInfo.getSongMid(), cp, playFileType,
                songInfo.getPlayPath(), songInfo.getTjReport(), songInfo.getVersion());
        mPlayInfoStatistic.setKey_FromId(songInfo.getFromId());
        mPlayInfoStatistic.setKey_FromType(songInfo.getFromType());
        mPlayInfoStatistic.setKey_Trace(songInfo.getTrace());
        int actionType = TryPlayPlayerKt.isTryPlay(songInfo) ? PlayInfoStatistic.PlayActionType.TRY_PLAY : PlayInfoStatistic.PlayActionType.NORMAL;
        mPlayInfoStatistic.setKey_ACTION_TYPE(actionType);
        mPlayInfoStatistic.setAudioEffect(SuperSoundManager.getInstance().getAudioEffect());
        mPlayInfoStatistic.setExt(songInfo.getExt());
        mPlayInfoStatistic.setKey_SongExtra(songInfo.getSongExtra());
        mPlayInfoStatistic.setAudioFormat(playUri);
        mPlayInfoStatistic.setKey_ACTION_TYPE(TryPlayPlayerKt.isTryPlay(songInfo) ? PlayInfoStatistic.PlayActionType.TRY_PLAY : PlayInfoStatistic.PlayActionType.NORMAL);

        if (!songInfo.isLocalType()) {
            try {
                int playListType = PlayListManager.getInstance().getPlayListSnapshot().getPlayListType();
                long playListTypeId = PlayListManager.getInstance().getPlayListSnapshot().getPlayListTypeId();
                SDKLog.debug(TAG, "startSendstatistic playListType:" + playListType + ", id: " + playListTypeId);
                // Playlist type and id are only recorded for type 10014.
                if (isMoodPlayList(playListType)) {
                    mPlayInfoStatistic.setPlayListType(playListType);
                    mPlayInfoStatistic.setPlayListId(playListTypeId);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "initStatistic");
                SDKLog.printException(TAG, e);
            }
        }

        // The flag comes from isFadeInEnabled and defaults to true when the interface is null or
        // throws; false skips the bluetooth detection below.
        boolean isToCChannel;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
            if (specialNeedInterface != null) {
                isToCChannel = specialNeedInterface.isFadeInEnabled();
            } else {
                isToCChannel = true;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "initStatistic");
            e.printStackTrace();
            isToCChannel = true;
        }
        if (!isToCChannel) {
            SDKLog.info(TAG, "app disable bluetooth listener");
        }
        boolean bluetoothDeviceFound = false;
        // Bluetooth output (device code 2) is only detected outside lite and car mode, and only
        // when an A2DP device object is returned.
        if (isToCChannel && !QQMusicConfigNew.isLiteMode() && !QQMusicConfigNew.isCarModeEnabled()) {
            BluetoothListener bluetoothListener = BluetoothListener.getInstance();
            if (bluetoothListener.isA2dpConnected()) {
                if (bluetoothListener.getConnectedA2dpDevice() == null) {
                    SDKLog.warn(TAG, "No a2dp devices");
                } else {
                    mPlayInfoStatistic.setPlayDevice(2);
                    bluetoothDeviceFound = true;
                }
            } else {
                SDKLog.warn(TAG, "No a2dp connected");
            }
        }
        if (!bluetoothDeviceFound) {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            boolean isOutDevice = false;
            try {
                // The service's external-output answer is used first, then the wired headset; if
                // the service call throws, only the headset is checked. Result: 1 for external
                // output, else 0.
                isOutDevice = QQMusicServiceHelper.playerService.isExternalOutputDevice();
                if (!isOutDevice && (audioManager != null)) {
                    isOutDevice = audioManager.isWiredHeadsetOn();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "initStatistic");
                SDKLog.printException(TAG, e);
                if (audioManager != null) {//如果服务连不上了，那么通过别的方式尝试判断是否插入了有线耳机
                    isOutDevice = audioManager.isWiredHeadsetOn();
                }
            }
            mPlayInfoStatistic.setPlayDevice(isOutDevice ? 1 : 0);
        }

        // Source 107 turns repeat on; sendStatistic turns it off again when reporting.
        if (mPlayFrom == 107) {
            PlayerProcessHelper.getInstance().setRepeatEnabled(true);
        }
        // Maps the bit rate to a quality code; for example 320 gives 6 and 128 gives 3, 3000 gives
        // getLevel360RA() + 20, and an unlisted rate such as 640 gives 0.
        switch (bitRate) {
            case 24:
                mPlayInfoStatistic.setUrl(1);
                break;
            case 48:
                mPlayInfoStatistic.setUrl(4);
                break;
            case 96:
                mPlayInfoStatistic.setUrl(5);
                break;
            case 128:
                mPlayInfoStatistic.setUrl(3);
                break;
            case 192:
                mPlayInfoStatistic.setUrl(8);
                break;
            case 320:
                mPlayInfoStatistic.setUrl(6);
                break;
            case 700:
                mPlayInfoStatistic.setUrl(10);
                break;
            case 800:
                mPlayInfoStatistic.setUrl(9);
                break;
            case 2400:
                mPlayInfoStatistic.setUrl(13);
                break;
            case 2500:
                mPlayInfoStatistic.setUrl(34);
                break;
            case 3000:
                mPlayInfoStatistic.setUrl(songInfo.getLevel360RA() + 20);
                break;
            case 4000:
                mPlayInfoStatistic.setUrl(25);
                break;
            case 4100:
                mPlayInfoStatistic.setUrl(39);
                break;
            case 4200:
                mPlayInfoStatistic.setUrl(40);
                break;
            case 4500:
                mPlayInfoStatistic.setUrl(28);
                break;
            case 4800:
                mPlayInfoStatistic.setUrl(33);
                break;
            case 5000:
                mPlayInfoStatistic.setUrl(29);
                break;
            // Rate 5100 picks 35, 36 or 37 for the three car audio types and 32 for any other type
            // or none.
            case 5100: {
                AudioType type = SuperSoundGalaxyAEPFileEffect.Companion.getDefaultAudioType();
                if (type == null) {
                    mPlayInfoStatistic.setUrl(32);
                    break;
                }
                if (type.getValue() == AudioType.spatial_audio_car712.getValue()) {
                    mPlayInfoStatistic.setUrl(35);
                    break;
                }
                if (type.getValue() == AudioType.spatial_audio_car71.getValue()) {
                    mPlayInfoStatistic.setUrl(36);
                    break;
                }
                if (type.getValue() == AudioType.spatial_audio_car512.getValue()) {
                    mPlayInfoStatistic.setUrl(37);
                    break;
                }
                mPlayInfoStatistic.setUrl(32);
                break;
            }
            case 5500:
                mPlayInfoStatistic.setUrl(27);
                break;
            default:
                mPlayInfoStatistic.setUrl(0);
                break;
        }

        // Surround sound overrides the mapped code with 30.
        if (songInfo.isSurroundSound()) {
            mPlayInfoStatistic.setUrl(30);
        }

        // In car mode a try-play player overrides everything above with 14.
        if (QQMusicConfigNew.isCarModeEnabled()) {
            if (mPlayer != null && TryPlayPlayerKt.isTryPlayPlayer(mPlayer)) {
                mPlayInfoStatistic.setUrl(14);
            }
        }

        boolean isPlayDolby = false;
        boolean isPlayVinyl = false;
        boolean isPlayMasterSR = false;
        boolean isPlayMasterTape = false;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
            if (specialNeedInterface != null) {
                isPlayDolby = specialNeedInterface.isExcellentQualityOpen();
                isPlayVinyl = specialNeedInterface.isMasterSRQualityOpen();
                isPlayMasterSR = specialNeedInterface.isVinylQualityOpen();
                isPlayMasterTape = specialNeedInterface.isMasterTapeQualityOpen();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "initStatistic");
            e.printStackTrace();
        }
        // Only the first set flag applies. isPlayDolby adds 40 (e.g. 6 becomes 46),
        // isPlayMasterTape adds 50 (6 becomes 56), isPlayVinyl sets 27 and isPlayMasterSR sets 38.
        if (isPlayDolby) {
            mPlayInfoStatistic.setUrl(mPlayInfoStatistic.getKey_url() + 40);
        } else if (isPlayMasterTape) {
            mPlayInfoStatistic.setUrl(mPlayInfoStatistic.getKey_url() + 50);
        } else if (isPlayVinyl) {
            mPlayInfoStatistic.setUrl(27);
        } else if (isPlayMasterSR) {
            mPlayInfoStatistic.setUrl(38);
        }

        // The CDN comes from the play URI, which is null for local files.
        mPlayInfoStatistic.setCdn(playUri);
        mPlayInfoStatistic.setVocalAccompanyEnable(PlayerVocalAccompanyAdjustImpl.Companion.getInstance().isVocalAccompanyOpened() ? 1 : 0);

        SDKLog.info(TAG,
                "startSendstatistic send ");
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    public boolean isNeedCheckError() {
        return mNeedCheckError;
    }

    @Override
    public void notifyBackEvent(int what, int arg1, String param) {
        if (mPlayerListener != null) {
            mPlayerListener.notifyBackEvent(what, arg1, param);
        }
    }

    @Override
    public void notifyBufferCompleted() {
        if (mPlayerListener != null) {
            mPlayerListener.notifyBufferCompleted();
        }
    }

    @Override
    public void notifyEvent(int msg, int arg1, int arg2) {
        SDKLog.warn(TAG,
                "onPlayerEventNotify what = " + msg + ",subwhat = " + arg1 + ",ex = " + arg2);
        if (mPlayerListener != null) {
            mPlayerListener.notifyEvent(msg, arg1, arg2);
        }
    }

    /**
     * Clears seek and time overrides so getCurrTime for the next song reads the new player.
     */
    @Override
    public void notifyPlayEnd() {
        mSeekPosition = -1;
        mLastPlayTime = 0;
        mInitialSeekPos = -1;
        if (mPlayerListener != null) {
            mPlayerListener.notifyPlayEnd();
        }
    }

    /**
     * Clears all seek state, checks for a P2P error, and when error checks are on gives the
     * restart logic a chance to handle the error. Only unhandled errors, or any error when checks
     * are off, reach mPlayerListener. An exception in a check is logged and the error is still
     * forwarded.
     */
    @Override
    public void notifyPlayError(int type, int errArg1, int errArg2) {
        mSeekPosition = -1;
        mLastPlayTime = 0;
        mInitialSeekPos = -1;
        mReplaySeekPos = -1;
        boolean isP2PError = checkP2PError(type);
        if (mNeedCheckError) {
            try {
                if (checkSoftCodeError(type, isP2PError)) {
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "notifyPlayError");
                SDKLog.printException(TAG, e);
            }

            try {
                if (handleInvalidSongError(type, errArg1, errArg2)) {
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "notifyPlayError");
                SDKLog.printException(TAG, e);
            }
        }

        if (mPlayerListener != null)
            mPlayerListener.notifyPlayError(type, errArg1, errArg2);

    }

    @Override
    public void notifyPlayModeChanged(int playmode) {
        if (mPlayerListener != null)
            mPlayerListener.notifyPlayModeChanged(playmode);
    }

    /**
     * A pending fade-in is used once, and runs only in states that allow it. mSeekPosition is
     * cleared only when this completion matches the latest target, so a completion for an older
     * throttled seek keeps the newer target. While a try-play song is waiting it is cleared every
     * time.
     */
    @Override
    public void notifyPlaySeekComplete(int pos) {
        if (mNeedFadeInAfterSeek) {
            int currentState = getPlayState();
            SDKLog.info(TAG, "[onPlayerEventNotify], seekComplete, resumeAndFadeIn seekPosition = " + pos + ", state = " + currentState);
            mNeedFadeInAfterSeek = false;
            if (canResumeFadeIn(currentState))
                startFadeIn();
        }
        if (pos == mSeekPosition) {
            mSeekPosition = -1;
        } else if ((mWaitingSong != null) && TryPlayPlayerKt.isTryPlay(mWaitingSong)) {
            mSeekPosition = -1;
        }
        mLastPlayTime = 0;
        notifySeekComplete(pos);
    }

    @Override
    public void notifyPlaySongChanged() {
        if (mPlayerListener != null)
            mPlayerListener.notifyPlaySongChanged();
    }

    @Override
    public void notifyPlaySoundEffectChange(Pair<Boolean, String> open, Bundle extData) {
        if (mPlayerListener != null)
            mPlayerListener.notifyPlaySoundEffectChange(open, extData);
    }

    /**
     * Applies the one-shot pause, then a pending initial seek, or else a pending restart seek when
     * the current song id still matches. Example: mInitialSeekPos 30000 with duration 180000 seeks
     * to 30000 and also drops the replay target. mLastPlayTime is kept for source 1005 until the
     * seek completes.
     */
    @Override
    public void notifyPlayStart() {
        if (mNeedPauseOnStart) {
            pauseLogic();
            mNeedPauseOnStart = false;
        }
        if (mPlayer != null) {
            mSeekPosition = -1;

            if (mInitialSeekPos >= 0 && mInitialSeekPos < mPlayer.getDuration()) {
                MLog.debug(TAG, "[onPlayerEventNotify] play offset >= 0, about to seek " + mInitialSeekPos);
                mPlayer.seek((int) mInitialSeekPos);
                mSeekPosition = mInitialSeekPos;
                mInitialSeekPos = -1;
                mReplaySeekPos = -1;
            } else if (mReplaySeekPos >= 0 && mReplaySeekPos < mPlayer.getDuration() && mReplaySongId != -1) {
                SongInfomation curSong = PlayListManager.getInstance().getCurSong();
                if (curSong != null && curSong.getSongId() == mReplaySongId) {
                    MLog.info(TAG, "[onPlayerEventNotify] play offset >= 0, about to seek " + mReplaySeekPos + " for replay");
                    mPlayer.seek((int) mReplaySeekPos);
                    mSeekPosition = mReplaySeekPos;
                    mReplaySeekPos = -1;
                    mReplaySongId = -1;
                }
            }

            mLastDuration = 0;
            if (mPlayFrom != 1005)
                mLastPlayTime = 0;
        }
        if (mPlayerListener != null)
            mPlayerListener.notifyPlayStart();
    }

    @Override
    public void notifyPlaylistChanged() {
        if (mPlayerListener != null) {
            mPlayerListener.notifyPlaylistChanged();
        }
    }

    /**
     * Forwards first, then: states 5, 6 and 7 drop a pending initial seek, state 4 checks focus
     * and starts the periodic save, and state 5 stops it.
     */
    @Override
    public void notifyStateChanged(int newState) {
        SDKLog.info(TAG, "stateChange mPlayerListener = " + mPlayerListener + ", newState = " + newState);
        if (mPlayerListener != null)
            mPlayerListener.notifyStateChanged(newState);
        if ((newState == 5 || newState == 6 ||
                newState == 7) && mInitialSeekPos != -1) {
            SDKLog.info(TAG, "stateChange reset mInitialSeekPos " + mInitialSeekPos);
            mInitialSeekPos = -1;
        }
        if (newState == 4) {
            checkAudioFocus();
            scheduleSaveLastPlayInfo(0);
        } else if (newState == 5) {
            removeSaveLastPlayInfoMessage();
        }
    }

    @Override
    public boolean isQuickSwitch() {
        return mQuickSwitch;
    }

    /**
     * True only when the service reports "pause" as the last command; an exception counts as
     * false.
     */
    public final boolean isFinallyExecuteThePauseCommand() {
        boolean ret = false;
        try {
            ret = "pause".equals(QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().getLastPlayCommand());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "isFinallyExecuteThePauseCommand");
            SDKLogEx.getInstance().error(TAG, "isFinallyExecuteThePauseCommand e = " + e.getMessage());
        }
        SDKLogEx.getInstance().info(TAG, "isFinallyExecuteThePauseCommand = " + ret);
        return ret;
    }

    /**
     * The restart target is dropped when the song being left is not the one being restarted.
     */
    @Override
    public void onPlaySongChange(SongInfomation preSong) {
        if (mReplaySongId != -1 && (preSong != null && preSong.getSongId() != mReplaySongId)) {
            MLog.info(TAG, "onPlaySongChange, reset mReplaySongId");
            mReplaySongId = -1;
            mReplaySeekPos = -1;
        }
    }

    /**
     * Ignored in state 601 (the log says stopping). An immediate pause is used when no delay is
     * asked for or nothing is playing; otherwise the pause fades out.
     */
    @Override
    public void pause(boolean delayTime) {
        if (getPlayState() == 601) {
            SDKLog.error(TAG, "pause error when play state is stopping");
            return;
        }
        if (!delayTime) {
            pauseRealTime();
        } else if (!isPlaying()) {
            pauseRealTime();
        } else {
            pauseAndFadeOut();
        }
    }

    public boolean isPausePending() {
        return mPlayer != null ? mPlayer.isPausePending() : false;
    }

    @Override
    public void pauseRealTime() {
        if (getPlayState() == 601) {
            SDKLog.error(TAG,
                    "pauseRealTime error when play state is stopping");
            return;
        }
        if (mPlayer != null) {
            mPlayer.pauseRealTime();
        }
    }

    public boolean isLocalPlayer() {
        return mPlayer != null ? mPlayer instanceof LocalPlayer : false;
    }

    /**
     * Records the source, sends the old song's statistic while its player still exists, and checks
     * focus and the business block. On success the playlist's current song is updated. An error
     * still goes through stopAndPlay, which then only stops and returns the code; when both checks
     * fail, 66 replaces 65.
     */
    @Override
    public int play(SongInfomation songInfo, int playFrom) {
        SDKLogEx.getInstance().info(TAG,
                "play before stopAndPlay songInfo = " + songInfo + ", needUseUrlPlayer = " + mNeedUseUrlPlayer + " , play from = " + playFrom);
        int playErr = 0;
        mPlayFrom = playFrom;
        boolean needFadeout = false;
        sendStatistic(false);

        boolean getFocus = true;
        if (MediaButtonUtil.isEnabled()) {
            try {
                if (MediaControlServiceHelper.isServiceReady()) {
                    getFocus = MediaControlServiceHelper.mediaService.requestAudioFocus();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "play");
                SDKLog.printException(TAG, e);
            }
        } else {
            getFocus = AudioFocusListener.getInstance(mContext).requestFocusAndReset(true);
        }
        try {
            if (!getFocus) {
                SDKLogEx.getInstance().error(TAG, "play error cause by request focus failed");
                playErr = 65;
            }
            if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isBusinessBlocked(songInfo)) {
                SDKLogEx.getInstance().warn(TAG, "play error cause by business blocked");
                playErr = 66;
            }
            needFadeout = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().needFadeOut();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "play");
            SDKLogEx.getInstance().errorWithCause(TAG, "play error", e);
        }

        if (playErr == 0) {
            PlayListManager.getInstance().updateCurSong(songInfo);

        }

        return stopAndPlay(songInfo, mNeedUseUrlPlayer, needFadeout, playErr);
    }

    /**
     * True only for a LocalPlayer whose play URI has a music file extension.
     */
    public boolean isLocalSpecialFormat() {
        String displayName = getLocalFilePath();
        return !TextUtils.isEmpty(displayName)
                && PlayerUtil4File.isMusicFileExt(displayName);
    }

    /**
     * Starts a first-piece preload of a playable online song other than the current one. Returns
     * false at the first failed guard and true once the preload stage is reached, even when the
     * cache already has the song. mWaitingPreloadSong is set before starting so
     * playLogicAfterQuery can match the query result. With P2P available, no cache check is made.
     */
    @Override
    public boolean preLoad(SongInfomation songInfo, int level) {
        MLog.debug(TAG, "preLoad song = " + songInfo + " type = " + level);
        if (!AudioConfig.PRELOAD_ONLINE_SONG) {
            return false;
        }

        if (mNetworkInterface == null) {
            return false;
        }

        if (!NetworkChecker.isNetworkAvailable()) {
            MLog.warn(TAG, "preLoad network id unavalable");
            return false;
        }

        if (songInfo == null) {
            return false;
        }

        if (songInfo.isLocalMusic()) {
            MLog.warn(TAG, "preLoad local music");
            return false;
        }

        if (!songInfo.canPlay()) {
            MLog.warn(TAG, "preLoad can not play");
            return false;
        }

        synchronized (mLock) {
            if (mPlayer != null && (songInfo.equals(mPlayer.getCurrSong()))) {
                MLog.warn(TAG, "preLoad same song");
                return false;
            }
        }

        if (mContext == null) {
            return false;
        }

        mWaitingPreloadSong = songInfo;

        if (P2PConfig.isP2pAvailable()) {
            AudioFirstPieceManager.getInstance().startPreload(
                    songInfo, mP2PNetworkInterface, level);
        } else {
            if (CacheSongManager.getInstance().isSongCached(songInfo, level)) {
                MLog.debug(TAG, "preLoad: cached song no need to preload");
            } else {
                AudioFirstPieceManager.getInstance().startPreload(
                        songInfo, mNetworkInterface, level);
            }
        }
        return true;
    }

    public final boolean isMoodPlayList(int playListType) {
        return playListType == 10014;
    }


    /**
     * Returns 63 in state 601. The URL path resumes (or in state 501 ends the gradual pause with
     * onShutDownPausing) and then fades in on success. The non-URL path resumes at full volume
     * without a fade.
     */
    @Override
    public int resume(boolean useUrlPlayer, int audioFocusState) {
        if (getPlayState() == 601) {
            SDKLog.error(TAG, "resume failed for MEDIAPLAYER_STATE_STOPPING");
            return 63;
        }

        int playErr = 0;
        if (useUrlPlayer) {
            if (mPlayer == null || getPlayState() != 501) {
                playErr = resumeLogic(true, audioFocusState);
            } else
                mPlayer.onShutDownPausing();

            if (playErr == 0) {
                startFadeIn();
            }
        } else {
            return resumeLogic(false, audioFocusState);
        }

        return playErr;
    }


    /**
     * Runs on the background thread from sendPlayInfoWrapper; after reporting, a non-zero Key_Err
     * goes to onHandlePlayError.
     */
    public final void sendPlayInfo(PlayInfoStatistic statistic) {
        QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().reportStatistic(statistic);
        if (statistic.Key_Err != 0)
            onHandlePlayError(statistic.Key_Err, statistic.Key_ErrCode);

    }

    @Override
    public void retryDownload() {
        if (mPlayer != null) {
            mPlayer.retryDownload();
        }
    }

    /**
     * Called when the fade-out finishes: sends event 11, then stopLogic closes any player set
     * meanwhile and starts nextSong.
     */
    public final void onStopFinished(SongInfomation nextSong) {
        PlayEventListener callback = mPlayerListener;
        if (callback != null) {
            callback.notifyEvent(11, 0, 0);
        }
        stopLogic(nextSong, true);
    }

    /**
     * One shared instance, so a throttled seek that runs later uses the latest position and sync
     * flag. Each run cancels the reset task and schedules it again 10 s after the seek.
     */
    public class SeekRunnable implements Runnable {
        public int seekPosition;
        public boolean seekSync;

        public void setSeekPosition(int position, boolean sync) {
            seekPosition = position;
            seekSync = sync;
        }

        @Override
        public void run() {
            // -1 means no position, so nothing is sought.
            if (seekPosition != -1) {
                mResetSeekPositionRunnable.cancel();
                SDKLogEx.getInstance().info(TAG, "seek setup3 pos:" + seekPosition);
                seekLogic(seekPosition, seekSync);
                // 10s 后重置 seek 位置
                PlayScope.INSTANCE.launchDelayed(mResetSeekPositionRunnable, 10 * 1000);
            } else {
                SDKLogEx.getInstance().info(TAG, "seekRunnable run fail:" + seekPosition);
            }
        }
    }

    public final SeekRunnable mSeekRunnable = new SeekRunnable();
    /**
     * Time of the previous seek() call in wall-clock milliseconds, used for the 500 ms throttle.
     */
    public long mLastSeekTime = 0;
    /**
     * Target of the latest seek, or -1; while set, getCurrTime returns it instead of the player's
     * time.
     */
    public volatile long mSeekPosition = -1;
    /**
     * Runs 10 s after a seek: drops the pending target and reports a seek completion at the
     * player's current time, so the position does not stay stuck if no completion event arrives.
     */
    public final PlayScope.JobRunnable mResetSeekPositionRunnable = new PlayScope.JobRunnable() {
        @Override
        public void run() {
            MLog.debug(TAG, "resetSeekPositionRunnable " + mSeekPosition);
            mSeekPosition = -1;
            notifySeekComplete((int) getCurrTime());
            MLog.debug(TAG, "notifyEvent PLAY_EVENT_SEEK");
        }
    };

    /**
     * Position kept across a restart or quality change; getCurrTime prefers it over the player's
     * time until notifyPlayStart or a seek completion clears it.
     */
    public long mLastPlayTime = 0;
    /**
     * Duration reported by getDuration while no player exists; notifyPlayStart resets it to 0.
     */
    public long mLastDuration = 0;
    public volatile boolean mNeedFadeInAfterSeek = false;
    public volatile float mVolumeRatio = 1f;
    /**
     * Last two BufferInfo records; copy-on-write because the statistic methods and any readers can
     * touch it from different threads.
     */
    public CopyOnWriteArrayList<BufferInfo> mBufferInfoList = new CopyOnWriteArrayList<BufferInfo>();

    /**
     * Throttles seeks: a call within 500 ms of the previous one is delayed by the rest of the
     * window. Example: seeks at t=1000 and t=1200 give delta 200, so the second runs after 300 ms
     * with its own position. Returns the requested position at once, not the player's result.
     */
    @Override
    public long seek(int pos, boolean isSync) {
        SDKLogEx.getInstance().info(TAG, "seek setup1 pos:" + pos);
        mSeekPosition = pos;
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - mLastSeekTime;
        mLastSeekTime = currentTime;
        // 取消已有的重置 seek 位置任务
        mResetSeekPositionRunnable.cancel();
        if (delta < 500) {
            SDKLogEx.getInstance().info(TAG, "seek setup2 async ");
            mSeekRunnable.setSeekPosition(pos, isSync);
            PlayScope.INSTANCE.launchSeek(mSeekRunnable, 500 - delta);
        } else {
            SDKLogEx.getInstance().info(TAG, "seek setup2 sync ");
            mSeekRunnable.setSeekPosition(pos, isSync);
            mSeekRunnable.run();
        }
        return pos;
    }

    /**
     * Position to seek to once the next song starts; -1 means none. notifyStateChanged drops it in
     * states 5, 6 and 7.
     */
    public long mInitialSeekPos = -1;

    @Override
    public void setInitialSeekPos(long initTime) {
        SDKLogEx.getInstance().info(TAG, "setInitialSeekPos initialSeekPos = " + initTime);
        mInitialSeekPos = initTime;
    }

    public interface AudioListenerOperator {
        void operate(SongInfomation song, APlayer player);
    }

    /**
     * Decides whether a cached file can be played instead of streaming. A requested rate of 640
     * only accepts a 640 cache (e.g. a 320 cache gives false). The file must exist and not be
     * marked invalid. Outside an offline list, or always for source 1005, high-quality modes
     * reject bit types above 800 and files that pass the support and format checks. Any exception
     * gives false.
     */
    public final boolean needPlayLocal(String path, SongInfomation songInfo, int lastBitType) {
        boolean ret = false;
        try {
            if (mPlayBitRate == 640 &&
                    lastBitType != 640) {
                SDKLog.info(TAG, "needPlayLocal playBitRate is vacal accom, but cache bitType is not");
                return false;
            }

            ret = Util4File.isFileExists(path)
                    && !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isLocalFileInvalid(songInfo, lastBitType);
            boolean noNeedCheckQuality =
                    PlayListManager.getInstance().isOfflineList() && mPlayFrom != 1005;
            SDKLog.info(TAG, "needPlayLocal song = " + songInfo
                    + ", result = " + ret + ", noNeedCheckQuality = " + noNeedCheckQuality);

            if (ret) {
                if (!noNeedCheckQuality)  //如果用户选择离线播放，那么不需要判断音质。
                {
                    boolean excellentQualityOpen = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isExcellentQualityOpen()
                            || QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isMasterTapeQualityOpen();
                    if (excellentQualityOpen && lastBitType > 800) {
                        SDKLog.debug(TAG,
                                "needPlayLocal, excellent quality is open, return false, local file bitType: " + lastBitType);
                        return false;
                    }

                    if (excellentQualityOpen && DolbyUtil.isDolbySupported()) {
                        if (PlayerUtil4File.isDolbyFile(path)) {
                            SDKLog.debug(TAG,
                                    "needPlayLocal, path is Dolby format and excellent quality is open, return false");
                            return false;
                        }
                    }
                }
            }

            // For files that FileConfig.isMggOrMflac accepts, the file's key must exist. If the
            // song has a key of its own, the two must match; otherwise the file is not played
            // locally.
            if (ret && FileConfig.isMggOrMflac(path)) {

                String ekey = AudioStreamEKeyManager
                        .INSTANCE.getFileEKey(
                                path, AudioStreamEKeyManager.FileType.TYPE_OTHER);
                if (TextUtils.isEmpty(songInfo.getEkey())) {
                    ret = !TextUtils.isEmpty(ekey);
                } else {
                    ret = !TextUtils.isEmpty(ekey) && ekey
                            .equals(songInfo.getEkey());
                }
                SDKLog.info(TAG, "needPlayLocal isEKeyEncryptFile result = " + ret);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            SDKLog.printException(TAG, e);
            ret = false;
        }
        return ret;
    }

    @Override
    public void setSongBitRate(int bitRate) {
        mPlayBitRate = bitRate;
        SDKLog.debug(TAG, "setSongBitRate : " + bitRate);
    }

    /**
     * Forwards a seek completion to the outer listener; used by notifyPlaySeekComplete and by the
     * 10 s reset task.
     */
    public void notifySeekComplete(int pos) {
        PlayEventListener callback = mPlayerListener;
        if (callback != null) {
            callback.notifyPlaySeekComplete(pos);
        }

    }

    @Override
    public void setVolume(float vol) {
        try {
            if (mPlayer != null) {
                SDKLogEx.getInstance().info(TAG, "setVolume vol = " + vol + ", mMaxVolumeRatio = " + mVolumeRatio);
                mPlayer.setVolume(vol);
            } else {
                SDKLogEx.getInstance().error(TAG,
                        "setVolume mPlayer is null vol = " + vol + ", mVolumeRatio = " + mVolumeRatio);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "setVolume");
            SDKLogEx.getInstance().warnWithCause(TAG, "setVolume vol = " + vol, e);
        }
    }


    /**
     * Records a method-entry log for the method monitor with the error and code as arguments, then
     * a debug line; no other effect is shown here.
     */
    public final void onHandlePlayError(final int err, final String error) {
        long startTime = System.currentTimeMillis();
        long methodId = MethodIDGenerator.nextId();
        String methodName = "onHandlePlayError";
        String content = "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager";
        String[] annoClsNames = {"com.tencent.qqmusicsdk.instght.IPlayErrorLogic"};
        MethodCallLogger.logMethodEntry(null, content, methodName,
                new Object[]{err, error}, -1L, startTime, methodId, null,
                annoClsNames);

        MLog.debug(TAG, "onHandlePlayError err = " + err + ", errorCode = " + error);
    }

    /**
     * All saves, deletes and loads of the last play info run on this one thread, so file access
     * never overlaps.
     */
    public class LastPlayInfoHandler extends Handler {
        public LastPlayInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_LAST_PLAY_INFO:
                    saveLastPlayInfo();
                    // Each save posts the next one, which gives a 5 s loop until
                    // removeSaveLastPlayInfoMessage or scheduleClearLastPlayInfo removes it.
                    scheduleSaveLastPlayInfo(SAVE_LAST_PLAY_INFO_INTERVAL);
                    break;
                // No break: after the delete, the load case runs too, and it returns at once
                // because the file is gone.
                case MSG_CLEAR_LAST_PLAY_INFO:
                    deleteLastPlayInfo();
                case MSG_LOAD_LAST_PLAY_INFO:
                    loadAndSendLastPlayInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the saved bytes and deletes the file before parsing, so a file that cannot be parsed
     * is not read again. setDataPosition(0) is needed because unmarshall leaves the Parcel's
     * position at the end of the data. A parsed statistic is sent in the background.
     */
    private void loadAndSendLastPlayInfo() {
        boolean isFileExist = FileUtils.isFileExists(getLastPlayInfoPath());
        SDKLog.info(TAG, "loadAndSendLastPlayInfo enter  file exit = " + isFileExist);
        if (!isFileExist) {
            return;
        }
        byte[] lastData = Util4File.readFileBytesByPath(getLastPlayInfoPath());
        deleteLastPlayInfo();
        if (lastData != null && lastData.length > 0) {
            try {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(lastData, 0, lastData.length);
                parcel.setDataPosition(0);
                PlayInfoStatistic savedPlayInfoStatics =
                        parcel.readParcelable(
                                PlayInfoStatistic.class.getClassLoader());
                if (savedPlayInfoStatics != null) {
                    SDKLog.debug(TAG,
                            "loadAndSendLastPlayInfo playInfoStatics = "
                                    + savedPlayInfoStatics.getStringBuffer());

                    sendPlayInfoWrapper(savedPlayInfoStatics);
                }
                parcel.recycle();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "loadAndSendLastPlayInfo");
                SDKLog.error(TAG,
                        "loadAndSendLastPlayInfo exception = " + e);
            }
        } else {
            SDKLog.info(TAG,
                    "loadAndSendLastPlayInfo last play info is empty!");
        }
    }

    /** Buffering stalls of one song after which a lower quality is asked for. */
    public static final int LOWDOWN_BUFFERING_COUNT = 3;

    /** Whether a song has stalled for buffering often enough (bufferingCount times) to play it at a lower quality. */
    public static boolean isBitTypeHighEnough(int bufferingCount) {
        return bufferingCount >= UtilConfig.getPlainCount(LOWDOWN_BUFFERING_COUNT);
    }

    /**
     * Callbacks that players get through mLowdownQualityListener: replay at a lower quality, a
     * changed play URL, a retry at lower quality, and a restart without P2P.
     */
    public interface LowdownQualityListener {
        boolean onLowdownQuality(int quality, SongInfomation songInfomation);

        boolean onPlayUrlChanged(@NonNull APlayer player, SongInfomation songInfomation,
                                 String newUri);

        boolean onLowdownRetry(@NonNull APlayer player, int quality, SongInfomation songInfomation,
                               int retryCount);

        boolean onStartNotP2PPlay(@NonNull APlayer player, int quality,
                                  SongInfomation songInfomation, int playType, int playErr);
    }

    /**
     * Handles these callbacks for the current manager; the two delegating methods pass this
     * listener on to LowdownQualityListenerDefaults.
     */
    public LowdownQualityListener mLowdownQualityListener = new LowdownQualityListener() {
        @Override
        public boolean onLowdownQuality(int playBitRate,
                                        final SongInfomation songInfomation) {
            // Refuses when the song cannot play, lowdown is disabled, a high-quality mode is on,
            // or the rate is 4000, 2500 or 5500; an exception in these checks is ignored. A
            // downloaded file at a lower rate replaces the player right away; otherwise a URL is
            // fetched for the new rate and the current player is stopped.
            MLog.debug(TAG, "enter onLowdownQuality");

            String errMsg = "low down fail";
            if (songInfomation == null || !songInfomation.canPlay()) {
                return false;
            }
            String newPlayUrl = null;

            try {
                if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isLowdownQualityDisabled(songInfomation)) {
                    return false;
                }
                if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isExcellentQualityOpen()) {
                    SDKLog.info(TAG, "onLowdownQuality isExcellentQualityOpen");
                    return false;
                }
                if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isMasterSRQualityOpen()) {
                    SDKLog.info(TAG, "onLowdownQuality isMasterSRQualityOpen");
                    return false;
                }
                if (playBitRate == 4000 || playBitRate == 2500) {
                    SDKLog.error(TAG, "onLowdownQuality isPlayDolby or vinyl");
                    return false;
                }
                if (playBitRate == 5500) {
                    SDKLog.error(TAG, "onLowdownQuality is MASTER_TAPE");
                    return false;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                SDKLog.printException(TAG, e);
            }

            try {
                // 优先尝试已下载的低音质文件
                if (mPlayer == null) {
                    return false;
                }

                // The passed song object itself gets the new bit rate, and its position is saved
                // for playLogicAfterQuery.
                mLowdownQualitySong = songInfomation;
                mLowdownQualitySong.setBitRate(playBitRate);
                mLowdownQualityStartPos = getCurrTime();

                if (songInfomation.getDownloadBitRate() > 0
                        && Util4File.isFileExists(
                        songInfomation.getFilePath())) {
                    // The old player is closed with its wakelock released and its statistic sent
                    // while it is still mPlayer; only then is the local player built.
                    mPlayer.onClose(true);
                    sendStatistic(false);
                    if (TryPlayPlayerKt.isTryPlay(songInfomation)) {
                        SDKLog.info(TAG, "shouldUseTryPlay");
                        mPlayer = new Try2PlayLocalPlayer(mContext, songInfomation, songInfomation.getDownloadBitRate(),
                                songInfomation.getFilePath(), mManager, mVolumeRatio);
                    } else {
                        mPlayer = new LocalPlayer(mContext, songInfomation, songInfomation.getDownloadBitRate(),
                                songInfomation.getFilePath(), mManager, mVolumeRatio);
                    }
                    applyAudioUsageAndContentType();
                    int playErr = mPlayer.onPrepare();
                    // The statistic is created after onPrepare with play file type 1 and the
                    // file's bit rate.
                    initStatistic(songInfomation, null,
                            songInfomation.getDownloadBitRate(), 1);
                    SDKLog.info(TAG,
                            "Use local lower bit rate file first to play song "
                                    + songInfomation + "and bit rate is " + mPlayer.getSongRate());
                    // On success, event 9 carries the new rate and event 5 follows; a failure is
                    // reported through notifyPlayError and returns false.
                    if (playErr == 0) {
                        notifyEvent(9,
                                playBitRate, 0);
                        notifyEvent(5, 0,
                                0);
                        return true;
                    } else {
                        notifyPlayError(2,
                                4, playErr);
                        return false;
                    }
                }

                if (NetworkChecker.isNetworkAvailable()) {
                    newPlayUrl = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault()
                            .getUrl(playBitRate, songInfomation);
                    SDKLog.info(TAG,
                            "[onLowdownQuality] new uri : " + newPlayUrl);
                } else {
                    SDKLog.info(TAG,
                            "[onLowdownQuality] network not available");
                }

                // No network or no URL for the lower rate means no lowdown.
                if (newPlayUrl == null) {
                    SDKLog.error(TAG, errMsg);
                    return false;
                }

                // Once a URL exists, the current statistic is sent and the player is stopped; true
                // tells the player the lowdown went ahead.
                sendStatistic(false);
                mPlayer.onStop();
                SDKLog.info(TAG,
                        "After low down quality restart to play songInfo " + songInfomation + "and bit rate is "
                                + mPlayer.getSongRate());
                return true;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                SDKLog.info(TAG, "mLowdownQualityListener error =" + e.getMessage());
                if (e instanceof DeadObjectException) {
                    QQPlayerServiceNew.reconnectService();
                }
            }

            return false;
        }

        @Override
        public boolean onPlayUrlChanged(APlayer player,
                                        final SongInfomation songInfomation, String newUri) {
            return LowdownQualityListenerDefaults.onPlayUrlChanged(this, player, songInfomation, newUri);
        }

        @Override
        public boolean onLowdownRetry(APlayer player,
                                      int quality, SongInfomation songInfomation, int retryCount) {
            return LowdownQualityListenerDefaults.onLowdownRetry(this, player, quality, songInfomation, retryCount);
        }

        // Restarts without P2P after the canRestartPlay checks. P2P is re-enabled with the error
        // code unless errType is 5 or 2. The restart passes false, so stopAndPlay runs with
        // useUrlPlayer false, and restartPlay still allows one restart per song.
        @Override
        public boolean onStartNotP2PPlay(@NonNull final APlayer player, int quality,
                                         final SongInfomation songInfomation, int errType, int playErr) {
            MLog.debug(TAG,
                    "onStartNotP2PPlay enter songRate = " + quality +
                            " id = " + songInfomation.getId() +
                            " name = " + songInfomation.getName() + " errType = " + errType + " errCode = " + playErr);
            if (!canRestartPlay(player, songInfomation)) {
                MLog.warn(TAG, "onStartNotP2PPlay can not restart play");
                return false;
            } else {
                if (errType != 5 && errType != 2) {
                    P2PConfig.INSTANCE.enableP2P(playErr);
                }
                return restartPlay(player, songInfomation, false);
            }

        }
    };

}

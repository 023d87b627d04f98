/*
 * Base class for one playback session. It wraps a BaseMediaPlayer built by MediaPlayerFactory and
 * receives that player's events through mPlayerCallBack. It forwards state changes, errors,
 * completion and seek results to a PlayEventListener and to the ProgressListener singleton.
 * Subclasses supply the data-source side, such as prepare, seek, duration, buffering and retries,
 * through the abstract methods. While playing, a main-looper Handler saves the position to shared
 * preferences every second and checks every five seconds whether the song should be recorded as
 * recently played; pause, stop and completion cancel those messages, and the first start in the
 * process can resume from the saved position. The constructor also decides high-quality output and
 * builds an interceptor that refuses selected audio effect listeners based on the song rate and
 * effect settings.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer;
import com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener.AudioEffectInterceptStrategy;
import com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener.AudioEffectInterceptor;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.DecodePcmDumper;
import com.tencent.qqmusicplayerprocess.audio.PcmDumper;
import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.mediaplayer.MediaPlayerFactory;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The wake lock, the Wi-Fi lock, isInitPlay and the last-play-time flag are static, so every
 * instance shares them; the remaining fields belong to one song and its player.
 */
public abstract class APlayer implements PlayDefine.PlayError {

    private static final String TAG = "APlayer";

    private static final String WAKE_TAG = "QQMusic:APlayer";
    /**
     * Created by init(Context). Until init runs it is null, and acquireWakeLock and
     * releaseWakeLock do nothing.
     */
    private static PowerManager.WakeLock mWakeLock;
    /**
     * When false, onStarted resumes at position 0 instead of the stored one and the background
     * save skips writing. setSaveLastPlayTime(false) also wipes what was stored.
     */
    protected static boolean mSaveLastPlayTime = false;

    private static WifiManager.WifiLock mWifiLock;
    /**
     * True until the first onStarted in the process. Only that first start can take the branch
     * that resumes from the stored position.
     */
    public static Boolean isInitPlay = true;

    public static final String Key_PlayUri = "Key_PlayUri";

    /**
     * Name of the shared preferences file and its keys for the resume point: the cache file path,
     * the position in ms and the duration. saveLastPlayTime writes them and clearLastPlaySPTime
     * resets them.
     */
    public static final String LONG_AUDIO_NAME = "long_audio";
    public static final String FILE_PATH = "file_path";
    public static final String LAST_PLAY_TIME = "last_play_time";
    public static final String LAST_DURATION = "last_duration";

    /**
     * Statistics error categories. setStaticsError stores them in err, and processError passes
     * them as the first argument of notifyPlayError.
     */
    public static final int ERR_NO = 0; // 没有错误
    public static final int ERR_OTHER = 1; // 其他错误
    public static final int ERR_NET = 2;// 网络错误(超时、断网)
    public static final int ERR_PLAYER = 3; // 播放器错误
    public static final int ERR_SOFTDECODE = 4; // 软解码错误
    public static final int ERR_VKEY = 5;// 取vkey失败
    public static final int ERR_WEIYUN = 6;// 微云的错误码
    public static final int ERR_P2P = 7;
    public static final int ERR_NO_SPACE = 8;
    public static final int ERR_WRITE_IO = 9;
    public static final int ERR_URL = 10;
    public static final int ERR_DOWNLOADER = 11;
    public static final int ERR_LOCALSERVER = 12;

    /**
     * Raw player values compared against what and extra in processError. In place of -1004,
     * IO_ONLINE is reported when the song file is in the cache directory and IO_LOCAL otherwise.
     */
    public static final int MEDIA_ERROR_ILLEGAL_STATE = -38;
    public static final int MEDIA_ERROR_ILLEGAL = Integer.MIN_VALUE;

    public static final int MEDIA_ERROR_IO_ONLINE = -10040;
    public static final int MEDIA_ERROR_IO_LOCAL = -10041;
    public static final int MEDIA_ERROR_IO_1 = -1001;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_UNSUPPORTED_1 = -1010;
    public static final int MEDIA_ERROR_UNSUPPORTED_2 = -4;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_DECODED_ERROR = -19;
    protected static final int ADJUST_TIME = 3000;
    @NonNull
    final AtomicBoolean pausePending = new AtomicBoolean(false);
    /**
     * Last statistics category. onCompletion skips the end notification when it equals ERR_PLAYER,
     * and hasDecodeErrorOccurred reports any nonzero value.
     */
    protected int err;
    protected String errCode;
    /**
     * When non-null, processError reports these prepared values instead of deriving them from what
     * and extra.
     */
    protected OnlinePlayComponent.ErrorInfo errorInfo;
    protected SongInfomation mCurSongInfo;
    protected int mSongRate;
    /**
     * Set by onPrepared. It is volatile so a read on another thread sees the write.
     */
    public volatile boolean hasPrepared;
    protected String mPlayUri;
    protected Context mContext;
    protected final PlayEventListener mPlayerEventNotify;
    /**
     * The state last passed to onPlayerStateChange. Values come from the player callback and from
     * onPausing (501), onStopping (601) and onShutDownPausing (4).
     */
    private int mPlayState;
    protected BaseMediaPlayer mPlayer;
    private AudioEffectInterceptor audioEffectInterceptor = null;
    private PlayArgs playArgs;
    /**
     * Multiplier applied to every setVolume request.
     */
    private float mVolumeRatio;
    /**
     * Guards the resume-point preferences together with mSaveGeneration, so a clear and a
     * background save cannot interleave.
     */
    private Object mSPLock = new Object();
    /**
     * Incremented on each clear. A background save writes only if the generation it captured is
     * still current.
     */
    private volatile int mSaveGeneration = 0;
    private RecentPlayInfo recentPlayInfo = null;
    private IPlaySource provider = null;
    private final FadeInAndOut fadeInAndOut = new FadeInAndOut(this);
    /**
     * Same object as this, assigned first in the constructor. The anonymous callback reads err
     * through it.
     */
    private APlayer mAPlayer;
    /**
     * Listener handed to the media player in the constructor. Each event is routed into the logic
     * of this class or of its subclass.
     */
    protected PlayerListenerCallback mPlayerCallBack = new PlayerListenerCallback() {
        // 错误消息转发
        @Override
        public void onError(BaseMediaPlayer bmp, int what, int extra, int retCode) {
            SDKLogEx.getInstance().error(TAG, "[onError] bmp = [" + bmp + "], what = [" + what + "], extra = [" + extra + "], retCode = [" + retCode + "]");
            processError(bmp, what, extra, retCode);
        }

        // 缓冲进度
        @Override
        public void onBufferingUpdate(BaseMediaPlayer bmp, int sb) {
            onBufferUpdateLogic(bmp, sb);
        }

        // 状态变化
        @Override
        public void onStateChanged(BaseMediaPlayer bmp, int state) {
            onPlayerStateChange(state);
        }

        // 播放完成
        @Override
        public void onCompletion(BaseMediaPlayer bmp) {
            // A player error recorded by processError suppresses the end notification. The save
            // timer is still stopped and the resume point still cleared, so a song that ended or
            // failed is not resumed later.
            if (mAPlayer.err != ERR_PLAYER) {
                onCompletionLogic(bmp);
            }
            mTimeObsevor.removeMessages(0);
            clearLastPlayTime();
        }

        @Override
        public void onPrepared(BaseMediaPlayer bmp) {
            SDKLogEx.getInstance().info(TAG, "mPlayerCallBack.preparedListener() bmp:" + bmp);
            try {
                APlayer.this.onPrepared();
                // For AndroidMediaPlayer, onStarted is invoked directly from the prepared
                // callback. That starts the timers and applies any resume seek.
                if (mPlayer instanceof AndroidMediaPlayer) {
                    onStarted(bmp);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer$1", "onPrepared");
                SDKLogEx.getInstance().exception(TAG, e);
            }
        }

        @Override
        public void onStarted(BaseMediaPlayer bmp) {
            SDKLogEx.getInstance().info(TAG, "mPlayerCallBack.startedListener() bmp:" + bmp);
            // Starts the one-second save loop and the recent-play check.
            triggerObsevor();
            if (mContext != null) {
                SharedPreferences prefs = mContext.getSharedPreferences(
                        LONG_AUDIO_NAME, 0);
                String lastSongFilePath = prefs.getString(FILE_PATH, null);
                String path = CacheSongManager.getCacheFilePath(mCurSongInfo, mSongRate);
                SDKLogEx.getInstance().debug(TAG, "lastSongFilePath=" + lastSongFilePath + " path = " + path);
                // isInitPlay is read and cleared before the branch, so only the first start in the
                // process can reach the resume path.
                boolean oldInitPlay = isInitPlay;
                isInitPlay = false;
                // Taken when there is no saved path or this is not the first start. It seeks to
                // the song's own start position when that is positive, and only on a
                // DataSourcePlayer. Example: startPos 30000 on a DataSourcePlayer seeks to 30000;
                // on other subclasses nothing happens.
                if (lastSongFilePath == null || !oldInitPlay) {
                    long sp = getCurrSong().getStartPos();
                    if (sp > 0) {
                        int seekTime = (int) getCurrSong().getStartPos();
                        if (mAPlayer instanceof DataSourcePlayer) {
                            SDKLogEx.getInstance().debug(TAG, "seekPos=" + seekTime + " ---> 2");
                            seek(seekTime);
                        }
                    }
                } else if (lastSongFilePath.equals(path)) {
                    int seekPos = 0;
                    if (needSaveLastPlayTime()) {
                        seekPos = prefs.getInt(LAST_PLAY_TIME, 0);
                    }
                    SDKLogEx.getInstance().debug(TAG, "seekPos=" + seekPos + " ---> 1");
                    seek(seekPos);
                }
            }
            // The start notification goes out after any seek has been requested.
            if (mPlayerEventNotify != null)
                mPlayerEventNotify.notifyPlayStart();
        }

        @Override
        public void onSeekComplete(BaseMediaPlayer bmp, int position) {
            SDKLogEx.getInstance().info(TAG, "mPlayerCallBack.onSeekComplete() bmp:" + bmp + ", seekPosition: " + position);
            if (mPlayerEventNotify != null)
                mPlayerEventNotify.notifyPlaySeekComplete(position);
        }
    };

    /**
     * Last value passed to onBufferStateChange; it starts at 0.
     */
    private int mCurBufferState = 0;
    /**
     * Keeps event 14 to at most one send per instance.
     */
    private boolean mHasReportListening = false;

    /**
     * Runs on the main looper. Message 0 saves the position and re-posts itself every second.
     * Message 1 reports listening and re-checks recent play every five seconds until the song is
     * added. stopObsevor removes both.
     */
    Handler mTimeObsevor = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    saveLastPlayTime();
                    sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // Once recentPlayInfo has recorded the song, the loop ends without re-posting.
                    if (recentPlayInfo.isAdded()) {
                        return;
                    }
                    // Both times are rounded up to whole seconds. Example: getCurPlayTime of 4200
                    // ms gives 5.0, which meets the five-second threshold for event 14.
                    double curPlayTime = Math.ceil(mPlayer.getCurPlayTime() / 1000.0);
                    double currentPosition = Math.ceil(mPlayer.getCurrentPosition() / 1000.0);
                    SDKLogEx.getInstance().debug(TAG, "curPlayTime = " + curPlayTime + " currentPosition = " + currentPosition);
                    if (!mHasReportListening && curPlayTime >= 5.0) {
                        mHasReportListening = true;
                        notifyEvent(14, 0, 0);
                    }
                    // Either the song is added and the loop stops, or the check is scheduled again
                    // in 5000 ms.
                    if (recentPlayInfo.shouldAddRecent(curPlayTime)) {
                        recentPlayInfo.addToRecentPlay();
                    } else {
                        sendEmptyMessageDelayed(1, 5 * 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Assignment order matters. mAPlayer, recentPlayInfo and the listener must exist before the
     * player can call back, and mSongRate is read by the factory, by setHighQualityOutput and by
     * the interceptor setup. getDecoderType is abstract and runs before subclass field
     * initializers, so implementations must not depend on subclass fields.
     */
    public APlayer(Context context, SongInfomation song, int rate, String url, PlayEventListener l, float volumeRatio) {
        mAPlayer = this;
        mContext = context;
        mCurSongInfo = song;
        recentPlayInfo = new RecentPlayInfo(mCurSongInfo);
        mPlayerEventNotify = l;
        mVolumeRatio = volumeRatio;
        mSongRate = rate;
        // A null URL is stored as an empty string.
        mPlayUri = (url == null) ? "" : url;
        int decoderType = getDecoderType();

        SDKLogEx.getInstance().info(TAG, "init mVolumeRatio = " + mVolumeRatio);
        mPlayer = MediaPlayerFactory.creator(mCurSongInfo, decoderType, this.mPlayerCallBack, mSongRate);
        setAudioPostProcessOrder(mPlayer);
        // High-quality output is on when the rate is 700 and excellent quality is enabled, or when
        // either super-resolution controller is active. If a query throws, that flag and the ones
        // after it stay false.
        boolean sevenHundredGen = (mSongRate == 700);
        boolean excellentQualityOpen = false;
        boolean isMasterSRActive = false;
        boolean isSqsrActive = false;
        try {
            excellentQualityOpen = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isExcellentQualityOpen();
            isMasterSRActive = MasterTapeSRController.INSTANCE.isMasterSR();
            isSqsrActive = SQTapeSRController.INSTANCE.isSqsrActive();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "<init>");
            SDKLogEx.getInstance().errorWithCause(TAG, "error when isExcellentQualityOpen()", e);
        }
        mPlayer.setHighQualityOutput(
                (sevenHundredGen && excellentQualityOpen) || isMasterSRActive || isSqsrActive
        );
        mPlayer.setPlayerListenerCallback(mPlayerCallBack);
        // The same three flags decide which effect listeners addAudioListener will later refuse.
        initAudioListenerInterceptor(excellentQualityOpen, isMasterSRActive, isSqsrActive);
    }

    public abstract int onPrepare();

    public abstract void onBufferUpdateLogic(BaseMediaPlayer bmp, int sb);

    public abstract long seek(int pos);

    public abstract long getDuration();

    public abstract int getDecoderType();

    /**
     * The default ignores storage changes and reports false.
     */
    public boolean handleSDCardChanged(String path) {
        return false;
    }

    public abstract int getSBTime();

    public abstract long getPlayTime();

    public abstract int getRetry();

    public abstract void retryDownload();

    public abstract long getBufferLen();

    public abstract long getTotalLen();

    public abstract boolean isFinishDownload();

    public abstract long getBufferTime();

    public abstract int isHiJacked();

    /**
     * Called at the end of processError with the raw what and extra, after the statistics and
     * notifications have been handled.
     */
    public abstract void onErrorLogic(BaseMediaPlayer bmp, int what, int extra);

    public int getSongRate() {
        return mSongRate;
    }

    public void setSongRate(int rate) {
        mSongRate = rate;
        SDKLogEx.getInstance().verbose(TAG, "setSongBitRate : " + rate);
    }

    /**
     * Builds a numeric string for statistics. Soft decoders use type*1000+errcode; for example
     * type 91 with code -5 gives "90995". Otherwise each value becomes a sign digit (1 for
     * negative, 0 otherwise) plus its magnitude. The result is "1", the two-digit length of the
     * type part, "1", the two-digit length of the code part, then both parts. Type -38 with code
     * -1004 gives "1"+"03"+"1"+"05"+"138"+"11004" = "10310513811004".
     */
    public String getStaticsErrorCode(int type, int errcode) {
        String errorCode = "";

        if (isSoftDecoder()) {
            errorCode = Integer.toString((int) (type * 1000 + errcode));
        } else {
            String typeStr = (type < 0 ? "1" : "0") + "" + (type < 0 ? -type : type);
            String codeStr = (errcode < 0 ? "1" : "0") + "" + (errcode < 0 ? -errcode : errcode);

            String typeLenStr = "" + typeStr.length();
            String codeLenStr = "" + codeStr.length();

            StringBuffer sb = new StringBuffer("");
            sb.append("1");
            if (typeLenStr.length() == 1) {
                sb.append("0");
                sb.append(typeLenStr);
            } else if (typeLenStr.length() == 2) {
                sb.append(typeLenStr);
            } else {
                sb.append("00");
            }
            sb.append("1");
            if (codeLenStr.length() == 1) {
                sb.append("0");
                sb.append(codeLenStr);
            } else if (codeLenStr.length() == 2) {
                sb.append(codeLenStr);
            } else {
                sb.append("00");
            }
            sb.append(typeStr);
            sb.append(codeStr);
            errorCode = sb.toString();
        }

        try {
            // Results are cut to at most 19 characters.
            if (errorCode.length() > 19) {
                errorCode = errorCode.substring(0, 19);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getStaticsErrorCode");
        }

        return errorCode;
    }

    /**
     * Records a statistics error and turns raw player codes into notifyPlayError calls. A preset
     * errorInfo short-circuits everything else. Otherwise the extra checks and the what switch run
     * independently, so one error can produce two notifications. Example: what -38 with extra
     * -1004 on a cached file notifies (ERR_NET, 5, -10040) and then (ERR_NET, 5, -38).
     * onErrorLogic runs last on both paths.
     */
    private void processError(BaseMediaPlayer bmp, int what, int extra, int retCode) {
        SDKLogEx.getInstance().error(TAG, "OnErrorListener:what = " + what + ",extra =" + extra);
        String errorCode = getStaticsErrorCode(what, extra);
        if (errorInfo != null) {
            setStaticsError(errorInfo.statisticsError, errorInfo.statisticsErrorCode);
            notifyPlayError(errorInfo.errorWhat, errorInfo.errorSubWhat, errorInfo.errorExtra);
            onErrorLogic(bmp, what, extra);
            return;
        }
        if (!isSoftDecoder()) {
            setStaticsError(ERR_PLAYER, errorCode);
        } else {
            setStaticsError(ERR_SOFTDECODE, errorCode);
        }

        // These extra values are reported as a network error carrying the raw extra. -1004 is
        // split by file location below.
        if (extra == -4 || extra == -1010 || extra == -1007 || extra == Integer.MIN_VALUE || extra == -110) {
            if (mCurSongInfo != null)
                notifyPlayError(ERR_NET, 5, extra);
        } else if (extra == -1004) {
            if (mCurSongInfo != null) {
                if (CacheSongManager.isInCacheDir(mCurSongInfo.getFilePath())) {
                    notifyPlayError(ERR_NET, 5, MEDIA_ERROR_IO_ONLINE);
                } else {
                    notifyPlayError(ERR_NET, 5, MEDIA_ERROR_IO_LOCAL);
                }
            }
        }

        switch (what) {
            case MEDIA_ERROR_ILLEGAL_STATE:
                SDKLogEx.getInstance().error(TAG, "MEDIA_ERROR_ILLEGAL_STATE");
                if (mCurSongInfo != null)
                    notifyPlayError(ERR_NET, 5, MEDIA_ERROR_ILLEGAL_STATE);
                break;
            // Codes 90, 91 and 92 report ERR_PLAYER. 90 sends 0 as the sub-code, while 91 and 92
            // forward extra.
            case 91:
                SDKLogEx.getInstance().error(TAG, "EXCEPTION_IN_PREPARE");
                if (mCurSongInfo != null)
                    notifyPlayError(ERR_PLAYER, extra, 0);
                break;
            case 90:
                SDKLogEx.getInstance().error(TAG, "EXCEPTION_IN_SETDATASOURCE");
                if (mCurSongInfo != null)
                    notifyPlayError(ERR_PLAYER, 0, 0);
                break;
            case 92:
                SDKLogEx.getInstance().error(TAG, "EXCEPTION_IN_START");
                if (mCurSongInfo != null)
                    notifyPlayError(ERR_PLAYER, extra, 0);
                break;
            case MEDIA_ERROR_DECODED_ERROR:
                SDKLogEx.getInstance().error(TAG, "MEDIA_ERROR_DECODED_ERROR");
                if (mCurSongInfo != null)
                    notifyPlayError(ERR_NET, 5, MEDIA_ERROR_DECODED_ERROR);
                break;
            // Any other what notifies only when extra is outside the listed values. Because -1001
            // is in the list and no check above handles it, what 1 with extra -1001 sends no
            // notification.
            default:
                if (mCurSongInfo != null) {
                    if (extra != MEDIA_ERROR_IO
                            && extra != MEDIA_ERROR_IO_1
                            && extra != MEDIA_ERROR_MALFORMED
                            && extra != MEDIA_ERROR_TIMED_OUT
                            && extra != MEDIA_ERROR_UNSUPPORTED_1
                            && extra != MEDIA_ERROR_UNSUPPORTED_2
                            && extra != MEDIA_ERROR_ILLEGAL) {
                        // Non-soft players report this as ERR_NET and soft decoders as ERR_PLAYER,
                        // both with sub-code 7.
                        notifyPlayError(!isSoftDecoder() ? ERR_NET : ERR_PLAYER, 7, 0);
                    }
                }
                break;
        }

        onErrorLogic(bmp, what, extra);
    }

    /**
     * Stopping clears the pending pause and cancels both timer messages.
     */
    public void onStop() {
        pausePending.set(false);
        stopObsevor();
    }

    /**
     * State listeners see 601 before the fade starts. FadeInAndOut receives factor 0.5f, the
     * caller's listener and true.
     */
    public void onStopping(final OnFadeOutListener onFadeOutListener) {
        onPlayerStateChange(601);
        fadeInAndOut.startFadeOut(
                0.5f,
                onFadeOutListener,
                true
        );
    }

    /**
     * Overrides must call super so hasPrepared is set and, with PCM dumping on, the two dumpers
     * are attached.
     */
    @CallSuper
    public boolean onPrepared() {
        hasPrepared = true;
        if (PcmDumper.isDumpEnabled()) {
            // Dump files are named after the sanitized song name under the external cache
            // directory. Decoded output goes to name_decode.pcm and post-processed output to
            // name_postprocess.pcm, each with a temporary path under Tmp/.
            String fileName = Utils.sanitizeFileName(mCurSongInfo.getName());
            String cachePath = UtilContext.getApp().getExternalCacheDir() + "/pcmDumper/";
            SDKLogEx.getInstance().verbose(TAG, " pcm cachePath:" + cachePath);
            String decodeTmpPath = cachePath + "Tmp/" + fileName + "_decode";
            String decodePath = cachePath + fileName + "_decode.pcm";
            // These listeners go straight to mPlayer, so the effect interceptor never filters
            // them.
            mPlayer.addAudioListener(new DecodePcmDumper(decodeTmpPath, decodePath, false));
            String postProcessTmpPath = cachePath + "Tmp/" + fileName + "_postprocess";
            String postProcessPath = cachePath + fileName + "_postprocess.pcm";
            mPlayer.addAudioListener(new PcmDumper(postProcessTmpPath, postProcessPath, false));
        }
        return true;
    }

    /**
     * Pausing marks the pause pending and stops the save and recent-play timers; onResume reverses
     * both.
     */
    public void onPause() {
        pausePending.set(true);
        stopObsevor();
    }

    public void onResume() {
        pausePending.set(false);
        triggerObsevor();
    }

    public void updateSongInfo(SongInfomation song) {
        mCurSongInfo = song;
    }

    /**
     * Enters state 501 and fades with factor 0.2f, passing pauseRealTime as the fade-out listener
     * so the pause bookkeeping is tied to the fade.
     */
    public void onPausing() {
        onPlayerStateChange(501);
        fadeInAndOut.startFadeOut(
                0.2f,
                this::pauseRealTime,
                false
        );
    }

    public void startFadeIn() {
        fadeInAndOut.startFadeIn();
    }

    /**
     * Marks the pause pending, stops the timers and cancels any fade still running.
     */
    public void pauseRealTime() {
        SDKLogEx.getInstance().info( TAG, "pauseRealTime enter" );
        pausePending.set(true);
        stopObsevor();
        fadeInAndOut.cancelFadeJobs();
    }

    public void onShutDownPausing() {
        onPlayerStateChange(4);
    }

    public void onPlay() {
        pausePending.set(false);
        PlayerInspect.INSTANCE.logPlayerInfo();
    }

    /**
     * Closing clears the pending pause and cancels fades; playChange is not read here.
     */
    public void onClose(boolean playChange) {
        pausePending.set(false);
        fadeInAndOut.cancelFadeJobs();
    }

    public void setPasuePending(boolean pause) {
        pausePending.set(pause);
    }

    /**
     * True after any setStaticsError with a nonzero category, not only after decoding failures.
     */
    public boolean hasDecodeErrorOccurred() {
        return this.err != 0;
    }

    /**
     * Schedules a final position save; the write itself happens on a background thread.
     */
    public void handleExit() {
        SDKLogEx.getInstance().debug(TAG, "handleExit");
        saveLastPlayTime();
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getSessionId() {
        if (mPlayer != null) {
            return mPlayer.getSessionId();
        }
        return 0;
    }

    public void onCompletionLogic(BaseMediaPlayer bmp) {
        if (mPlayerEventNotify != null)
            mPlayerEventNotify.notifyPlayEnd();
    }

    /**
     * ProgressListener is told only about real changes and receives both the old and the new
     * state.
     */
    public void onBufferStateChange(int bufferState) {
        if (mCurBufferState != bufferState) {
            int oldState = this.mCurBufferState;
            this.mCurBufferState = bufferState;
            ProgressListener.getInstance().onPlayStateChanged(oldState, this.mCurBufferState);
        }
    }

    public void setErrorInfo(OnlinePlayComponent.ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setPlayUrl(String uri) {
        mPlayUri = uri;
    }

    public PlayArgs getPlayArgs() {
        return playArgs;
    }

    public void setPlayArgs(PlayArgs playArgs) {
        this.playArgs = playArgs;
    }

    public void notifyBufferCompleted() {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyBufferCompleted();
        }
    }

    /**
     * Each notify helper does nothing when no listener was given.
     */
    public void notifyPlayError(int what, int extra, int retCode) {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyPlayError(what, extra, retCode);
        }
    }

    public void notifyEvent(int event, int arg1, int arg2) {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyEvent(event, arg1, arg2);
        }
    }

    /**
     * Returns 0 on success, and -1 when there is no player or the player throws.
     */
    public int setAudioStreamType(int streamType) {
        BaseMediaPlayer player = mPlayer;

        if (player != null) {
            try {
                player.setAudioStreamType(streamType);
                SDKLogEx.getInstance().info(TAG, "[setAudioStreamType], type: " + streamType);
                return 0;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setAudioStreamType");
                SDKLogEx.getInstance().errorWithCause(TAG, "failed to setAudioStreamType", e);
                return -1;
            }
        } else {
            return -1;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int setAudioUsageAndContentType(int usage, int contentType) {
        BaseMediaPlayer player = mPlayer;

        if (null == player || usage < 0 || contentType < 0) {
            return -1;
        }

        try {
            SDKLogEx.getInstance().verbose(TAG, "[setAudioUsageAndContentType], usage: " + usage + ", contentType: " + contentType);
            player.setAudioUsageAndContentType(usage, contentType);
            return 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setAudioUsageAndContentType");
            SDKLogEx.getInstance().errorWithCause(TAG, "[setAudioUsageAndContentType] fail", e);
            return -1;
        }
    }

    /**
     * The requested volume is scaled by mVolumeRatio and applied to both channels. For example, f
     * 0.8 with ratio 0.5 sets 0.4. Exceptions are logged, not thrown.
     */
    public void setVolume(float f) {
        try {
            float volume = f * mVolumeRatio;
            SDKLogEx.getInstance().verbose(TAG, "setVolume " + f + ", finalVolume = " + volume + ", mVolumeRatio = " + mVolumeRatio);
            mPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setVolume");
            SDKLogEx.getInstance().errorWithCause(TAG, "setVolume error", e);
        }
    }

    /**
     * Reapplies the volume at full scale, so the player ends at exactly the new ratio whatever
     * argument an earlier setVolume used.
     */
    public void setVolumeRatio(float ratio) {
        mVolumeRatio = ratio;
        setVolume(1f);
    }

    /**
     * Only AndroidMediaPlayer reports remaining buffer time; other players give 0.
     */
    public int getRemainBufferTimeMs() {
        if (mPlayer instanceof AndroidMediaPlayer) {
            return ((AndroidMediaPlayer) mPlayer).getRemainBufferTime();
        }
        return 0;
    }

    public int getBufferState() {
        return mCurBufferState;
    }

    public void setStaticsError(int err, String errCode) {
        this.err = err;
        this.errCode = errCode;
        MLog.i(TAG, "setStaticsError() err = " + err + ",errorCode = " + errCode);
    }

    /**
     * file uri 直接包装为QFile；content uri 先复制到缓存目录
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public QFile uriToFileApiQ(Uri uri, Context context) {
        // Returns null for a null uri, for a scheme other than file or content, or when the copy
        // fails.
        QFile file = null;
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals("file")) {
            file = new QFile(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            // 把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // The cache name is the current time in ms plus a random value from 1000 to 2000,
                // added numerically. The extension comes from MimeTypeMap for the resolver's MIME
                // type.
                String cacheFileName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)
                        + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                QFile cache = new QFile(context.getCacheDir().getAbsolutePath(), cacheFileName);
                try (InputStream is = contentResolver.openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(cache.getFile())) {
                    FileUtils.copy(is, fos);
                    // file is assigned only after the copy completes, so an IOException leaves the
                    // result null.
                    file = cache;
                }
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "uriToFileApiQ");
                e.printStackTrace();
            }
        }
        return file;
    }

    public SongInfomation getCurrSong() {
        return mCurSongInfo;
    }

    /**
     * Returns 0 in play states 0, 8 and 6 without asking the player, and also 0 if the player
     * throws. Otherwise it returns the player's position.
     */
    public long getCurrTime() {
        long curtime = 0;
        try {
            if (ConditionUtils.isOneOf(
                    getPlayState()
                    , 0
                    , 8
                    , 6)) {
                curtime = 0;
            } else {
                curtime = mPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
        }
        return curtime;
    }

    /**
     * 实时的播放时间，无论playstate，都是返回实时值
     */
    public long getRealCurrentTime() {
        long curtime = 0;
        try {
            curtime = mPlayer.getCurrentPosition();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getRealCurrentTime");
            SDKLogEx.getInstance().exception(TAG, e);
        }
        return curtime;
    }

    /**
     * CommonPlayer reports its decode time. Other players fall back to the playback position, or
     * to 0 on any throwable.
     */
    public long getDecodeTime() {
        if (mPlayer instanceof CommonPlayer) {
            return ((CommonPlayer) mPlayer).getDecodeTime();
        }
        try {
            return mPlayer.getCurrentPosition();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getDecodeTime");
            SDKLogEx.getInstance().exception(TAG, e);
        }
        return 0;
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Synchronized so that callback updates and the pause and stop paths see a consistent old
     * state. Listeners are notified only on a real change; for example, 501 followed by 501
     * notifies once.
     */
    public synchronized void onPlayerStateChange(int currentState) {
        boolean changed = false;
        SDKLogEx.getInstance().info(TAG, "onPlayerStateChange oldState = " + mPlayState + ", currentState = " + currentState + ", mPlayerEventNotify = " + mPlayerEventNotify);
        int oldState = mPlayState;
        if (mPlayState != currentState) {
            mPlayState = currentState;
            changed = true;
        }

        if (changed) {
            if (mPlayerEventNotify != null) {
                mPlayerEventNotify.notifyStateChanged(currentState);
            }
            ProgressListener.getInstance().playStateChangedForProgress(oldState, currentState);
        }
    }

    @SuppressLint("NewApi")
    public static void acquireWakeLock() {
        try {
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                SDKLogEx.getInstance().debug(TAG, "acquireWakeLock");
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "acquireWakeLock");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    public static void releaseWakeLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                SDKLogEx.getInstance().debug(TAG, "WakeLock released");
                mWakeLock.release();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseWakeLock");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    public static void acquireWifiLock() {
        try {
            if (mWifiLock != null && !mWifiLock.isHeld()) {
                SDKLogEx.getInstance().debug(TAG, "acquireWifiLock");
                mWifiLock.acquire();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "acquireWifiLock");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    public static void releaseWifiLock() {
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                SDKLogEx.getInstance().debug(TAG, "mWifiLock released");
                mWifiLock.release();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseWifiLock");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    /**
     * Must run before the lock helpers can do anything. It creates a partial wake lock with
     * ON_AFTER_RELEASE and a high-performance Wi-Fi lock. Each failure is logged separately, so
     * one lock can exist without the other.
     */
    public static void init(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_TAG);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "init");
            SDKLogEx.getInstance().error(TAG, "newWakeLock error: " + e.getMessage());
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "init");
            SDKLogEx.getInstance().error(TAG, "createWifiLock error: " + e.getMessage());
        }
    }

    /**
     * Turning saving off wipes the stored resume point immediately.
     */
    public static void setSaveLastPlayTime(boolean save) {
        mSaveLastPlayTime = save;
        if (!mSaveLastPlayTime)
            clearLastPlaySPTime();
    }

    public static boolean needSaveLastPlayTime() {
        return mSaveLastPlayTime;
    }

    /**
     * Incrementing the generation under the lock cancels any save that is scheduled but has not
     * run yet. The preferences are wiped only when saving is enabled.
     */
    private void clearLastPlayTime() {
        synchronized (mSPLock) {
            mSaveGeneration++;
            if (needSaveLastPlayTime()) {
                SDKLogEx.getInstance().debug(TAG, "clearLastPlayTime");
                clearLastPlaySPTime();
            }
        }
    }

    /**
     * Writes a null path and zero times through apply; it does nothing without an application
     * context.
     */
    public static void clearLastPlaySPTime() {
        if (UtilContext.getApp() != null) {
            SharedPreferences.Editor edit = UtilContext.getApp()
                    .getSharedPreferences(LONG_AUDIO_NAME, 0).edit();
            edit.putString(FILE_PATH, null);
            edit.putInt(LAST_PLAY_TIME, 0);
            edit.putInt(LAST_DURATION, 0);
            edit.apply();
        }
    }

    /**
     * Captures the generation on the calling thread and writes on a background thread only if no
     * clear happened in between. Example: a save queued at generation 3, then onCompletion clears
     * to 4. The job sees 3 != 4 and skips, so the wiped resume point is not refilled with a stale
     * position.
     */
    private void saveLastPlayTime() {
        final int generation = mSaveGeneration;
        PlayerScope.doOnBackground(() -> {
            synchronized (mSPLock) {
                if (needSaveLastPlayTime() && generation == mSaveGeneration) {
                    String path = CacheSongManager.getCacheFilePath(mCurSongInfo, mSongRate);
                    if (UtilContext.getApp() != null) {
                        SharedPreferences.Editor edit = UtilContext.getApp()
                                .getSharedPreferences(LONG_AUDIO_NAME, 0).edit();
                        edit.putString(FILE_PATH, path);
                        // Position and duration come from this object at write time and are
                        // narrowed to int for storage.
                        edit.putInt(LAST_PLAY_TIME, (int) getCurrTime());
                        edit.putInt(LAST_DURATION, (int) getDuration());
                        edit.apply();
                    }
                }
            }
        });
    }

    /**
     * The save loop first fires after one second, while the recent-play check runs at once.
     */
    private void triggerObsevor() {
        SDKLogEx.getInstance().debug(TAG, "triggerObsevor");
        try {
            mTimeObsevor.sendEmptyMessageDelayed(0, 1000);
            mTimeObsevor.sendEmptyMessage(1);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "triggerObsevor");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    /**
     * Removes both message types. A save already handed to the background can still run, but a
     * preceding clear makes it skip.
     */
    private void stopObsevor() {
        SDKLogEx.getInstance().debug(TAG, "stopObsevor");
        mTimeObsevor.removeMessages(0);
        mTimeObsevor.removeMessages(1);
    }

    /**
     * 插入AudioListener类
     */
    public void addAudioListener(@NonNull IAudioListener audioListener) {
        // Intercepted listeners are logged by key and dropped; without an interceptor every
        // listener is added.
        boolean isIntercept = audioEffectInterceptor != null ? audioEffectInterceptor.shouldIntercept(audioListener) : false;
        if (!isIntercept) {
            mPlayer.addAudioListener(audioListener);
        } else {
            SDKLogEx.getInstance().info(TAG, "audioListener intercept key " + audioListener.getKey());
        }
    }

    /**
     * 移除AudioListener类
     */
    public void removeAudioListener(@NonNull IAudioListener audioListener) {
        // Removal goes straight to the player without consulting the interceptor.
        mPlayer.removeAudioListener(audioListener);
    }

    public List<IAudioListener> getAudioListenerChain(String audioEffectKey, boolean withAll) {
        return mPlayer.getAudioListenerChain(audioEffectKey, withAll);
    }


    /**
     * Called from the constructor before any listener is attached. It asks the new player for the
     * chain of each known effect key with withAll false, in a fixed sequence from the decode PCM
     * dumper to the post-process PCM dumper, and discards the results.
     */
    private void setAudioPostProcessOrder(BaseMediaPlayer bmp) {

        if (bmp == null) {
            return;
        }

        bmp.getAudioListenerChain(DecodePcmDumper.getAudioEffectKey(), false);
        bmp.getAudioListenerChain(VocalAccomListenerImpl.Companion.getListenerKey(), false);
        bmp.getAudioListenerChain(DecodePCMLoudnessTestImpl.TAG, false);
        bmp.getAudioListenerChain(LoudnessInsurer.getAudioEffectKey(), false);
        bmp.getAudioListenerChain(SuperSoundGlobalEffect.Companion.getEffectKey(), false);
        bmp.getAudioListenerChain(SuperSoundEffect.getAudioEffectKey(), false);
        bmp.getAudioListenerChain(SuperSoundGalaxyAEPFileEffect.Companion.getTag(), false);
        bmp.getAudioListenerChain(AudioEffectListener.Companion.getAudioEffectKey(), false);
        bmp.getAudioListenerChain(PlaySpeedListenerImpl.Companion.getTag(), false);
        bmp.getAudioListenerChain(SuperResolutionEffect.Companion.getKeyName(), false);
        bmp.getAudioListenerChain(PcmDumper.getAudioEffectKey(), false);
    }

    public void flush() {
        mPlayer.flush();
    }

    private void initAudioListenerInterceptor(boolean isDsp, final boolean isMasterSRActive, final boolean isSqsrActive) {

        // Each condition that holds adds one set of refused effect keys; strategies only
        // accumulate and none is removed.
        audioEffectInterceptor = new AudioEffectInterceptor();
        // isDolby needs rate 4000 and DolbyUtil support, and isLoudness is rate 5500. AudioConfig
        // decides isGalaxy and isDTS from the rate.
        boolean isDolby = this.mSongRate == 4000 && DolbyUtil.isDolbySupported();
        boolean isGalaxy = AudioConfig.isGalaxy(this.mSongRate);
        boolean isLoudness = this.mSongRate == 5500;
        boolean isDTS = AudioConfig.isDTS(this.mSongRate);
        boolean galaxySoundEffectOpen = false;
        try {
            galaxySoundEffectOpen = QQPlayerServiceNew.getInstance().isGalaxySoundEffectOpen();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "initAudioListenerInterceptor");
            SDKLogEx.getInstance().errorWithCause(TAG, "error when isGalaxySoundEffectOpen()", e);
        }

        // For isDolby or isDTS, the config switch picks the full or the default key set.
        if (isDolby || isDTS) {
            if (QQMusicConfigNew.isDolbyFullInterceptEnabled()) {
                this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getFullEffectKeys());
            } else {
                this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getDefaultEffectKeys());
            }
        }
        if (isGalaxy || galaxySoundEffectOpen || isLoudness) {
            // The NoLoudness key set is used when AudioConfig enables loudness for this rate and
            // setting; otherwise the full set is used.
            if (AudioConfig.enableLoudnessForGalaxy(this.mSongRate, galaxySoundEffectOpen)){
                this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getNoLoudnessEffectKeys());
            } else {
                this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getFullEffectKeys());
            }
        }
        if (isDsp) {
            this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getBasicEffectKeys());
        }
        if (isMasterSRActive) {
            this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getAlternateLoudnessEffectKeys());
        }
        if (mCurSongInfo != null && mCurSongInfo.isSurroundSound()) {
            this.audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.getLoudnessEffectKeys());
        }
        // carPlayOnline is read from the player service extras, and any failure leaves it false.
        boolean carPlayOnline = false;
        try {
            BaseBundle bundle = QQMusicServiceHelper.playerService.getExtras("sfx.module.supersound.GlobalEffectBuilder", 0);
            carPlayOnline = bundle != null && bundle.getBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", false);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "initAudioListenerInterceptor");
        }
        // The SuperSoundGlobalEffect key is refused unless excellent quality (isDsp), the galaxy
        // sound effect or carPlayOnline is on.
        if (!(isDsp || galaxySoundEffectOpen || carPlayOnline)) {
            this.audioEffectInterceptor.addStrategy(new String[]{SuperSoundGlobalEffect.Companion.getEffectKey()});
        }
    }

    public long getCurPlayTime() {
        return mPlayer.getCurPlayTime();
    }

    public AudioInformation getCurrentAudioInformation() {
        if (mPlayer != null) {
            return mPlayer.getCurrentAudioInformation();
        }
        return null;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * Player types 1 and 2 count as soft decoding. The result picks the error category in
     * processError and the format in getStaticsErrorCode.
     */
    public boolean isSoftDecoder() {
        if (mPlayer.getPlayerType() == 1) {
            return true;
        } else if (mPlayer.getPlayerType() == 2) {
            return true;
        }
        return false;
    }

    public boolean isPausePending() {
        return pausePending.get();
    }

    /**
     * Exceptions from the asynchronous prepare call are logged and swallowed.
     */
    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "prepareAsync");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    /**
     * Only IOException is caught here; runtime exceptions reach the caller.
     */
    public void prepare() {
        try {
            mPlayer.prepare();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "prepare");
            SDKLogEx.getInstance().exception(TAG, e);
        }
    }

    public IPlaySource getProvider() {
        return provider;
    }

    public void setProvider(IPlaySource provider) {
        this.provider = provider;
    }

    /**
     * Adds overloads taking this package's collector types next to the media library ones, so
     * implementations handle both. The error collector here also accepts file operations.
     */
    public interface Collectable extends com.tencent.qqmusic.mediaplayer.perf.Collectable {

        void collectPlayerInfo(@NonNull PlayerInfoCollector collector);

        void collectErrorUploads(@NonNull ErrorUploadCollector collector);

        @Override
        void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector);

        @Override
        void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector);

        interface PlayerInfoCollector extends com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector {

        }

        interface ErrorUploadCollector extends com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector {

            void collectFileOperation(@NonNull FileOperation fileInfo);
        }
    }

}

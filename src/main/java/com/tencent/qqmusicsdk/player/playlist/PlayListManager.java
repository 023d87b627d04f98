package com.tencent.qqmusicsdk.player.playlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.storage.PlayerUtil4File;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyManager;
import com.tencent.qqmusicsdk.musictherapy.RegularPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.APlayer;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerManagerInterface;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.ArrayList;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

public class PlayListManager implements PlayDefine.PlayMode, PlayEventListener, PlayDefine.PlayError {
    public static final int MAX_RADIO_LIST_SIZE = 500;
    public static final String TAG = "PlayListManager";
    public static final String PLAY_MODE_KEY = "playmode";
    public static final int RECEIVER_EXPORTED_FLAG = 4;
    public static Context appContext;
    public static final int MAX_REBUILD_STEPS = 500;
    public static long lastPlayStartTime;
    public static volatile PlayListManager sInstance;
    public SongInfomation curSong;
    public int playMode = PLAY_MODE_LIST_REPEAT;
    public int playFocus = -1;
    public PlayListInfo partialPlayList = null;
    public int playState = 1003;
    // Throttles play requests; re-enabled shortly after each request
    public volatile boolean safeAnchor = true;
    public Set<Integer> playedPositions = new HashSet<>();
    public final Object lock = new Object();
    public boolean loadingList = false;
    public boolean has2g3gShown = false;
    public int playFrom = 0;
    public boolean autoNextRetried = false;
    public final AtomicBoolean pauseRequested = new AtomicBoolean(false);
    public AtomicLong tmpPlayKeyCounter = new AtomicLong(0L);
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {
                synchronized (PlayListManager.this.lock) {
                    SongInfomation songByPos = PlayListManager.this.playList.getSongByPos(PlayListManager.this.playFocus);
                    PlayListManager.this.playSongLogic(songByPos, 1001);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$1", "handleMessage");
                SDKLog.exception(TAG, e);
            }
        }
    };
    public BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.info(TAG, " PlayListManager mIntentReceiver " + intent.getAction());
            try {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (PlayListManager.this.playerManager != null && intent.getAction().equals(BroadcastAction.ACTION_SDCARD_REMOVED_FOR_PLAYER)) {
                        SDKLog.info(TAG, " mIntentReceiver handleSDCardChange");
                        String stringExtra = intent.getStringExtra("root_path");
                        if (PlayListManager.this.playerManager.handleSDCardChanged(stringExtra)) {
                            SDKLog.info(TAG, " mIntentReceiver handleSDCardChange and need stop");
                            PlayListManager.this.stop(false);
                            return;
                        }
                        SDKLog.info(TAG, " mIntentReceiver handleSDCardChange and don't need stop");
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$2", "onReceive");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager$2", "onReceive");
                SDKLog.info(TAG, " mIntentReceiver error: " + e.getMessage());
            }
        }
    };
    public final PlayListInfo playList;
    public PlayerManagerInterface playerManager;

    public static void recordShuffleKey4Song(long songKey) {
        ShufflePlayManager.setLastPlayedTime4Song("" + songKey, System.currentTimeMillis());
    }

    @SuppressLint("WrongConstant")
    public PlayListManager(Context context) {
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "<init>");
            SDKLog.exception(TAG, e);
        }
        appContext = context;
        this.playList = new PlayListInfo();
        this.playerManager = new AudioPlayerManager(context, this);
        if (QQMusicConfigNew.isNotificationEnabled()) {
            this.playMode = verifyPlayMode(MMKVSP.INSTANCE.getInt(PLAY_MODE_KEY, this.playMode));
            MLog.info(TAG, "load sp playMode:" + this.playMode);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.ACTION_SDCARD_REMOVED_FOR_PLAYER);
        try {
            SDKLog.info(TAG, " PlayListManager add receiver " + BroadcastAction.ACTION_SDCARD_REMOVED_FOR_PLAYER);
            BroadcastUtils.INSTANCE.registerGlobalReceiver(appContext, this.sdCardReceiver, intentFilter, RECEIVER_EXPORTED_FLAG);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "<init>");
            SDKLog.info(TAG, " PlayListManager error: " + e.getMessage());
        }
    }

    public static PlayListManager getInstance() {
        return getInstance(QQPlayerServiceNew.getServiceContext());
    }

    public static PlayListManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlayListManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayListManager(context);
                }
            }
        }
        return sInstance;
    }

    private int getPlayerNowState() {
        return this.playerManager.getPlayBitRate();
    }

    public static void exitProgram() {
        SDKLog.debug(TAG, "exitProgram");
        sInstance = null;
    }

    public AudioPlayerManager getAudioPlayerManager() {
        return (AudioPlayerManager) this.playerManager;
    }

    public boolean isCurSongCached() {
        return isSongLocallyCached(getCurSong());
    }

    public long getPlayProgress() {
        if (PlayStateHelper.isStopedForUI(getPlayState())) {
            return 0;
        }
        return this.playerManager.getRealCurrentTime();
    }

    public boolean isRadioListAndForbidSwitchToPrev(boolean isNext, int from) {
        if (!QQMusicConfigNew.isCarModeEnabled() || isNext) {
            return false;
        }
        if (from != 5 && from != 107) {
            return false;
        }
        PlayListInfo playListInfo = this.playList;
        if (playListInfo == null || this.playFocus != 0) {
            return false;
        }
        boolean isRadioList = playListInfo.getPlayListType() == 5 && this.playList.getPlayListTypeId() == 99;
        SDKLog.info(TAG, "isRadioListAndForbidSwitchToPrev isRadioList = " + isRadioList + ", mPlayList.getPlayListType() = " + this.playList.getPlayListType() + ", mPlayList.getPlayListTypeId() = " + this.playList.getPlayListTypeId());
        return isRadioList;
    }

    public int getNullState() {
        return 0;
    }

    public boolean isSamePlayList(PlayListInfo playListInfo) {
        if (playListInfo == null) {
            return false;
        }
        synchronized (this.lock) {
            return playListInfo.equals(this.playList);
        }
    }

    public long getDuration() {
        return this.playerManager.getDuration();
    }

    public boolean isPlayerActive() {
        PlayerManagerInterface playerManagerInterface = this.playerManager;
        if (playerManagerInterface != null) {
            return playerManagerInterface.isFinishDownload();
        }
        return false;
    }

    public AudioInformation getAudioInformation() {
        PlayerManagerInterface playerManagerInterface = this.playerManager;
        if (playerManagerInterface != null) {
            return playerManagerInterface.getCurrentAudioInformation();
        }
        return null;
    }

    public final void restoreSafeAnchor(String source) {
        SDKLog.info(TAG, "Handler-->safeAnchor set true from " + source);
        this.safeAnchor = true;
    }

    public long getCurrentTime() {
        if (PlayStateHelper.isStopedForUI(getPlayState())) {
            return 0;
        }
        return this.playerManager.getCurrTime();
    }

    public final void copyListInBackground(PlayListInfo playListInfo, SongInfomation songInfomation) {
        this.loadingList = true;
        loadPlayList(playListInfo, songInfomation);
        this.loadingList = false;
        this.playList.setNeedCopyList(false);
    }

    public boolean getHas2g3gShown() {
        return this.has2g3gShown;
    }

    public final void prefetchNextSongs() {
        prefetchVkeyUrls();
    }

    public final void prefetchNextSongsLater() {
        prefetchVkeyUrls();
    }

    public SongInfomation getNextNextSong() {
        SongInfomation nextNextShuffleSong;
        int mode = this.playMode;
        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            nextNextShuffleSong = getNextNextShuffleSong(true);
        } else {
            int pos = (this.playFocus + 2) % this.playList.size();
            nextNextShuffleSong = this.playList.getSongByPos(pos);
        }
        return nextNextShuffleSong;
    }

    public final boolean isSameSongList(List<SongInfomation> list, List<SongInfomation> otherList, boolean onlyContains) {
        if (list == null || otherList == null) {
            return false;
        }
        if (list.size() > 0 && otherList.size() > 0 && list.get(0) != null && !list.get(0).equals(otherList.get(0))) {
            return false;
        }
        if (onlyContains) {
            return list.containsAll(otherList);
        }
        return list.containsAll(otherList) && otherList.containsAll(list);
    }

    public final SongInfomation getNextNextShuffleSong(boolean isNext) {
        synchronized (this.lock) {
            return this.playList.getNextNextShufflePlaySongInfo(this.curSong, isNext);
        }
    }

    public void flushAudioPlayer() {
        ((AudioPlayerManager) this.playerManager).flush();
    }

    public final int getNextPlayPos() {
        int pos = this.playFocus;
        switch (this.playMode) {
            case PLAY_MODE_ONESHOT_REPEAT:
                return pos + 1;
            case PLAY_MODE_LIST_REPEAT:
                pos++;
                return pos >= this.playList.size() || pos < 0 ? 0 : pos;
            case PLAY_MODE_LIST_SHUFFLE: {
                int size;
                synchronized (this.lock) {
                    if (this.playFocus != this.playList.size() - 1) {
                        return this.playList.calculateNextShufflePlayPos(this.curSong);
                    }
                    size = this.playList.size();
                }
                return size;
            }
            case PLAY_MODE_LIST_SHUFFLE_REPEAT: {
                int nextPos;
                synchronized (this.lock) {
                    nextPos = this.playList.calculateNextShufflePlayPos(this.curSong);
                }
                return nextPos;
            }
            default:
                return -1;
        }
    }

    public void restoreLastPlayPosition() {
        if (appContext != null && APlayer.needSaveLastPlayTime()) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("long_audio", 0);
            int lastPlayTime = sharedPreferences.getInt("last_play_time", 0);
            int lastDuration = sharedPreferences.getInt("last_duration", 0);
            PlayerManagerInterface playerManagerInterface = this.playerManager;
            if (playerManagerInterface instanceof AudioPlayerManager) {
                ((AudioPlayerManager) playerManagerInterface).setLastPlayTime(lastPlayTime);
                ((AudioPlayerManager) this.playerManager).setLastDuration(lastDuration);
            }
        }
    }

    public final int getNextShufflePos() {
        return this.playList.getNextShufflePlayPos(this.curSong, true, false);
    }

    public final boolean needBlockBeforePlay(SongInfomation songInfomation) {
        try {
            return QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isLocalSong(songInfomation);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "needBlockBeforePlay");
            MLog.error(TAG, "needBlockBeforePlay exception.", e);
            return false;
        }
    }

    public SongInfomation getNextSong() {
        SongInfomation nextShuffleSong;
        int mode = this.playMode;
        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            nextShuffleSong = getNextShuffleSong(true);
        } else {
            SDKLog.info(TAG, "[getNextSong]: play focus " + this.playFocus + ", play list size " + this.playList.size());
            if (this.playFocus == this.playList.size() - 1) {
                nextShuffleSong = this.playList.getSongByPos(0);
            } else {
                nextShuffleSong = this.playList.getSongByPos(this.playFocus + 1);
            }
        }
        return nextShuffleSong;
    }

    public int nextPlayMode() {
        int[] modes = {PLAY_MODE_LIST_REPEAT, PLAY_MODE_ONESHOT_REPEAT, PLAY_MODE_LIST_SHUFFLE_REPEAT};
        int currentMode = getPlayMode();
        int index;
        for (index = 0; index < 3 && modes[index] != currentMode; index++) {
        }
        index++;
        if (index >= 3) {
            index = 0;
        }
        return setPlayMode(modes[index]);
    }

    public final SongInfomation getNextShuffleSong(boolean isNext) {
        synchronized (this.lock) {
            return this.playList.getNextShufflePlaySongInfo(this.curSong, isNext);
        }
    }

    public final void notifyEventChanged(int what, int subWhat, int ex) {
        SDKLog.verbose(TAG, "notifyEventChanged what = " + what + ",subWhat = " + subWhat + ",ex = " + ex);
        if (what == 2 || what == 3) {
            if (subWhat == 4) {
                if (ex == 4) {
                    isAutoNext();
                } else if (this.playFrom != 104 || ex != 5) {
                    setErrorState();
                }
            } else if (subWhat != 3 && subWhat != 1 && subWhat != 2) {
                setErrorState();
            } else if (subWhat == 3 && ex == -4) {
                autoNext(true, 2001);
            }
            PlayEventListenerBridge.INSTANCE.notifyPlayError(what, subWhat, ex);
            return;
        }
        PlayEventListenerBridge.INSTANCE.notifyEvent(what, subWhat, ex);
    }

    public int getPlayFocusValue() {
        return this.playFocus;
    }

    public void onSongQueryDone(SongInfomation songInfomation, boolean ret, int errCode) {
        SDKLogEx.getInstance().debug(TAG, "onSongQueryDone ret = " + ret + ", errCode = " + errCode + ", querySong = " + songInfomation);
        try {
            if (this.curSong != null && this.curSong.getSongId() == songInfomation.getSongId()) {
                if (songInfomation.getVolumeGain() != 0.0d) {
                    this.curSong.setVolumeGain(songInfomation.getVolumeGain());
                }
                if (songInfomation.getVolumePeak() != 0.0d) {
                    this.curSong.setVolumePeak(songInfomation.getVolumePeak());
                }
                songInfomation.setTmpPlayKey(this.curSong.getTmpPlayKey());
            } else {
                SDKLogEx.getInstance().debug(TAG, "onSongQueryDone mCurSong = " + this.curSong);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "onSongQueryDone");
            SDKLogEx.getInstance().exception(TAG, "onSongQueryDone", e);
        }
        ((AudioPlayerManager) this.playerManager).playLogicAfterQuery(songInfomation, ret, errCode);
    }

    public PlayListInfo getPlayListSnapshot() {
        synchronized (this.lock) {
            return this.playList;
        }
    }

    public int pause(boolean needFade) {
        try {
            this.pauseRequested.set(true);
            int errorCodeForUI = this.playerManager.getPlayState();
            SDKLogEx.getInstance().info(TAG, "pause nowState = " + errorCodeForUI);
            if (PlayStateHelper.isPlayingForUI(errorCodeForUI) || PlayStateHelper.isBufferingForUI(errorCodeForUI)) {
                this.playerManager.pause(needFade);
            }
            return 0;
        } finally {
            SDKLogEx.getInstance().info(TAG, "[pause] needFade = " + needFade);
        }
    }

    public List<SongInfomation> getPlayListSongs() {
        List<SongInfomation> list;
        List<SongInfomation> arrayList = new ArrayList<>();
        synchronized (this.lock) {
            List<SongInfomation> songs = this.playList.getPlayList();
            int mode = this.playMode;
            if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                List<Integer> shufflePlayList = this.playList.getShufflePlayList();
                if (shufflePlayList.isEmpty() || shufflePlayList.size() != songs.size()) {
                    arrayList = songs;
                } else {
                    for (Integer num : shufflePlayList) {
                        arrayList.add(songs.get(num.intValue()));
                    }
                }
                list = arrayList;
            } else {
                list = songs;
            }
        }
        return list;
    }

    public int pauseRealTime() {
        SDKLogEx.getInstance().debug(TAG, "pauseRealTime");
        this.pauseRequested.set(true);
        int errorCodeForUI = this.playerManager.getPlayState();
        SDKLogEx.getInstance().info(TAG, "pauseRealTime nowState = " + errorCodeForUI);
        if (PlayStateHelper.isPlayingForUI(errorCodeForUI) || PlayStateHelper.isBufferingForUI(errorCodeForUI)) {
            this.playerManager.pauseRealTime();
            return 0;
        }
        if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            notifyBackEvent(PLAY_ERR_CANNOT_RESUME_OR_PAUSE, 0, "pauseRealTime");
        }
        return PLAY_ERR_CANNOT_RESUME_OR_PAUSE;
    }

    public List<SongInfomation> getPlayListPartially(int from, int to) {
        List<SongInfomation> arrayList;
        synchronized (this.lock) {
            SDKLog.debug(TAG, "getPlayListPartially, form " + from + " to " + to);
            List<SongInfomation> songs = this.playList.getPlayList();
            try {
                if (from >= 0) {
                    if (from <= to) {
                        if (to <= songs.size()) {
                            arrayList = songs.subList(from, to);
                        } else {
                            arrayList = songs.subList(from, songs.size());
                        }
                        return arrayList;
                    }
                }
                return new ArrayList<>();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getPlayListPartially");
                SDKLog.info(TAG, "getPlayListPartially error = " + e.getMessage());
                return new ArrayList<>();
            }
        }
    }

    public int play(int from) {
        int rst;
        this.pauseRequested.set(false);
        if (this.safeAnchor) {
            this.safeAnchor = false;
            SDKLogEx.getInstance().error(TAG, "play-->safeAnchor set to false");
            enableNextSafeAnchor("play");
            rst = safePlay(from);
        } else {
            SDKLogEx.getInstance().error(TAG, "play error safeAnchor == false");
            rst = PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
        }
        if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            notifyBackEvent(rst, 0, "play" + rst);
        }
        return rst;
    }

    public int getPlayListSize() {
        synchronized (this.lock) {
            return this.playList.size();
        }
    }

    public int playHigherQuality(int from) {
        int rst;
        try {
            this.pauseRequested.set(false);
            if (this.curSong == null) {
                return PLAY_ERR_NOSONGINFO;
            }
            if (this.curSong.isLocalType()) {
                SDKLog.warn(TAG, "playHQ--> local song ignore song:" + this.curSong.getName());
                return 0;
            }
            int currentQuality = getCurrentQuality();
            int rate = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().getBitRate(this.curSong);
            if (currentQuality == rate) {
                SDKLog.warn(TAG, "playHQ--> curRate == rate ignore curRate:" + currentQuality + " rate:" + rate);
                return 0;
            } else if (this.safeAnchor) {
                SDKLog.warn(TAG, "playHQ-->safeAnchor set to false");
                this.safeAnchor = false;
                enableNextSafeAnchor("playHigherQuality");
                rst = playSongLogic(this.curSong, 1005);
            } else {
                rst = PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playHigherQuality");
            SDKLog.exception(TAG, e);
            if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                notifyBackEvent(PLAY_ERR_CANNT_PLAY_OTHER, 0, "playHigherQuality");
            }
            return PLAY_ERR_CANNT_PLAY_OTHER;
        }
        if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            notifyBackEvent(rst, 0, "playHigherQuality");
        }
        return rst;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public final void stopAtPlayListEnd() {
        stopPlay();
        notifyEventChanged(7, 0, 0);
    }

    public SongInfomation getCurSong() {
        return this.curSong;
    }

    public final int playSongCore(@NonNull SongInfomation songInfomation) {
        this.playState = 1003;
        try {
            if (!songInfomation.isLocalType()) {
                setPlayRate(QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().getBitRate(songInfomation));
            }
            songInfomation.setNeedEncrypt(QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isEncryptedSong(songInfomation));
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playLogic");
            SDKLogEx.getInstance().error(TAG, "playLogic error =" + e.getMessage());
            QQPlayerServiceNew.restartMainService();
        }
        restorePositionForQuality(this.playFrom);
        int playSong = this.playerManager.play(songInfomation, this.playFrom);
        SDKLogEx.getInstance().info(TAG, "playLogic after mAudioPlayerManger play song = " + songInfomation + " playState = " + playSong);
        songInfomation.setNextSong(false);
        if (playSong == 22) {
            SDKLogEx.getInstance().error(TAG, "playLogic error stop fail");
            return 0;
        }
        if (playSong != 0) {
            SDKLogEx.getInstance().error(TAG, "playLogic error cause by playState = " + playSong);
            setErrorState();
            if (playSong != 66) {
                return playSong;
            }
            updateCurSong(songInfomation);
        }
        notifyPlaySongChanged();
        SDKLogEx.getInstance().info(TAG, "playLogic success time consuming = " + (System.currentTimeMillis() - lastPlayStartTime));
        return playSong;
    }

    public int getPlayState() {
        int state = this.playState;
        if (state == 1003) {
            return this.playerManager.getPlayState();
        }
        return state;
    }

    public final int playSongLogic(SongInfomation songInfomation, int from) {
        lastPlayStartTime = System.currentTimeMillis();
        if (songInfomation == null) {
            SDKLogEx.getInstance().error(TAG, "playLogic song is null");
            return PLAY_ERR_NOSONGINFO;
        }
        this.playFrom = from;
        final long key = songInfomation.getKey();
        PlayerScope.doOnBackground(() -> recordShuffleKey4Song(key));
        boolean isWifiNetWork = ApnManager.isWifiNetWork();
        boolean isNetworkAvailable = ApnManager.isNetworkAvailable();
        SDKLogEx.getInstance().info(TAG, "playLogic isWifiNetWork = " + isWifiNetWork + ", isNetworkAvailable = " + isNetworkAvailable + ", from = " + from);
        try {
            if (!this.has2g3gShown && ConfigPreferences.getInstance().isMobileFlowRemind() && !isWifiNetWork && isNetworkAvailable) {
                this.has2g3gShown = true;
                notifyBackEvent(PLAY_ERR_CHECK_2G_TOAST, 0, "2g3g(" + from + ")");
            }
            return playSongCore(songInfomation);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "playLogic");
            SDKLogEx.getInstance().error(TAG, "playLogic " + e.getMessage());
            return 10;
        }
    }

    public SongInfomation getPreSong() {
        SongInfomation songInfomation;
        int mode = this.playMode;
        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            songInfomation = getNextShuffleSong(false);
        } else {
            SDKLog.info(TAG, "[getPreSong]: play focus " + this.playFocus + ", play list size " + this.playList.size());
            PlayListInfo playListInfo = this.playList;
            if (this.playFocus == 0) {
                songInfomation = playListInfo.getSongByPos(playListInfo.size() - 1);
            } else {
                songInfomation = playListInfo.getSongByPos(this.playFocus - 1);
            }
        }
        return songInfomation;
    }

    public int playAt(int pos, int from) {
        return playPosSafe(pos, false, from, false);
    }

    public long getBufferedPosition() {
        return this.playerManager.getBufferLen();
    }

    public int playAtPos(int pos, int from, boolean shuffleNext) {
        return playPosSafe(pos, false, from, shuffleNext);
    }

    public final Boolean getRetryPlayNextSong() {
        Boolean retry = Boolean.TRUE;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
            if (specialNeedInterface != null) {
                retry = specialNeedInterface.isNetworkPlayAllowed();
            } else {
                SDKLog.debug(TAG, "[getRetryPlayNextSong]  ISpecialNeedInterface instance not obtained ");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getRetryPlayNextSong");
            SDKLog.warn(TAG, "[getRetryPlayNextSong]  e = " + Log.getStackTraceString(e));
        }
        return retry;
    }

    public final int playPosSafe(int pos, boolean isSafe, int from, boolean shuffleNext) {
        SDKLogEx.getInstance().info(TAG, "playPosSafe pos = " + pos + ", isSafe = " + isSafe + ", from = " + from + ", shuffleNext = " + shuffleNext + ", mPlayFocus = " + this.playFocus);
        this.pauseRequested.set(false);
        synchronized (this.lock) {
            if (pos < 0 || pos >= this.playList.size()) {
                notifyBackEvent(PLAY_ERR_PLAYPOS_ERR, 0, "playPosSafe PLAY_ERR_PLAYPOS_ERR");
                SDKLogEx.getInstance().error(TAG, "playPosSafe error cause by pos = " + pos + ", size = " + this.playList.size());
                return PLAY_ERR_PLAYPOS_ERR;
            }
        }
        if (pos == this.playFocus) {
            if (getPlayState() != 5 && getPlayState() != 501) {
                if (this.playerManager.isQuickSwitch() && from != 4003) {
                    SDKLogEx.getInstance().verbose(TAG, "playPosSafe same song");
                    return PLAY_ERR_THE_SAME_SONG;
                }
                int rst = 0;
                try {
                    rst = safePlay(from);
                    return rst;
                } finally {
                    SDKLogEx.getInstance().info(TAG, "playPosSafe after safePlay rst = " + rst);
                    if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                        notifyBackEvent(rst, 0, "play.." + rst);
                    }
                }
            }
            SDKLogEx.getInstance().info(TAG, "playPosSafe resume");
            return resume(true, 0);
        }
        SDKLogEx.getInstance().verbose(TAG, "[playPosSafe]  mPlayMode =  " + this.playMode + "  ------>3");
        int mode = this.playMode;
        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            this.playList.setPlayFocus(pos, shuffleNext);
        }
        SDKLogEx.getInstance().verbose(TAG, "[playPosSafe]   isSafe  =  " + isSafe + "--------->4");
        if (isSafe) {
            this.playFocus = pos;
            return safePlay(from);
        }
        int rst = 0;
        try {
            SDKLogEx.getInstance().error(TAG, "[playPosSafe] :safeAnchor = " + this.safeAnchor);
            if (!this.safeAnchor) {
                rst = PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
                return rst;
            }
            this.safeAnchor = false;
            SDKLogEx.getInstance().error(TAG, "[playPosSafe]--> set safeAnchor to false");
            enableNextSafeAnchor("playPosSafe");
            this.playFocus = pos;
            rst = safePlay(from);
            return rst;
        } finally {
            SDKLogEx.getInstance().info(TAG, "playPosSafe rst = " + rst);
            if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                notifyBackEvent(rst, 0, "play" + rst);
            }
        }
    }

    public final int getRetryPlayNum() {
        int retryNum = this.playList.isRadio() ? 5 : Integer.MAX_VALUE;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
            if (specialNeedInterface != null) {
                retryNum = specialNeedInterface.getCurrentBitrate();
            } else {
                SDKLog.debug(TAG, "[needStopRetryPlayNext]  ISpecialNeedInterface instance not obtained ");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "getRetryPlayNum");
            SDKLog.warn(TAG, "[needStopRetryPlayNext]  e = " + Log.getStackTraceString(e));
        }
        return retryNum;
    }

    public final boolean rebuildPlayFocus(boolean isShuffle, boolean isNext) {
        if (isNext && doneWithNextReadyToPlay()) {
            return true;
        }
        synchronized (this.lock) {
            int songPos = getSongPos(this.curSong);
            this.playFocus = songPos;
            SongInfomation songInfomation = this.curSong;
            SDKLog.debug(TAG, "rebuild play focus: " + this.playFocus + "---------- mCurSong = " + this.curSong + "radio:" + this.playList.isRadio());
            ArrayList<SongInfomation> arrayList = new ArrayList<>(this.playList.getPlayList());
            int steps = 0;
            if (arrayList.size() <= 0) {
                this.playFocus = 0;
            } else if (isShuffle) {
                for (SongInfomation ignored : arrayList) {
                    this.playFocus = this.playList.getNextShufflePlayPos(this.curSong, isNext);
                    if (checkCanPlay(this.playList.getSongByPos(this.playFocus))) {
                        return true;
                    }
                    this.playedPositions.add(this.playFocus);
                    if (steps > MAX_REBUILD_STEPS) {
                        this.playFocus = songPos;
                        this.curSong = songInfomation;
                        return false;
                    }
                    steps++;
                    this.curSong = this.playList.getSongByPos(this.playFocus);
                }
                return false;
            } else {
                int size = arrayList.size();
                if (this.playList.isRadio()) {
                    size = 5;
                }
                for (int index = 0; index < size; index++) {
                    if (isNext) {
                        this.playFocus++;
                        if (this.playFocus >= this.playList.size() || this.playFocus < 0) {
                            if (this.playList.isRadio()) {
                                int radioStart = this.playList.size() - 5;
                                if (radioStart < 0) {
                                    radioStart = 0;
                                }
                                this.playFocus = radioStart;
                            } else {
                                this.playFocus = 0;
                            }
                        }
                    } else {
                        this.playFocus--;
                        if (this.playFocus >= this.playList.size() || this.playFocus < 0) {
                            if (this.playList.isRadio()) {
                                this.playFocus = 0;
                            } else {
                                this.playFocus = this.playList.size() - 1;
                            }
                        }
                    }
                    if (checkCanPlay(this.playList.getSongByPos(this.playFocus))) {
                        return true;
                    }
                    this.playedPositions.add(this.playFocus);
                    if (steps > MAX_REBUILD_STEPS) {
                        this.playFocus = songPos;
                        this.curSong = songInfomation;
                        return false;
                    }
                    steps++;
                    this.curSong = this.playList.getSongByPos(this.playFocus);
                }
                SDKLog.debug(TAG, "After rebuild focus = " + this.playFocus);
                return false;
            }
        }
        return false;
    }

    public int getPlayerStatusCode() {
        PlayerManagerInterface playerManagerInterface = this.playerManager;
        if (playerManagerInterface != null) {
            return playerManagerInterface.getSessionId();
        }
        return 0;
    }

    public int resume(boolean needFade, int from) {
        this.pauseRequested.set(false);
        int rst = 0;
        try {
            int state = getPlayState();
            boolean isPausePending = getAudioPlayerManager().isPausePending();
            SDKLogEx.getInstance().info(TAG, "resume needFade = " + needFade + ", from = " + from + ", state = " + state + ", isPausePending = " + isPausePending);
            if (state != 5 && state != 501 && !isPausePending) {
                return rst;
            }
            synchronized (this.lock) {
                if (this.playList.size() == 0) {
                    rst = PLAY_ERR_NULLLIST;
                    return rst;
                }
            }
            if (this.curSong == null) {
                rst = PLAY_ERR_NOSONGINFO;
                return rst;
            }
            rst = this.playerManager.resume(needFade, from);
            return rst;
        } finally {
            if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                notifyBackEvent(rst, 0, "resume" + rst);
            }
            SDKLogEx.getInstance().info(TAG, "resume rst = " + rst);
        }
    }

    public boolean isShuffleListRebuild() {
        PlayListInfo playListInfo = this.playList;
        if (playListInfo != null) {
            return playListInfo.getShufffListRebuild();
        }
        return false;
    }

    public void resetPlayer() {
        PlayerManagerInterface playerManagerInterface = this.playerManager;
        if (playerManagerInterface != null) {
            playerManagerInterface.retryDownload();
        }
    }

    public List<String> getShufflePlayListStrings() {
        PlayListInfo playListInfo = this.playList;
        if (playListInfo != null) {
            List<Integer> shufflePlayList = playListInfo.getShufflePlayList();
            if (shufflePlayList != null && shufflePlayList.size() > 0) {
                List<String> arrayList = new ArrayList<>();
                for (Integer num : shufflePlayList) {
                    arrayList.add(String.valueOf(num));
                }
                return arrayList;
            }
        }
        return null;
    }

    public final int safePlay(int from) {
        SDKLogEx.getInstance().verbose(TAG, "safePlay-------->1  mPlayList size = " + this.playList.size());
        SongInfomation songByPos;
        synchronized (this.lock) {
            if (this.playList.size() == 0) {
                notifyEventChanged(2, 10, 0);
                return PLAY_ERR_NULLLIST;
            }
            SDKLogEx.getInstance().verbose(TAG, "safePlay------------------>2, mPlayFocus = " + this.playFocus);
            if (this.playFocus < 0 || this.playFocus >= this.playList.size()) {
                this.playFocus = 0;
            }
            songByPos = this.playList.getSongByPos(this.playFocus);
        }
        int playSong = playSongLogic(songByPos, from);
        SDKLogEx.getInstance().verbose(TAG, "safePlay ret = " + playSong);
        return playSong;
    }

    public int getShuffleFocus() {
        PlayListInfo playListInfo = this.playList;
        if (playListInfo != null) {
            return playListInfo.getShuffleFocus();
        }
        return 0;
    }

    public long seek(long time, boolean accurate, int from) {
        if (from == 104) {
            SDKLog.info(TAG, "seek from auto play");
            this.safeAnchor = true;
        }
        SDKLogEx.getInstance().info(TAG, "seek--> safeAnchor = " + this.safeAnchor + " from : " + from);
        return this.playerManager.seek((int) time, accurate);
    }

    public int getCurrentQuality() {
        return this.playerManager.getSongRate();
    }

    public void updateCurSong(SongInfomation songInfomation) {
        SongInfomation current = this.curSong;
        if (current == null || !current.equals(songInfomation)) {
            this.curSong = songInfomation;
        } else {
            this.curSong.setNeedEncrypt(songInfomation.isNeedEncrypt());
        }
    }

    public SongInfomation getSongByPos(int pos) {
        synchronized (this.lock) {
            return this.playList.getSongByPos(pos);
        }
    }

    public void setHas2g3gShown(boolean shown) {
        this.has2g3gShown = shown;
        SDKLog.debug(TAG, "mHasShow2g3g set : " + shown);
    }

    public int getSongPos(SongInfomation songInfomation) {
        synchronized (this.lock) {
            return this.playList.getSongPos(songInfomation);
        }
    }

    public void setPlayerPosition(long position) {
        this.playerManager.setInitialSeekPos(position);
    }

    public void appendPartialPlayList(PlayListInfo playListInfo) {
        if (this.partialPlayList == null) {
            this.partialPlayList = playListInfo;
        } else {
            this.partialPlayList.appendPlayList(playListInfo);
        }
        PlayListInfo partialList = this.partialPlayList;
        SDKLog.verbose(TAG, "mMusicPlayListSetPartially.size: " + (partialList == null ? "null" : partialList.size()));
    }

    public long getPlaybackPosition() {
        if (PlayStateHelper.isStopedForUI(getPlayState())) {
            return 0;
        }
        return this.playerManager.getTotalLen();
    }

    public int setPlayMode(int mode) {
        StringBuilder sb = new StringBuilder();
        sb.append("setPlayMode: ");
        sb.append(mode);
        sb.append(" playList size :");
        PlayListInfo playListInfo = this.playList;
        sb.append(playListInfo == null ? 0 : playListInfo.size());
        sb.append(", mPlayMode = ");
        sb.append(this.playMode);
        SDKLog.debug(TAG, sb.toString());
        int oldMode = this.playMode;
        if (oldMode == mode && mode != 0) {
            return oldMode;
        }
        if (mode == 0) {
            SDKLog.warn(TAG, "setPlayMode none");
        }
        int currentMode = this.playMode;
        if (currentMode != PLAY_MODE_LIST_SHUFFLE && currentMode != PLAY_MODE_LIST_SHUFFLE_REPEAT && (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT)) {
            synchronized (this.lock) {
                this.playList.rebuildShufflePlayList(this.curSong);
            }
        }
        this.playMode = verifyPlayMode(mode);
        notifyPlayModeChanged(this.playMode);
        synchronized (this.lock) {
            this.playFocus = this.playList.getSongPos(this.curSong);
        }
        PlayerScope.doOnBackground(() -> prefetchNextSongsLater());
        return this.playMode;
    }

    public void addPlayList(PlayListInfo playListInfo, int from) {
        addToList(playListInfo, -1, from);
    }

    public int gotoNextSong(boolean isNext, int from) {
        SDKLogEx.getInstance().info(TAG, "gotoNextSong isNext = " + isNext + ", from = " + from);
        this.pauseRequested.set(false);
        if (isRadioListAndForbidSwitchToPrev(isNext, from)) {
            SDKLogEx.getInstance().error(TAG, "isRadioListAndForbidSwitchToPrev");
            notifyBackEvent(PLAY_ERR_RADIO_NO_PREV, 0, "gotoNextSong playLogic err");
            return PLAY_ERR_RADIO_NO_PREV;
        }
        int rst;
        try {
            if (!this.safeAnchor) {
                SDKLogEx.getInstance().error(TAG, "gotoNextSong too often. isNext=" + isNext);
                return PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
            }
            if (this.playList.isRadio() && !isNext && this.playFocus == 0) {
                SDKLogEx.getInstance().verbose(TAG, "current isRadio, mPlayFocus=0 ");
                rst = PLAY_ERR_PLAYPOS_ERR;
            } else {
                this.safeAnchor = false;
                SDKLogEx.getInstance().error(TAG, "gotoNextSong-->safeAnchor set to false, from=" + from + ", isNext=" + isNext);
                enableNextSafeAnchor("gotoNextSong");
                int mode = this.playMode;
                if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                    rebuildPlayFocus(true, isNext);
                } else {
                    rebuildPlayFocus(false, isNext);
                }
                SDKLogEx.getInstance().debug(TAG, "gotoNextSong-->playMode:" + this.playMode + " playFocus:" + this.playFocus);
                SongInfomation songInfomation;
                synchronized (this.lock) {
                    try {
                        songInfomation = this.playList.getSongByPos(this.playFocus);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
                        SDKLogEx.getInstance().exception(TAG, "focus pos not in play list!!!", e);
                        return PLAY_ERR_SYSEXP;
                    }
                }
                if (songInfomation == null) {
                    SDKLogEx.getInstance().error(TAG, "gotoNextSong too often. isNext=" + isNext);
                    return PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
                }
                rst = playSongLogic(songInfomation, from);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "gotoNextSong");
            SDKLogEx.getInstance().exception(TAG, "gotoNextSong failed", e);
            return PLAY_ERR_SYSEXP;
        }
        if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            notifyBackEvent(rst, 0, "gotoNextSong PLAY_ERR_CANNT_PLAY_OTHER");
        }
        return rst;
    }

    public void setPlayRate(int rate) {
        this.playerManager.setSongBitRate(rate);
    }

    public void addToList(PlayListInfo playListInfo, int pos, int from) {
        if (playListInfo != null && playListInfo.size() > 0) {
            synchronized (this.lock) {
                if (pos < 0 || pos > this.playList.size()) {
                    pos = this.playList.size();
                }
                List<SongInfomation> addedSongs = playListInfo.getPlayList();
                if (QQMusicConfigNew.isNotificationEnabled()) {
                    for (int index = 0; index < addedSongs.size(); index++) {
                        SongInfomation songInfomation = addedSongs.get(index);
                        if (this.playList.containsSong(songInfomation)) {
                            songInfomation.setTmpPlayKey(String.valueOf(this.tmpPlayKeyCounter.getAndIncrement()));
                            MLog.debug(TAG, "addToList same song:" + songInfomation);
                        }
                    }
                }
                PlayListInfo currentList = this.playList;
                int mode = this.playMode;
                currentList.addToPlayList(addedSongs, pos, mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT);
                if (this.curSong != null) {
                    SDKLog.info(TAG, "addToList pos = " + pos + ", mCurSong = " + this.curSong + ", oldPlayFocus = " + this.playFocus);
                    this.playFocus = this.playList.getSongPos(this.curSong);
                }
                SDKLog.info(TAG, "addToList after newPlayFocs = " + this.playFocus);
            }
            notifyPlaylistChanged();
        }
    }

    public void flushPlayer() {
        this.playerManager.handleExit();
    }

    public final void setErrorState() {
        if (this.playState != 6) {
            this.playState = 6;
            notifyStateChanged(6);
        }
    }

    @Deprecated
    public void addSongAsNext(SongInfomation songInfomation, int from) {
        boolean added;
        ArrayList<SongInfomation> arrayList = new ArrayList<>();
        if (!this.playList.containsSong(songInfomation)) {
            arrayList.add(songInfomation);
            added = true;
        } else {
            added = false;
        }
        int mode = this.playMode;
        if (from != 13 && (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT)) {
            if (added) {
                PlayListInfo playListInfo = this.playList;
                playListInfo.addToPlayList(arrayList, playListInfo.size(), true);
            }
            this.playList.exchangeSong(getNextShufflePos(), getSongPos(songInfomation));
            notifyPlaylistChanged();
            return;
        }
        songInfomation.setNextSong(true);
        if (added) {
            this.playList.addToPlayList(arrayList, this.playFocus + 1, false);
        } else {
            this.playList.exchangeSong(this.playFocus + 1, getSongPos(songInfomation));
        }
        notifyPlaylistChanged();
    }

    public void restorePositionForQuality(int from) {
        if (from == 1005) {
            PlayerManagerInterface playerManagerInterface = this.playerManager;
            if (playerManagerInterface instanceof AudioPlayerManager) {
                ((AudioPlayerManager) playerManagerInterface).setLastPlayTime(getCurrentTime());
            }
        }
    }

    public void setVolume(float volume) {
        try {
            this.playerManager.setVolume(volume);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "setVolume");
            SDKLog.error(TAG, "setVolume vol = " + volume, e);
        }
    }

    public void addToNextReadyToPlay(SongInfomation songInfomation, int from, boolean playNext) {
        boolean allowed;
        SDKLog.info(TAG, "addToNextReadyToPlay songId = " + songInfomation + ", from = " + from + ", playNext = " + playNext);
        SongInfomation current = this.curSong;
        if (current != null && current.equals(songInfomation)) {
            return;
        }
        songInfomation.setNextSong(true);
        synchronized (this.lock) {
            int songPos = this.playList.getSongPos(songInfomation);
            if (songPos < 0) {
                this.playList.insert(this.playFocus + 1, songInfomation);
            } else {
                try {
                    allowed = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isBackgroundPlaybackAllowed();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "addToNextReadyToPlay");
                    MLog.error(TAG, "addToNextReadyToPlay", e);
                    allowed = false;
                }
                if (QQMusicConfigNew.isNotificationEnabled() && !allowed) {
                    songInfomation.setTmpPlayKey(String.valueOf(this.tmpPlayKeyCounter.getAndIncrement()));
                    this.playList.insert(this.playFocus + 1, songInfomation);
                    MLog.debug(TAG, "addToNextReadyToPlay same song:" + songInfomation);
                } else {
                    int focus = this.playFocus;
                    if (songPos < focus) {
                        this.playList.insert(focus + 1, songInfomation);
                        this.playList.delete(songPos);
                        this.playFocus--;
                        SDKLog.debug(TAG, "mPlayFocus change: " + this.playFocus);
                    } else if (songPos == focus + 1) {
                        this.playList.getSongByPos(songPos).setNextSong(true);
                    } else {
                        this.playList.delete(songPos);
                        this.playList.insert(this.playFocus + 1, songInfomation);
                    }
                }
            }
            int mode = this.playMode;
            if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                this.playList.updateShuffleListAfterAddToNext(this.playFocus + 1, songPos);
            }
        }
        notifyPlaylistChanged();
        if (playNext) {
            gotoNextSong(true, from);
        }
    }

    public final int loadPlayList(PlayListInfo playListInfo, SongInfomation songInfomation) {
        SDKLogEx.getInstance().verbose(TAG, "[initList] load2------------------>1");
        int rst = 0;
        try {
            SDKLogEx.getInstance().verbose(TAG, "initList load2------------------>2 playList size = " + playListInfo.size());
            if (playListInfo.size() == 0) {
                rst = PLAY_ERR_NULLLIST;
                return rst;
            }
            boolean isSameSongList;
            synchronized (this.lock) {
                isSameSongList = isSameSongList(this.playList.getPlayList(), playListInfo.getPlayList(), false);
                if (isSameSongList) {
                    if (playListInfo.equals(this.playList) && songInfomation != null && songInfomation.equals(this.curSong)) {
                        return PLAY_ERR_NONE_AND_NOPLAY;
                    }
                    SDKLogEx.getInstance().verbose(TAG, "initList load2------------------>3");
                    this.playList.copyPlayList(playListInfo);
                } else {
                    SDKLogEx.getInstance().verbose(TAG, "initList load2------------------>4");
                    boolean copyPlayList;
                    try {
                        copyPlayList = this.playList.copyPlayList(playListInfo);
                    } catch (NullPointerException e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "initList");
                        rst = PLAY_ERR_NULLLIST;
                        return rst;
                    }
                    if (!copyPlayList) {
                        rst = PLAY_ERR_NULLLIST;
                        return rst;
                    }
                }
            }
            notifyPlaylistChanged();
            this.playedPositions.clear();
            synchronized (this.lock) {
                SDKLogEx.getInstance().verbose(TAG, "initList load2------------------>5");
                if (songInfomation == null || !this.playList.containsSong(songInfomation)) {
                    int mode = this.playMode;
                    if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                        this.playList.rebuildShufflePlayList(null);
                    }
                    if (songInfomation != null) {
                        notifyEventChanged(6, 0, 0);
                    }
                    this.playFocus = 0;
                    this.curSong = this.playList.getSongByPos(0);
                } else {
                    if (!isSameSongList || !songInfomation.equals(this.curSong)) {
                        int mode = this.playMode;
                        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                            this.playList.rebuildShufflePlayList(songInfomation);
                        }
                        this.curSong = songInfomation;
                        this.playFocus = this.playList.getSongPos(songInfomation);
                    } else {
                        int mode = this.playMode;
                        if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                            this.playList.rebuildShufflePlayList(songInfomation);
                        }
                        this.playFocus = this.playList.getSongPos(this.curSong);
                    }
                }
            }
            return 0;
        } finally {
            if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                notifyBackEvent(rst, 0, "initList " + rst);
            }
        }
    }

    public boolean setVolumeRatio(float maxVolumeRatio) {
        PlayerManagerInterface playerManagerInterface = this.playerManager;
        if (playerManagerInterface == null) {
            SDKLog.info(TAG, "setVolumeRatio error maxVolumeRatio = " + maxVolumeRatio);
            return false;
        }
        playerManagerInterface.setVolumeRatio(maxVolumeRatio);
        return true;
    }

    @Override
    public void notifyBackEvent(int what, int subWhat, @Nullable String msg) {
        PlayEventListenerBridge.INSTANCE.notifyBackEvent(what, subWhat, msg);
    }

    @Override
    public void notifyBufferCompleted() {
        if (this.playMode != PLAY_MODE_ONESHOT_REPEAT) {
            SongInfomation nextSong = getNextSong();
            if (nextSong != null) {
                int rate;
                try {
                    nextSong.setCanPlay(QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().isUrlAvailable(nextSong));
                    rate = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().getBitRate(nextSong);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "notifyBufferCompleted");
                    SDKLog.info("RecentPlayInfo", "notifyEvent error =" + e.getMessage());
                    if (e instanceof DeadObjectException) {
                        QQPlayerServiceNew.restartMainService();
                    }
                    rate = 0;
                }
                this.playerManager.preLoad(nextSong, rate);
            }
        }
        PlayEventListenerBridge.INSTANCE.notifyBufferCompleted();
    }

    @Override
    public void notifyEvent(int what, int subWhat, int ex) {
        SDKLogEx.getInstance().verbose(TAG, "[PlayListManager] [notifyEvent] what = " + what + ",subWhat = " + subWhat + " ,ex = " + ex);
        PlayEventListenerBridge.INSTANCE.notifyEvent(what, subWhat, ex);
    }

    @Override
    public void notifyPlayEnd() {
        if (getRetryPlayNextSong()) {
            autoNext(false, 1001);
        }
        PlayEventListenerBridge.INSTANCE.notifyPlayEnd();
    }

    @Override
    public void notifyPlayError(int what, int subWhat, int ex) {
        if (ex == 12 || ex == 122 || ex == 123 || ex == 62) {
            isAutoNext();
        }
        if (ex == 5 && this.playFrom == 104 && !this.autoNextRetried && getRetryPlayNextSong()) {
            this.autoNextRetried = true;
            autoNext(true, this.playFrom);
        }
        notifyEventChanged(what, subWhat, ex);
    }

    @Override
    public void notifyPlayModeChanged(int mode) {
        PlayEventListenerBridge.INSTANCE.notifyPlayModeChanged(this.playMode);
    }

    @Override
    public void notifyPlaySeekComplete(int position) {
        PlayEventListenerBridge.INSTANCE.notifySeekComplete(position);
    }

    @Override
    public void notifyPlaySongChanged() {
        this.playerManager.onPlaySongChange(this.curSong);
        PlayEventListenerBridge.INSTANCE.notifyPlaySongChanged(this.curSong);
        PlayerScope.doOnBackground(() -> prefetchNextSongs());
    }

    @Override
    public void notifyPlaySoundEffectChange(Pair<Boolean, String> pair, Bundle bundle) {
        PlayEventListenerBridge.INSTANCE.notifyPlaySoundEffectChange(pair, bundle);
    }

    @Override
    public void notifyPlayStart() {
        this.autoNextRetried = false;
        PlayEventListenerBridge.INSTANCE.notifyPlayStart();
    }

    @Override
    public void notifyPlaylistChanged() {
        PlayEventListenerBridge.INSTANCE.notifyPlaylistChanged(getPlayListSnapshot());
    }

    @Override
    public void notifyStateChanged(int state) {
        if (state == 4 && this.playState == 6) {
            this.playState = 1003;
        }
        PlayEventListenerBridge.INSTANCE.notifyStateChange(state);
        if (PlayStateHelper.isPlayingForUI(state)) {
            MusicTherapyManager musicTherapyManager = MusicTherapyManager.INSTANCE;
            boolean isPausedState = musicTherapyManager.isPausedState();
            SDKLog.info(TAG, "isPlayingForUI state = " + state + ", and pause music therapy");
            if (!isPausedState) {
                musicTherapyManager.pause(3);
            }
            RegularPlayerManager.INSTANCE.pause(3);
        }
    }

    public final void autoNext(boolean fromError, int from) {
        if (fromError) {
            int mode = this.playMode;
            if (mode == PLAY_MODE_ONESHOT_REPEAT || mode == PLAY_MODE_ONESHOT) {
                stopPlay();
                SDKLogEx.getInstance().debug(TAG, "[autoNext] stop");
                return;
            }
            this.playedPositions.add(this.playFocus);
        }
        int mode = this.playMode;
        boolean playNext = true;
        if (((mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) && this.playList.checkShuffleListEnd()) || (this.playMode == PLAY_MODE_LIST_REPEAT && this.playFocus == this.playList.size() - 1)) {
            if (this.playedPositions.size() == this.playList.size()) {
                this.playedPositions.clear();
                stopAtPlayListEnd();
                SDKLogEx.getInstance().debug(TAG, "autoNext playListEnd");
                return;
            }
            this.playedPositions.clear();
        }
        SDKLogEx.getInstance().debug(TAG, "autoNext ----> mPlayMode: " + this.playMode);
        switch (this.playMode) {
            case PLAY_MODE_ONESHOT_REPEAT: {
                if (isPlayListEmpty()) {
                    SDKLogEx.getInstance().error(TAG, "autoNext oneshot repeat isNullPlayList");
                    return;
                }
                int size = getPlayListSize();
                int focus = this.playFocus;
                if (focus + 1 >= size) {
                    SDKLogEx.getInstance().error(TAG, "autoNext oneshot repeat nextPlayFocus >= size");
                    break;
                }
                try {
                    SongInfomation songByPos = this.playList.getSongByPos(focus + 1);
                    if (songByPos != null && songByPos.isNextSong()) {
                        this.playFocus++;
                        SDKLogEx.getInstance().info(TAG, "autoNet oneshot repeat mPlayFocus = " + this.playFocus + ", song = " + songByPos);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "autoNext");
                    SDKLogEx.getInstance().error(TAG, "autoNext oneshot repeat error e = " + e.getMessage());
                }
                break;
            }
            case PLAY_MODE_LIST_REPEAT:
                playNext = rebuildPlayFocus(false, true);
                break;
            case PLAY_MODE_LIST_SHUFFLE:
                synchronized (this.lock) {
                    if (this.playFocus == this.playList.size() - 1) {
                        stopAtPlayListEnd();
                        return;
                    }
                }
                playNext = rebuildPlayFocus(true, true);
                break;
            case PLAY_MODE_LIST_SHUFFLE_REPEAT:
                playNext = rebuildPlayFocus(true, true);
                break;
            default:
                stopAtPlayListEnd();
                return;
        }
        SDKLogEx.getInstance().debug(TAG, "autoNext ----> playFocus: " + this.playFocus + " playNext = " + playNext);
        String msg;
        int rst;
        if (playNext) {
            rst = playSongLogic(this.playList.getSongByPos(this.playFocus), from);
            msg = "autoNext playNext err";
        } else if (!ApnManager.isNetworkAvailable()) {
            msg = "autoNext playNext false and no network";
            rst = PLAY_ERR_NONETWORK;
        } else {
            msg = "";
            rst = 0;
        }
        if (rst != 0 && QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
            notifyBackEvent(rst, 0, msg);
        }
    }

    public final int initListThenPlay(SongInfomation songInfomation, int songPos, PlayListInfo playListInfo, int mode, int from) {
        SDKLogEx.getInstance().verbose(TAG, "initListThenPlay enter song = " + songInfomation + ", songPos = " + songPos + ", playList = " + playListInfo + ", playMode = " + mode + ", from = " + from + ", safeAnchor = " + this.safeAnchor);
        int rst = 0;
        try {
            this.pauseRequested.set(false);
            if (!this.safeAnchor && from != 106) {
                rst = PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
                return rst;
            }
            this.safeAnchor = false;
            enableNextSafeAnchor("initListThenPlay");
            if (playListInfo == null) {
                rst = PLAY_ERR_NULLLIST;
                return rst;
            }
            if (this.loadingList) {
                rst = playListInfo.size() > MAX_RADIO_LIST_SIZE ? PLAY_ERR_LIST_TOO_LONG_OTHER : PLAY_ERR_CANNT_PLAY_OTHER;
                return rst;
            }
            if (songInfomation == null && songPos >= 0 && songPos < playListInfo.size()) {
                songInfomation = playListInfo.getSongByPos(songPos);
            } else if (songInfomation == null) {
                songInfomation = playListInfo.size() > 0 ? playListInfo.getSongByPos(0) : null;
            }
            boolean equals;
            synchronized (this.lock) {
                equals = this.playList.equals(playListInfo);
                if (equals) {
                    this.playList.setPlayListTypeAndId(playListInfo.getPlayListType(), playListInfo.getPlayListTypeId());
                    songPos = this.playList.getSongPos(songInfomation);
                    setPlayMode(mode);
                } else if (playListInfo.size() > 0 && songInfomation != null) {
                    this.curSong = null;
                    setPlayMode(mode);
                    this.playList.setPlayListTypeAndId(playListInfo.getPlayListType(), playListInfo.getPlayListTypeId());
                    this.playList.setNeedCopyList(true);
                    this.playList.setBeforeCopyListSize(playListInfo.size());
                    this.playList.setOneSong(songInfomation);
                }
            }
            SDKLogEx.getInstance().info(TAG, "initListThenPlay songInfo = " + songInfomation + ", isSameList = " + equals + ", mPlayList = " + this.playList);
            if (equals) {
                rst = playPosSafe(songPos, true, from, mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT);
                return rst;
            }
            if (playListInfo.size() > 0 && songInfomation != null) {
                this.playFocus = playListInfo.getSongPos(songInfomation);
                SDKLogEx.getInstance().info(TAG, "initListThenPlay mPlayFocus = " + this.playFocus);
                rst = playSongLogic(songInfomation, from);
            } else {
                rst = PLAY_ERR_CHECK_LIST_IS_NULL;
            }
            if (playListInfo.size() > 1) {
                SongInfomation songToCopy = songInfomation;
                // The full list is copied off the calling thread
                PlayerScope.doOnPlaySupport(() -> copyListInBackground(playListInfo, songToCopy));
            } else {
                this.playList.setNeedCopyList(false);
                notifyPlaylistChanged();
                this.playedPositions.clear();
            }
            return rst;
        } finally {
            if (rst == 0) {
                SDKLogEx.getInstance().info(TAG, "initListThenPlay success");
            } else {
                SDKLogEx.getInstance().error(TAG, "initListThenPlay error rst = " + rst);
                if (QQPlayerServiceNew.isNotifyPlayListPlayErr()) {
                    notifyBackEvent(rst, 0, "initListThenPlay " + rst);
                }
            }
            this.partialPlayList = null;
        }
    }

    public final void prefetchVkeyUrls() {
        if (this.playList == null) {
            return;
        }
        ArrayList<SongInfomation> arrayList = new ArrayList<>();
        int mode = this.playMode;
        if (!isPlayFromRecover() && (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT)) {
            ArrayList<SongInfomation> nextShuffleSongs = (ArrayList<SongInfomation>) this.playList.getNextShufflePlaySongInfo(this.curSong, true, 4);
            if (nextShuffleSongs != null && nextShuffleSongs.size() > 0) {
                for (SongInfomation songInfomation : nextShuffleSongs) {
                    if (!songInfomation.isLocalMusic()) {
                        arrayList.add(songInfomation);
                    }
                }
            }
        } else {
            ArrayList<SongInfomation> songs;
            synchronized (this.lock) {
                songs = new ArrayList<>(this.playList.getPlayList());
            }
            int focus = this.playFocus;
            if (songs.size() == 0) {
                return;
            }
            int size = songs.size();
            int count = 0;
            for (int offset = 0; offset < size; offset++) {
                int pos = (focus + offset + 1) % size;
                if (pos < size) {
                    SongInfomation songInfomation = songs.get(pos);
                    if (!songInfomation.isLocalMusic()) {
                        if (count >= 4) {
                            break;
                        }
                        count++;
                        arrayList.add(songInfomation);
                    }
                }
            }
        }
        if (arrayList.size() > 0) {
            try {
                QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().prefetchUrls(arrayList);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "startPrefetchStrictVkeyUrl");
                SDKLog.exception(TAG, e);
            }
        }
    }

    public void clearNextSongFlags() {
        if (this.playList != null) {
            synchronized (this.lock) {
                for (SongInfomation songInfomation : this.playList.getPlayList()) {
                    songInfomation.setNextSong(false);
                }
            }
        }
    }

    public int initPlayList(PlayListInfo playListInfo, SongInfomation songInfomation, boolean isMustSamePlayList, int from) {
        SDKLogEx.getInstance().info(TAG, "initPlayList playList = " + playListInfo + ", mMusicPlayListSetPartially = " + this.partialPlayList + ", song = " + songInfomation + ", isMustSamePlayList = " + isMustSamePlayList + ", safeAnchor =  " + this.safeAnchor + ", from =  " + from);
        try {
            if (!this.safeAnchor && from != 104 && from != 106) {
                notifyBackEvent(PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL, 0, "initPlayList PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL");
                return PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL;
            }
            if (playListInfo == null) {
                playListInfo = this.partialPlayList;
            }
            if (playListInfo == null) {
                notifyBackEvent(PLAY_ERR_NULLLIST, 0, "initPlayList playList == null");
                return PLAY_ERR_NULLLIST;
            }
            synchronized (this.lock) {
                if (this.playList.equals(playListInfo) && isSameSongList(this.playList.getPlayList(), playListInfo.getPlayList(), false) && this.curSong != null && this.curSong.equals(songInfomation)) {
                    notifyBackEvent(PLAY_ERR_NONE_AND_NOPLAY, 0, "initPlayList PLAY_ERR_NONE_AND_NOPLAY");
                    return PLAY_ERR_NONE_AND_NOPLAY;
                }
            }
            if (isMustSamePlayList) {
                synchronized (this.lock) {
                    if (!this.playList.equals(playListInfo) || !isSameSongList(playListInfo.getPlayList(), this.playList.getPlayList(), true)) {
                        return PLAY_ERR_NONE_AND_NOPLAY;
                    }
                }
            }
            int loadPlayList = loadPlayList(playListInfo, songInfomation);
            if (loadPlayList == 0) {
                notifyPlaySongChanged();
            }
            return loadPlayList;
        } finally {
            this.partialPlayList = null;
        }
    }

    public final int stopPlay() {
        return stop(false);
    }

    public boolean checkCanPlay(SongInfomation songInfomation) {
        if (songInfomation == null) {
            SDKLog.warn(TAG, "checkCanPlay song == null");
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean isCurrentNetworkConnected = NetworkUtil.isCurrentNetworkConnected(UtilContext.getApp());
        try {
            boolean songCanPlay;
            if (isCurrentNetworkConnected) {
                songCanPlay = QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().isUrlAvailable(songInfomation);
            } else {
                songCanPlay = isSongLocallyCached(songInfomation);
            }
            boolean needBlockBeforePlay = needBlockBeforePlay(songInfomation);
            SDKLog.debug(TAG, "checkCanPlay duration = " + (System.currentTimeMillis() - currentTimeMillis) + ", song = " + songInfomation + ", songCanPlay = " + songCanPlay + ", isNetworkAvailable = " + isCurrentNetworkConnected + ", needBlockBeforePlay = " + needBlockBeforePlay);
            return songCanPlay || needBlockBeforePlay;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "checkCanPlay");
            SDKLog.warn(TAG, "checkCanPlay error = " + e.getMessage());
            return true;
        }
    }

    public int initAndPlay(PlayListInfo playListInfo, int from) {
        return initListThenPlay(null, -1, playListInfo, PLAY_MODE_LIST_REPEAT, from);
    }

    public int stop(boolean needFade) {
        boolean playerIsNull = getAudioPlayerManager().getPlayer() == null;
        int stopPlayer = stopPlayer(needFade);
        if (this.playState == 1003 && playerIsNull) {
            SDKLog.warn(TAG, "stop but player is null, return:PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL");
            stopPlayer = 63;
        } else {
            setErrorState();
        }
        return stopPlayer;
    }

    public boolean isSongLocallyCached(SongInfomation songInfomation) {
        int playerNowState = getPlayerNowState();
        return Util4File.isFileExists(PlayerUtil4File.checkPlaySongCachePath(songInfomation, playerNowState, this.playFrom == 1005)) || CacheSongManager.getInstance().isSongCached(songInfomation, playerNowState);
    }

    public int initListThenPlayAt(PlayListInfo playListInfo, int pos, int mode, int from) {
        return initListThenPlay(null, pos, playListInfo == null ? this.partialPlayList : playListInfo, mode, from);
    }

    public final int stopPlayer(boolean needFade) {
        this.playerManager.stop(needFade);
        return 0;
    }

    public int clearPlayList(boolean notify) {
        SDKLog.info(TAG, "[clearPlayList]: notify " + notify);
        stopAtPlayListEnd();
        synchronized (this.lock) {
            this.playList.clearList();
            this.playFocus = -1;
            this.curSong = null;
        }
        if (notify) {
            notifyPlaylistChanged();
        }
        return 0;
    }

    public int playListFromSong(PlayListInfo playListInfo, SongInfomation songInfomation, int from) {
        return initListThenPlay(songInfomation, 0, playListInfo == null ? this.partialPlayList : playListInfo, 0, from);
    }

    public void updateSongsInPlayList(PlayListInfo playListInfo, int from) {
        if (playListInfo != null && playListInfo.size() > 0) {
            for (SongInfomation songInfomation : playListInfo.getPlayList()) {
                this.playList.updateSongInPlayList(songInfomation);
            }
            if (from != 105) {
                notifyPlaylistChanged();
            }
        }
    }

    public void playFirstSong(PlayListInfo playListInfo) {
        if (playListInfo != null && playListInfo.size() > 0) {
            SongInfomation songByPos = playListInfo.getSongByPos(0);
            if (songByPos != null) {
                eraseSong(songByPos, true, true);
            }
        }
    }

    public final boolean isAutoNext() {
        SDKLogEx.getInstance().debug(TAG, "[isAutoNext]  playMode: " + this.playMode + " playFocus: " + this.playFocus);
        int mode = this.playMode;
        if (mode != PLAY_MODE_ONESHOT_REPEAT && mode != PLAY_MODE_ONESHOT) {
            this.playedPositions.add(this.playFocus);
            synchronized (this.lock) {
                int errSongNum = this.playedPositions.size();
                int songListNum = this.playList.size();
                int retryNum = getRetryPlayNum();
                if (retryNum < 0 || (errSongNum >= retryNum && retryNum > 0) || (errSongNum >= songListNum && retryNum == 0)) {
                    SDKLogEx.getInstance().debug(TAG, "[isAutoNext] isAutoNext stop play, errSongNum =" + errSongNum + " retryNum = " + retryNum + " songListNum = " + songListNum);
                    stopPlay();
                    if (errSongNum >= songListNum) {
                        notifyEventChanged(7, 0, 0);
                    }
                    return false;
                }
            }
            boolean playNext;
            switch (this.playMode) {
                case PLAY_MODE_LIST_REPEAT:
                    playNext = rebuildPlayFocus(false, true);
                    break;
                case PLAY_MODE_LIST_SHUFFLE:
                case PLAY_MODE_LIST_SHUFFLE_REPEAT:
                    playNext = rebuildPlayFocus(true, true);
                    break;
                default:
                    stopAtPlayListEnd();
                    return false;
            }
            SDKLogEx.getInstance().debug(TAG, "[isAutoNext] playFocus: " + this.playFocus + " playNext = " + playNext);
            if (playNext) {
                this.mainHandler.sendEmptyMessageDelayed(0, 100L);
            }
            return playNext;
        }
        stopPlay();
        return false;
    }

    public final int verifyPlayMode(int mode) {
        SDKLog.info(TAG, "verifyPlayMode playMode = " + mode);
        if (mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
            return mode;
        }
        if (mode == PLAY_MODE_LIST_REPEAT) {
            return mode;
        }
        if (mode == PLAY_MODE_ONESHOT_REPEAT) {
            return mode;
        }
        if (mode == PLAY_MODE_ONESHOT) {
            return mode;
        }
        return PLAY_MODE_LIST_REPEAT;
    }

    public final boolean doneWithNextReadyToPlay() {
        boolean done = false;
        try {
            synchronized (this.lock) {
                int nextPos = (this.playFocus + 1) % this.playList.size();
                SongInfomation songByPos = this.playList.getSongByPos(nextPos);
                if (songByPos != null && songByPos.isNextSong()) {
                    this.playFocus = nextPos;
                    this.curSong = songByPos;
                    int mode = this.playMode;
                    if (mode == PLAY_MODE_LIST_SHUFFLE || mode == PLAY_MODE_LIST_SHUFFLE_REPEAT) {
                        this.playList.add2PlayedSongList(songByPos);
                        this.playList.updateShuffleFocus(this.playFocus);
                    }
                    done = true;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "doneWithNextReadyToPlay");
            SDKLog.debug(TAG, "doneWithNextReadyToPlay:" + Log.getStackTraceString(e));
        }
        SDKLog.debug(TAG, "doneWithNextReadyToPlay:" + done);
        return done;
    }

    public boolean isPlayerReady() {
        return this.playerManager.isPlaying();
    }

    public final void enableNextSafeAnchor(String source) {
        SDKLog.info(TAG, "enableNextSafeAnchor " + source);
        HandlerThreadFactory.getOrStartThread("Play_HandlerThread").postTaskDelayed(() -> restoreSafeAnchor(source), 500L);
    }

    public boolean isCurSongNeedEncrypt() {
        SongInfomation songInfomation = this.curSong;
        if (songInfomation == null) {
            return false;
        }
        return songInfomation.isNeedEncrypt();
    }

    public void eraseSong(SongInfomation songInfomation, boolean notify, boolean needPlay) {
        this.playedPositions.clear();
        SDKLog.info(TAG, "erase");
        int songPos = getSongPos(songInfomation);
        if (songPos >= 0) {
            if (songInfomation != null && songInfomation.equals(this.curSong)) {
                boolean erase;
                synchronized (this.lock) {
                    erase = this.playList.erase(songPos);
                }
                if (erase) {
                    if (!PlayStateHelper.isPlayingForUI(getPlayState()) && getPlayState() != 101) {
                        int size;
                        synchronized (this.lock) {
                            size = this.playList.size();
                        }
                        int newFocus;
                        if (size > 0) {
                            synchronized (this.lock) {
                                newFocus = songPos % this.playList.size();
                            }
                        } else {
                            newFocus = -1;
                        }
                        this.playFocus = newFocus;
                        if (newFocus != -1) {
                            synchronized (this.lock) {
                                this.curSong = this.playList.getSongByPos(this.playFocus);
                            }
                        } else {
                            this.curSong = null;
                        }
                        stopPlay();
                        SDKLog.info(TAG, "erase stop " + this.playFocus);
                        if (notify) {
                            notifyPlaySongChanged();
                        }
                    } else {
                        stopPlay();
                        int size;
                        synchronized (this.lock) {
                            size = this.playList.size();
                        }
                        if (size <= 0) {
                            SDKLog.info(TAG, "erase size <=0");
                            this.playFocus = -1;
                            this.curSong = null;
                            if (notify) {
                                notifyPlaySongChanged();
                                notifyPlaylistChanged();
                            }
                            return;
                        }
                        int nextPos;
                        synchronized (this.lock) {
                            if (getPlayMode() != PLAY_MODE_LIST_REPEAT && getPlayMode() != PLAY_MODE_ONESHOT_REPEAT) {
                                nextPos = getNextShufflePos();
                            } else {
                                nextPos = songPos % this.playList.size();
                            }
                        }
                        SDKLog.info(TAG, "erase size = " + size + ", p = " + nextPos + ", needPlay = " + needPlay);
                        if (needPlay) {
                            playAtPos(nextPos, 4004, false);
                        }
                    }
                }
            } else {
                synchronized (this.lock) {
                    this.playList.erase(songPos);
                    this.playFocus = getSongPos(this.curSong);
                }
                SDKLog.info(TAG, "erase pos " + this.playFocus);
            }
            if (notify) {
                notifyPlaylistChanged();
            }
        } else {
            stopPlay();
            SDKLog.info(TAG, "erase pos = " + songPos);
        }
    }

    public boolean isPlayListEmpty() {
        boolean empty;
        synchronized (this.lock) {
            empty = this.playList == null || this.playList.size() <= 0;
        }
        return empty;
    }

    public void eraseSongs(ArrayList<SongInfomation> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int size = arrayList.size(); size > 0; size--) {
                SongInfomation songInfomation = arrayList.get(size - 1);
                eraseSong(songInfomation, false, songInfomation != null);
            }
            notifyPlaySongChanged();
            notifyPlaylistChanged();
        }
    }

    public boolean isOfflineList() {
        PlayListInfo playListInfo = this.playList;
        return playListInfo != null && playListInfo.isOfflinePlayList();
    }

    public void exit() {
        stopPlay();
        flushPlayer();
        try {
            SDKLog.info(TAG, " PlayListManager unregisterReceiver " + BroadcastAction.ACTION_SDCARD_REMOVED_FOR_PLAYER);
            appContext.unregisterReceiver(this.sdCardReceiver);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/PlayListManager", "exit");
        }
    }

    public boolean consumePauseRequest() {
        return this.pauseRequested.compareAndSet(true, false);
    }

    public final boolean isPlayFromRecover() {
        return this.playFrom == 106;
    }

    /** Reads the stored play mode again, as the constructor does, after the special-need handler changes. */
    public void reloadConfig() {
        if (QQMusicConfigNew.isNotificationEnabled()) {
            this.playMode = verifyPlayMode(MMKVSP.INSTANCE.getInt(PLAY_MODE_KEY, this.playMode));
        }
    }

    /** Asks the audio focus listener for focus; returns AUDIOFOCUS_REQUEST_GRANTED (1) or FAILED (0). */
    public int requestAudioFocus(boolean forPlayback, int streamType) {
        return AudioFocusListener.getInstance(appContext).requestAudioFocus() ? 1 : 0;
    }

    /** Replaces the given songs in the play list with these copies. */
    public void updateSongs(ArrayList<SongInfomation> songs) {
        if (songs == null) {
            return;
        }
        for (SongInfomation song : songs) {
            this.playList.updateSongInPlayList(song);
        }
    }
}

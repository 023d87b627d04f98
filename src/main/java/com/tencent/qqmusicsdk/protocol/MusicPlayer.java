/*
 * Acts as the client-side front for the player service reached through
 * QQMusicServiceHelper.playerService. Most public methods check isPlayerServiceOpen, forward the
 * call, and return a fallback value when the service is closed or a caught exception occurs. The
 * constructor builds one PlayEventListener and one ProgressInterface. init and
 * registerProgressInterface register them with the service, and they pass each callback on to the
 * registered EventListener, ErrorListener and ProgressMainInterface lists. Several callbacks
 * refresh cached fields (song, position, mode, state, playlist) before notifying, and getters such
 * as getPlayState, getPlayMode, getPlayPosition, getPlaySong and getPlaylist read that cache.
 * Expected order: getInstance, then init once the service is open, recordPlayerServiceHashCode
 * before handlePlayerProcessRestart, and destroy or programExit to undo the registrations.
 */
package com.tencent.qqmusicsdk.protocol;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IHandleUrlInterface;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.ProgressInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class MusicPlayer {
    private static final String TAG = "MusicPlayer";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile MusicPlayer sInstance;

    /**
     * Cached playlist; stays null until updateAll or updatePlaylist fills it. checkListChange
     * replaces it with a new object, updatePlaylist refills it in place, and clearPlaylist empties
     * it even when the service is closed.
     */
    private PlayListInfo mCurrPlaylist;

    /**
     * Cached song, always taken from playerService.getPreviousSong() by updateAll, updatePlaySong
     * and updatePlaylist; getPlaySong returns a new object built from it rather than this
     * reference.
     */
    private SongInfomation mCurrPlaySong;

    /**
     * Cached position refreshed only by updateAll, updatePlaySong and updatePlaylist;
     * getPlayPosition returns it, while getCurPlayPos asks the service each time.
     */
    private int mCurrPlayPosition;

    /**
     * Written only by updateAll and notifyPlayModeChanged, never by setPlayMode, so getPlayMode
     * shows a new mode only after the service reports it back.
     */
    private int mCurrPlayMode;

    /**
     * Written by updateAll and, through updatePlayState, by every notifyStateChanged callback.
     */
    private int mCurrPlayState;
    /**
     * Zero means recordPlayerServiceHashCode has not run yet; handlePlayerProcessRestart treats
     * that as the first start and returns without notifying.
     */
    private int mPrePlayerServiceHashCode = 0;

    /**
     * Guards only mProgressMainInterfaces; the event, error and restart listener lists are read
     * and changed without any lock.
     */
    private final Object mProgressMainListenerLock = new Object();

    /**
     * Plain lists with no duplicate check: a listener added twice is called twice per event, and
     * listeners are called in the order they were added.
     */
    private final ArrayList<EventListener> mEventListener;
    private final ArrayList<ErrorListener> mErrorListener;

    private final ArrayList<ProgressMainInterface> mProgressMainInterfaces;

    private final ArrayList<OnPlayerProcessRestartListener> mPlayerProcessRestartListener;

    /**
     * Kept as a single final instance so destroy can remove exactly the object that init added to
     * the service.
     */
    private final PlayEventListener mPlayEventListener;

    /**
     * True once addProgressListener has succeeded; it lets registerProgressInterface(false) skip
     * re-registering, and destroy resets it.
     */
    private boolean interfaceSet;

    /**
     * Builds the two service-facing callbacks; they do nothing until init and
     * registerProgressInterface attach them to the service.
     */
    public MusicPlayer() {
        mEventListener = new ArrayList<EventListener>();
        mErrorListener = new ArrayList<ErrorListener>();
        mProgressMainInterfaces = new ArrayList<ProgressMainInterface>();
        mPlayerProcessRestartListener = new ArrayList<OnPlayerProcessRestartListener>();
        interfaceSet = false;
        mPlayEventListener = new PlayEventListener() {

            // Tells every EventListener the seek position first, then may resume playback, so
            // listeners see the seek before any resulting state change.
            @Override
            public void notifyPlaySeekComplete(int playPos) {
                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onSeekChange(playPos);
                }
                // A seek made while the UI shows paused restarts playback with fade-in, unless
                // QQMusicConfigNew.isKeepPauseAfterSeek() asks to stay paused.
                if (PlayStateHelper.isPausedForUI()) {
                    if (!QQMusicConfigNew.isKeepPauseAfterSeek()) {
                        resume(true);
                    }
                }
            }

            // Reported to ErrorListeners with errorType 1; the play position is passed as the
            // string argument, so 3200 arrives as "3200".
            @Override
            public void notifyPlayError(int errUnified, int errUnknowType, int playPos) {
                for (Iterator<ErrorListener> iterator = mErrorListener.iterator();
                        iterator.hasNext();) {
                    ErrorListener errorListener = iterator.next();
                    errorListener.onError(1, errUnified, errUnknowType, String.valueOf(playPos));
                }
            }

            @Override
            public void notifyPlayEnd() {
            }

            // Reported with errorType 2, and the service's error string is passed through
            // unchanged as errStr.
            @Override
            public void notifyBackEvent(int playerErrorNumber, int playerExtra, String errorStr) {
                for (Iterator<ErrorListener> iterator = mErrorListener.iterator();
                        iterator.hasNext();) {
                    ErrorListener errorListener = iterator.next();
                    errorListener.onError(2, playerErrorNumber, playerExtra, errorStr);
                }
            }

            // The cached state is written before listeners run, so a listener that calls
            // getPlayState inside onPlayStateChange already gets the new value.
            @Override
            public void notifyStateChanged(int state) {
                SDKLog.logDebug(TAG, "notifyStateChanged state: " + state);
                SDKLog.logInfo(TAG, "notifyStateChanged befor updatePlayState ==> " + state
                        + ", mEventListener.size = " + mEventListener.size());
                updatePlayState(state);
                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onPlayStateChange(state);
                }
            }

            // updatePlaySong refreshes the cached song and position before listeners run; its
            // playlist size check may be handed to PlayerScope instead of running here, depending
            // on configuration.
            @Override
            public void notifyPlaySongChanged() {
                SDKLog.logDebug(TAG, "song change");
                updatePlaySong();
                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onPlaySongChange();
                }
            }

            @Override
            public void notifyPlayStart() {
                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onPlayStart();
                }
            }

            // The mode is cached before onPlayModeChange fires, so listeners reading getPlayMode
            // see the new mode.
            @Override
            public void notifyPlayModeChanged(int playMode) {
                SDKLog.logDebug(TAG, "notifyPlayModeChanged(), new playMode: " + playMode);
                mCurrPlayMode = playMode;

                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onPlayModeChange();
                }
            }

            // The playlist, current song and position are re-read from the service before
            // onPlayListChange is sent.
            @Override
            public void notifyPlaylistChanged() {
                SDKLog.logDebug(TAG, "list change");
                updatePlaylist();
                for (Iterator<EventListener> iterator = mEventListener.iterator();
                        iterator.hasNext();) {
                    EventListener eventListener = iterator.next();
                    eventListener.onPlayListChange();
                }
            }

            @Override
            public void notifyBufferCompleted() {
            }

            // Only event 5 reaches ErrorListeners, as errorType 1 with the event code as
            // errUnified, arg1 as errUnknowType and arg2 turned into a string; every other event
            // is dropped here.
            @Override
            public void notifyEvent(int event, int arg1, int arg2) {
                if (event == 5) {
                    for (Iterator<ErrorListener> iterator = mErrorListener.iterator();
                            iterator.hasNext();) {
                        ErrorListener errorListener = iterator.next();
                        errorListener.onError(1, event, arg1, String.valueOf(arg2));
                    }
                }
            }

            // Passes the effect state pair and bundle to each EventListener unchanged, without
            // touching any cached field.
            @Override
            public void notifyPlaySoundEffectChange(@NotNull Pair<Boolean, String> state, @NotNull Bundle bundle) {
                for (Iterator<EventListener> iterator = mEventListener.iterator(); iterator.hasNext(); ) {
                    EventListener eventListener = iterator.next();
                    eventListener.onAudioEffectEventChange(state, bundle);
                }
            }
        };
        // Progress ticks are copied to every ProgressMainInterface while holding
        // mProgressMainListenerLock, so adding or removing a listener waits until the loop
        // finishes.
        mProgressInterface = new ProgressInterface() {
            public void progressChanged(long currPlayTime, long totalTime, long bufferLength,
                    long totalLength) {
                synchronized (mProgressMainListenerLock) {
                    for (int i = 0; i < mProgressMainInterfaces.size(); i++)
                        try {
                            mProgressMainInterfaces.get(i).progressChanged(currPlayTime, totalTime,
                                    bufferLength, totalLength);
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer$2",
                                    "progressChanged");
                            SDKLog.logError(TAG, e.getMessage());
                        }
                }
            }
        };
    }

    /**
     * Gets the four progress values exactly as the service reports them, on the service callback's
     * thread, while mProgressMainListenerLock is held.
     */
    public interface ProgressMainInterface {
        public void progressChanged(long currPlayTime, long totalTime, long bufferLength,
                long totalLength);
    }

    /**
     * errorType is 1 for play errors and for event 5 from notifyEvent, and 2 for back events; the
     * meaning of errStr depends on which of these sent it.
     */
    public interface ErrorListener {
        void onError(int errorType, int errUnified, int errUnknowType, String errStr);
    }

    /**
     * Callbacks fan out from mPlayEventListener; for song, list, state and mode changes the cached
     * fields are refreshed before the matching method is called.
     */
    public interface EventListener {

        void onPlaySongChange();

        void onPlayListChange();

        void onPlayStateChange(int playState);

        void onPlayModeChange();

        void onSeekChange(int playPos);

        void onPlayStart();

        void onAudioEffectEventChange(@NotNull Pair<Boolean, String> effect, @NotNull Bundle bundle);
    }

    /**
     * Called by handlePlayerProcessRestart only after it finds a new service object and
     * isAutoPlay() returns true.
     */
    public interface OnPlayerProcessRestartListener {
        void onPlayerProcessRestart();
    }

    /**
     * Assigned once in the constructor; destroy removes the same object from the service that
     * registerProgressInterface added.
     */
    private ProgressInterface mProgressInterface;

    /**
     * The unlocked null check keeps later calls cheap; the second check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {

                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    /**
     * 应该在APP退出时调用，清除数据
     */
    public static void programExit() {
        // destroy unregisters this instance's callbacks from the service; clearing the reference
        // afterwards makes the next getInstance build a fresh instance with empty listener lists.
        if (null != sInstance) {
            sInstance.destroy();
        }
        sInstance = null;
    }

    /**
     * Reloads every cached field from the service in one pass, and the playlist is always a new
     * PlayListInfo. When the service is closed nothing changes, and an exception part-way leaves
     * the fields set before it updated and the rest stale.
     */
    private void updateAll() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlaySong = QQMusicServiceHelper.playerService.getPreviousSong();
                List<SongInfomation> curPlayList = MusicPlayerUtil.getPlayList();
                PlayListInfo newPlayListInfo = new PlayListInfo();
                newPlayListInfo.setPlayList(curPlayList);
                mCurrPlaylist = newPlayListInfo;
                mCurrPlayMode = QQMusicServiceHelper.playerService.getPlayMode();
                mCurrPlayState = QQMusicServiceHelper.playerService.getPlayState();
                mCurrPlayPosition = QQMusicServiceHelper.playerService.getCurPlayPos();
                MLog.logDebug(TAG, "[updateAll] mCurrPlayState = " + mCurrPlayState);
            } else {
                MLog.i(TAG, "[updateAll] QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updateAll");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Refreshes the cached position and song, then compares playlist sizes. The song-change
     * callback relies on this so listeners can read getPlaySong right away.
     */
    private void updatePlaySong() {
        try {
            MLog.logDebug(TAG, "updatePlaySong");
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlayPosition = QQMusicServiceHelper.playerService.getCurPlayPos();
                mCurrPlaySong = QQMusicServiceHelper.playerService.getPreviousSong();
                if (mCurrPlaySong != null) {
                    MLog.logDebug(TAG, "mCurrPlaySong: " + mCurrPlaySong + ", mCurrPlayPosition: "
                            + mCurrPlayPosition);
                } else {
                    MLog.logDebug(TAG, "mCurrPlaySong is null!");
                }
                // The size check runs on the calling thread if either config flag is set; only
                // when both are false is it passed to PlayerScope.doOnPlaySupport.
                if (!QQMusicConfigNew.isCheckListOnCallerThread() && !QQMusicConfigNew.isCheckListSync()) {
                    PlayerScope.doOnPlaySupport(MusicPlayer.this::checkListChange);
                } else {
                    checkListChange();
                }
            } else {
                MLog.i(TAG, "updatePlaySong QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlaySong");
            SDKLog.d(TAG, e);
        }
    }

    /**
     * Only stores the reported state; the try only ensures logging cannot throw out of the service
     * callback.
     */
    private void updatePlayState(int state) {
        try {
            MLog.logDebug(TAG, "updatePlayState what = " + state);
            mCurrPlayState = state;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlayState");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Refreshes the position, song and list together, so a list change never leaves the cached
     * position pointing into the old list.
     */
    private void updatePlaylist() {
        try {
            MLog.logDebug(TAG, "updatePlaylist");
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlayPosition = QQMusicServiceHelper.playerService.getCurPlayPos();

                mCurrPlaySong = QQMusicServiceHelper.playerService.getPreviousSong();

                List<SongInfomation> curPlayList = MusicPlayerUtil.getPlayList();
                MLog.logDebug(TAG, "mCurrPlayPosition: " + mCurrPlayPosition);
                if (mCurrPlaySong != null) {
                    MLog.logDebug(TAG,
                            "mCurrPlaySong: " + mCurrPlaySong.getName() + ", id:"
                                    + mCurrPlaySong.getId());
                }
                MLog.logInfo(TAG, "updatePlayList newPlayList : "
                        + (null != curPlayList ? curPlayList.size() : "null"));
                // The existing PlayListInfo is reused and refilled rather than replaced, unlike
                // updateAll and checkListChange, which swap in a new object.
                if (null == mCurrPlaylist) {
                    MLog.i(TAG, "mCurrPlaylist is null! New one");
                    mCurrPlaylist = new PlayListInfo();
                }
                mCurrPlaylist.setPlayList(curPlayList);
            } else {
                MLog.i(TAG, "updatePlaylist QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlaylist");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * 本地播放列表大小与播放服务不一致时重新获取播放列表
     */
    private void checkListChange() {
        // Only a size difference triggers a refetch, so a list that changed content but kept its
        // length is not reloaded. A null cached list is left as is. There is no
        // isPlayerServiceOpen check, so a missing service shows up as an exception, which the
        // catch logs.
        try {
            int curSize = QQMusicServiceHelper.playerService.getPlayListSize();
            if (null != mCurrPlaylist) {
                int listSize = mCurrPlaylist.size();
                if (curSize != listSize) {
                    List<SongInfomation> curPlayList = MusicPlayerUtil.getPlayList();
                    PlayListInfo newPlayListInfo = new PlayListInfo();
                    newPlayListInfo.setPlayList(curPlayList);
                    MLog.logInfo(TAG, "playlist change! newPlayList: " + newPlayListInfo.size());
                    mCurrPlaylist = newPlayListInfo;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "checkListChange");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Forces a fresh addProgressListener (refresh = true) on every call before storing the
     * listener. Null listeners and ones already present are ignored, so each listener gets a tick
     * once.
     */
    public void addProgressInterface(ProgressMainInterface progressInterface) {
        registerProgressInterface(true);
        synchronized (mProgressMainListenerLock) {
            if (progressInterface != null && !mProgressMainInterfaces.contains(progressInterface))
                mProgressMainInterfaces.add(progressInterface);
        }
    }

    /**
     * Wraps the single song in a new PlayListInfo and adds it at playPosition; the cached playlist
     * is updated only when the service later reports notifyPlaylistChanged.
     */
    public void addSong(SongInfomation songInfomation, int playPosition) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                PlayListInfo playListInfo = new PlayListInfo();
                playListInfo.setPlayList(songInfomation);
                QQMusicServiceHelper.playerService.addToPlayList(playListInfo, playPosition);
            } else {
                MLog.i(TAG, "addSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "addSong");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Passes -1 as the insert position, which makes the three-argument addSongList append each
     * batch with addToPlayList instead of inserting it.
     */
    public void addSongList(ArrayList<SongInfomation> songInfomations, int pos) {
        addSongList(songInfomations, -1, pos);
    }

    /**
     * Forwards the song, position and idle flag unchanged; exceptions are logged and dropped.
     */
    public void addToNext(SongInfomation songInfomation, int pos, boolean idle) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.addToNext(songInfomation, pos, idle);
            } else {
                MLog.i(TAG, "addSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "addToNext");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Has no try, so any exception from the service call reaches the caller; when the service is
     * closed nothing happens.
     */
    public void clearCache() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.clearCache();
        }
    }

    /**
     * The local cache is emptied before the service call, so getPlaylist shows an empty list even
     * when the service is closed or clearPlayList fails.
     */
    public void clearPlaylist() {
        try {
            if (null != mCurrPlaylist) {
                mCurrPlaylist.clearList();
            }
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.clearPlayList(true);
            } else {
                MLog.i(TAG, "clearPlaylist: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "clearPlaylist");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Same as clearPlaylist except that it passes false instead of true to clearPlayList.
     */
    public void clearPlaylistWithoutNotify() {
        try {
            if (null != mCurrPlaylist) {
                mCurrPlaylist.clearList();
            }
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.clearPlayList(false);
            } else {
                MLog.i(TAG, "clearPlaylist: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer",
                    "clearPlaylistWithoutNotify");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Same service call as deleteSong(ArrayList) but without the try or the closed-service log, so
     * exceptions reach the caller.
     */
    public void delSongs(ArrayList<SongInfomation> deleteSongs) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.deleteSongs(deleteSongs);
        }
    }

    public void deleteNotification() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.initialize();
        }
    }

    /**
     * Removes one song through the service; the cached playlist is not touched here and changes
     * only when the service calls back.
     */
    public void deleteSong(SongInfomation songInfomation) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.removeSong(songInfomation);
            } else {
                MLog.i(TAG, "deleteSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "deleteSong");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Unregisters both service callbacks and clears interfaceSet. The EventListener,
     * ErrorListener, progress and restart lists are kept, so a later init delivers events to them
     * again.
     */
    public void destroy() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.removePlayListener(mPlayEventListener);
            QQMusicServiceHelper.playerService.removeProgressListener(mProgressInterface);
        }
        interfaceSet = false;
    }

    /**
     * Returns null when the service is closed; exceptions from the service are not caught.
     */
    public AudioInformation getAudioInformation(String parameter) {
        AudioInformation audioInfo = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            audioInfo = QQMusicServiceHelper.playerService.getAudioInformation(parameter);

        return audioInfo;
    }

    /**
     * Returns 0 when the service is closed; exceptions are not caught.
     */
    public int getAudioSessionId() {
        int id = 0;
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            id = QQMusicServiceHelper.playerService.getAudioSessionId();

        return id;
    }

    /**
     * Returns 0 both when the service is closed and when the call throws, so callers cannot tell
     * those cases apart from an empty buffer.
     */
    public long getBufferLength() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getBufferLength();
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getBufferLength");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * @return 注意可能为null
     */
    public PlayListInfo getCurPlayList() {
        // Goes through the singleton rather than this object, so it reads the shared instance's
        // cache and may return null before any playlist has been loaded.
        return getInstance().getPlaylist();
    }

    /**
     * Asks the service directly instead of the cache; -1 means the service is closed or the call
     * failed.
     */
    public int getCurPlayPos() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getCurPlayPos();
            } else {
                MLog.i(TAG, "getCurPlayPos: QQPlayerServiceNew is not open!!");
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurPlayPos");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurPlayPos");
            SDKLog.logError(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * @return 注意可能为null
     */
    public SongInfomation getCurSong() {
        // Reads the live song from the service, unlike getPlaySong, which answers from the cached
        // copy; exceptions are not caught.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.getCurSong();
        } else {
            return null;
        }

    }

    /**
     * {@link #getCurrTimeExact()}
     */
    public long getCurrTime() {
        return getCurrTimeExact();
    }

    /**
     * 单位是毫秒（千分之一秒）
     */
    public long getCurrTimeExact() {
        // Both a closed service and a failed call give 0, the same as the very start of a track.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getSystemTime();
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurrTimeExact");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 当前播放歌曲时间,单位是秒
     */
    public long getCursongTime() {
        // Converts the millisecond value from getSystemTime to whole seconds by integer division,
        // so 125400 ms gives 125.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                long currTime = QQMusicServiceHelper.playerService.getSystemTime();
                return currTime / 1000;
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCursongTime");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Returns null when the service is closed; the service call is not wrapped in a try.
     */
    public SongInfomation getNextSong() {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.getNextSong()
                : null;
    }

    /**
     * Cached value; it can lag behind setPlayMode until the notifyPlayModeChanged callback
     * arrives.
     */
    public int getPlayMode() {
        return mCurrPlayMode;
    }

    public int getPlayPosition() {
        return mCurrPlayPosition;
    }

    /**
     * Both branches use getSongBitRate when the service is open, but this one falls back to 96
     * where getSongBitRate falls back to -1.
     */
    public int getPlayQuality() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.getSongBitRate();
        }
        return 96;
    }

    /**
     * @return 注意可能为null
     */
    public SongInfomation getPlaySong() {
        // Builds a new SongInfomation with the same id and fills it with copyFrom, so callers get
        // a separate object from the cached field.
        if (null != mCurrPlaySong) {
            SongInfomation songInfomation = new SongInfomation(mCurrPlaySong.getId());
            songInfomation.copyFrom(mCurrPlaySong);
            return songInfomation;
        }
        return null;
    }

    /**
     * Unlike getPlaylist, this returns whatever mCurrPlaylist.getPlayList() returns, without
     * building a new PlayListInfo first.
     */
    public List<SongInfomation> getPlaySongList() {
        if (mCurrPlaylist != null) {
            return mCurrPlaylist.getPlayList();
        }
        return null;
    }

    public int getPlayState() {
        return mCurrPlayState;
    }

    /**
     * @return 注意可能为null
     */
    public PlayListInfo getPlaylist() {
        // Returns a new PlayListInfo filled by copyPlayList from the cache, or null before the
        // first load.
        if (mCurrPlaylist != null) {
            PlayListInfo playListInfo = new PlayListInfo();
            playListInfo.copyPlayList(mCurrPlaylist);
            return playListInfo;
        }
        return null;
    }

    /**
     * Uses the service's getLastSong; null when the service is closed, and exceptions are not
     * caught.
     */
    public SongInfomation getPreSong() {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService
                .getLastSong() : null;
    }

    /**
     * Uses the service's getCurrentPosition rather than getSystemTime, which the getCurrTime
     * methods use; 0 when closed or on failure.
     */
    public long getRealCurrTime() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getCurrentPosition();
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getRealCurrTime");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * false covers three cases: service closed, call failed, or the service answered false.
     */
    public boolean getShuffleListRebuild() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.playerService.getShuffleListRebuild();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShuffleListRebuild");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Converts the service's string indices to integers, so ["3","0","2"] becomes [3, 0, 2]. An
     * empty or null list gives null, not an empty list.
     */
    public ArrayList<Integer> getShufflePlayList() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                ArrayList<Integer> realList;
                // The unchecked cast assumes the service returns an ArrayList of strings; any
                // other type throws ClassCastException, which the catch turns into a null result.
                ArrayList<String> list = (ArrayList<String>) QQMusicServiceHelper.playerService.getShufflePlayList();
                if (list != null && list.size() > 0) {
                    realList = new ArrayList<Integer>();
                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        // Any entry that is not a valid integer makes parseInt throw, and the
                        // catch then discards the whole list and the method returns null.
                        realList.add(Integer.parseInt(iterator.next()));
                    }
                    return realList;
                } else {
                    return null;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShufflePlayList");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * 0 is returned both for a closed service or failure and for a genuine first position.
     */
    public int getShufflePosition() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.playerService.getShufflePosition();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShufflePosition");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Returns -1 when the service is closed; exceptions are not caught.
     */
    public int getSongBitRate() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.getSongBitRate();
        }
        return -1;
    }

    /**
     * Returns null when the service is closed, the call fails, or the service has no song at pos.
     */
    public SongInfomation getSongByPos(int pos) {
        SongInfomation result = null;
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                result = QQMusicServiceHelper.playerService.getSongAt(pos);
            } else {
                MLog.i(TAG, "setPlayMode: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getSongByPos");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getSongByPos");
            SDKLog.logError(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 0 when the service is closed or the call fails.
     */
    public long getTotalLength() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getTotalLength();
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getTotalLength");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Returns the service's getDuration; 0 when the service is closed or the call fails.
     */
    public long getTotalTime() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.getDuration();
            } else {
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getTotalTime");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Compares the current playerService object's hashCode with the one saved by
     * recordPlayerServiceHashCode; a different non-zero value counts as a new service. It reads
     * playerService without checking isPlayerServiceOpen, so the service reference must be set
     * when this is called. The saved value is not updated here.
     */
    public void handlePlayerProcessRestart() {
        if (mPrePlayerServiceHashCode == 0) {
            SDKLog.logInfo(TAG, "handlePlayerProcessRestart is player process first time init");
            return;
        }

        int curPlayerProcessHashCode = QQMusicServiceHelper.playerService.hashCode();
        if (curPlayerProcessHashCode == 0) {
            SDKLog.logError(TAG, "handlePlayerProcessRestart curPlayerProcessHashCode == 0");
            return;
        }
        if (curPlayerProcessHashCode == mPrePlayerServiceHashCode) {
            SDKLog.logError(TAG, "handlePlayerProcessRestart player process not change");
            return;
        }
        // Restart listeners are told only when isAutoPlay() returns true; otherwise the restart is
        // just logged.
        boolean isListNull = QQMusicServiceHelper.playerService.isAutoPlay();
        if (isListNull) {
            SDKLog.logError(TAG, "handlePlayerProcessRestart notify player process restart");

            for (OnPlayerProcessRestartListener listener : mPlayerProcessRestartListener) {
                if (null != listener) {
                    listener.onPlayerProcessRestart();
                }
            }
        } else {
            SDKLog.logError(TAG, "handlePlayerProcessRestart playList is not null");
        }

    }

    /**
     * Adds the event callback only when the service is open, then calls updateAll, which does its
     * own open check. Progress ticks need a separate registerProgressInterface or
     * addProgressInterface.
     */
    public void init() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.addPlayListener(mPlayEventListener);
            MLog.logInfo(TAG, "MusicPlayer is inited mPrePlayerProcessHashCode = "
                    + mPrePlayerServiceHashCode);
        }

        updateAll();
    }

    /**
     * Passes every argument to MusicPlayerUtil.initPlayList unchanged; this class keeps no state
     * for it.
     */
    public void initPlayListAndPos(List<SongInfomation> playList, SongInfomation song,
            List<Integer> shuffleList, int playPosition, int shufflePositon, long seekPos) {
        MusicPlayerUtil.initPlayList(playList, song, shuffleList, playPosition, shufflePositon,
                seekPos);
    }

    /**
     * false when the service is closed or the call throws, as well as when the service answers
     * false.
     */
    public boolean isFinishDownload() {
        boolean isFinish = false;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                isFinish = QQMusicServiceHelper.playerService.isFinishDownload();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isFinishDownload");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return isFinish;
    }

    /**
     * Same fallback as isFinishDownload: false on a closed service or a caught exception.
     */
    public boolean isNeedEncrypt() {
        boolean needEncrypt = false;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                needEncrypt = QQMusicServiceHelper.playerService.isNeedEncrypt();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isNeedEncrypt");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return needEncrypt;
    }

    /**
     * 是否播放的歌曲是本地缓存文件歌曲.
     *
     * @return true 表示本地缓存，反之false.
     */
    public boolean isPlaySongCached() {
        boolean isPlaySongCached = false;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                isPlaySongCached = QQMusicServiceHelper.playerService.isPlaySongCached();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isPlaySongCached");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return isPlaySongCached;
    }

    /**
     * Answers from PlayStateHelper's UI state, not from mCurrPlayState or the service.
     */
    public boolean isPlaying() {
        return PlayStateHelper.isPlayingForUI();
    }

    /**
     * Reports empty (true) when the cached list is null or has no songs, but an exception gives
     * false. It goes through getPlaylist, so a full copy is built just to read the size.
     */
    public boolean isPlaylistSizeZero() {
        try {
            PlayListInfo curPlayList = MusicPlayer.getInstance().getPlaylist();
            if (curPlayList != null && curPlayList.size() > 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isPlaylistSizeZero");
            return false;
        }
    }

    /**
     * Forwards the song to the service only when it is open; exceptions are not caught.
     */
    public void notifyMetaChangeToSystem(SongInfomation songInfo) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.notifyMetaChangeToSystem(songInfo);
        }
    }

    /**
     * Forwards the query result to the service; a failure is logged and its stack trace printed
     * rather than passed to the caller.
     */
    public void onSongQueryDone(SongInfomation songInfoNew, boolean hasNext, int orderType) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.onSongQueryDone(songInfoNew, hasNext, orderType);
            } else {
                MLog.i(TAG, "playPos: QQMusicService is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "onSongQueryDone");
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void pause(boolean needFadeOut) {
        // Changes no local state; mCurrPlayState changes only when the service reports the new
        // state through notifyStateChanged.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setDucking(needFadeOut, 0);
            } else {
                MLog.i(TAG, "pause: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "pause");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * orderType is passed through unchanged; as with the other transport calls, the cache updates
     * only through service callbacks.
     */
    public void play(int orderType) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.play(orderType);
            } else {
                MLog.i(TAG, "play: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "play");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    public void playNext(int orderType) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.next(orderType);
            } else {
                MLog.i(TAG, "playNext: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playNext");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the target index, seek offset and force flag unchanged; a closed service is only
     * logged.
     */
    public void playPos(int position, int seek, boolean force) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.playPos(position, seek, force);
            } else {
                MLog.i(TAG, "playPos: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playPos");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    public void playPrev(int orderType) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.prev(orderType);
            } else {
                MLog.i(TAG, "playPrev: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playPrev");
            SDKLog.logError(TAG, e.getMessage());
        }
        SDKLog.logError(TAG, "playPrev PLAY_ERR_SERVICE_NOT_OPENED");
    }

    public void playQuality(int quality) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setSongQuality(quality);
            } else {
                MLog.i(TAG, "playQuality: QQPlayerService is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playQuality");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Returns the service's result, or 60 when the service is closed or the call throws.
     */
    public int playSongInfo(SongInfomation songInfo, int flag, boolean result) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.playerService.playSongInfo(songInfo, flag, result);
            } else {
                SDKLog.logError(TAG, "playPos: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playSongInfo");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playSongInfo");
            SDKLog.logError(TAG, e.getMessage());
        }
        return 60;
    }

    /**
     * Tags the list with its type and id before handing it to MusicPlayerUtil to load and start at
     * initPos.
     */
    public void playSongList(List<SongInfomation> playList, int initPos, int orderType,
            int shuffleType, int playListType, long playListId) {
        PlayListInfo playListInfo = new PlayListInfo();
        playListInfo.setPlayList(playList);
        playListInfo.setPlayListTypeAndId(playListType, playListId);
        MusicPlayerUtil.initPlayListAndPlayUsePos(playListInfo, initPos, orderType, shuffleType);
    }

    /**
     * Saves the current service object's hashCode for handlePlayerProcessRestart to compare later;
     * there is no open check, so playerService must already be set.
     */
    public void recordPlayerServiceHashCode() {
        mPrePlayerServiceHashCode = QQMusicServiceHelper.playerService.hashCode();
        SDKLog.logInfo(TAG, "mPrePlayerProcessHashCode = " + mPrePlayerServiceHashCode);
    }

    public void refreshNotification(String url) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.setToken(url);
        }
    }

    /**
     * No null or duplicate check; each registration adds one more entry that notifyPlayError,
     * notifyBackEvent and notifyEvent call.
     */
    public void registerErrorListener(ErrorListener errorListener) {
        mErrorListener.add(errorListener);
    }

    public void registerEventListener(EventListener eventListener) {
        mEventListener.add(eventListener);
    }

    public void registerMediaButton() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.toggleRepeat();
        }
    }

    /**
     * Null listeners are skipped here, but duplicates are kept and would be notified once per
     * entry.
     */
    public void registerPlayerProcessRestartListener(OnPlayerProcessRestartListener listener) {
        if (listener != null) {
            mPlayerProcessRestartListener.add(listener);
        }
    }

    /**
     * With refresh false, the listener is added only the first time or after destroy; with refresh
     * true it is added again on every call. A closed service or a failure leaves interfaceSet
     * false, so a later call tries again.
     */
    public void registerProgressInterface(boolean refresh) {
        if (!interfaceSet || refresh) {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                try {
                    QQMusicServiceHelper.playerService.addProgressListener(mProgressInterface);
                    interfaceSet = true;
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer",
                            "registerProgressInterface");
                    SDKLog.logError(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Only removes the listener from the local list; the service-side progress callback stays
     * registered until destroy.
     */
    public void removeProgressInterface(ProgressMainInterface progressInterface) {
        synchronized (mProgressMainListenerLock) {
            if (progressInterface != null && mProgressMainInterfaces.contains(progressInterface)) {
                mProgressMainInterfaces.remove(progressInterface);
            }
        }
    }

    public void requestFoucus() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.playerService.isQueueEmpty();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "requestFoucus");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * 恢复
     */
    public void resume(boolean needFadeIn) {
        // Also called from the seek-complete callback to leave the paused state after a seek.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.resume(needFadeIn, 0);
            } else {
                MLog.i(TAG, "Exception on resume is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "resume");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Returns the service's result, or 0 when the service is closed; exceptions from seekWithFlags
     * are not caught.
     */
    public long seek(long posTime, boolean oldMode, int orderType) {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService
                .seekWithFlags(posTime, oldMode, orderType) : 0;
    }

    public void sendMediaSessionEvent(String event, Bundle extras) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.sendMediaSessionEvent(event, extras);
        }
    }

    /**
     * Returns -1 when the service is closed or the call throws; otherwise it returns the service's
     * result.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int audioUsage, int audioContentType) {
        int ret = -1;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                ret = QQMusicServiceHelper.playerService.setAudioUsageAndContentType(audioUsage,
                        audioContentType);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer",
                        "setAudioUsageAndContentType");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
        return ret;
    }

    /**
     * This setter and the similar one-line setters below do nothing when the service is closed and
     * do not catch service exceptions.
     */
    public void setFocusLossPause(boolean pause) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setForegroundStatus(pause);
    }

    public void setFocusLossTransientPause(boolean pause) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setForeground(pause);
    }

    public void setHandleUrlinterface(IHandleUrlInterface ihui) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.playerService.setUrlHandler(ihui);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setHandleUrlinterface");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
    }

    public void setHasShow2g3g(boolean show) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setHasShow2g3g(show);
            } else {
                MLog.i(TAG, "setHasShow2g3g: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setHasShow2g3g");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    public void setInitialSeekPos(long mInitialSeekPos) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setInitialSeekPos(mInitialSeekPos);
    }

    public void setMediaButton(boolean force) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setSilent(force);
    }

    public void setNeedSaveLastPlayTime(boolean need) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setVisualizerEnabled(need);
    }

    /**
     * Does not write mCurrPlayMode; getPlayMode changes only after the notifyPlayModeChanged
     * callback.
     */
    public void setPlayMode(int playMode) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setPlayMode(playMode);
            } else {
                MLog.i(TAG, "setPlayMode: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setPlayMode");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Same service call as playQuality, but without the try or the closed-service log, so
     * exceptions reach the caller.
     */
    public void setPlayQuality(int quality) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setSongQuality(quality);
    }

    /**
     * Sends the effect with type 1 through setSoundEffectTypeAndID.
     */
    public void setSoundEffect(int soundEffect) {
        setSoundEffectTypeAndID(1, soundEffect);
    }

    /**
     * Forwards type and value to the service's setEqualizerGain; a closed service is only logged
     * and failures are swallowed.
     */
    public void setSoundEffectIntensity(int type, float value) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setEqualizerGain(type, value);
            } else {
                MLog.i(TAG, "setSoundEffect: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setSoundEffectIntensity");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Forwards type and value to the service's setPlayRange with false as the third argument.
     */
    public void setSoundEffectTypeAndID(int type, int value) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setPlayRange(type, value, false);
            } else {
                MLog.i(TAG, "setSoundEffect: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setSoundEffectTypeAndID");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    public void setSpecialNeedInterface(ISpecialNeedInterface isni) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.playerService.setSpecialHandler(isni);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer",
                        "setSpecialNeedInterface");
                SDKLog.logError(TAG, e.getMessage());
            }
        }
    }

    public void setVolume(float mDuckingValue) {
        if (QQMusicServiceHelper.isPlayerServiceOpen())
            QQMusicServiceHelper.playerService.setVolume(mDuckingValue);
    }

    /**
     * Returns the service's answer when open; false when closed. Exceptions from the service are
     * not caught.
     */
    public boolean setVolumeRatio(float ratio) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.setVolumeRatio(ratio);
        }

        SDKLog.logInfo(TAG, "setVolumeRatio error isPlayerService not Open");
        return false;
    }

    /**
     * 停止
     */
    public void stop(boolean needFadeOut) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.setAutoRepeat(needFadeOut);
            } else {
                MLog.i(TAG, "stop: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "stop");
            SDKLog.logError(TAG, e.getMessage());
        }

    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener registered twice stays
     * registered once.
     */
    public void unregisterErrorListener(ErrorListener errorListener) {
        mErrorListener.remove(errorListener);
    }

    public void unregisterEventListener(EventListener eventListener) {
        mEventListener.remove(eventListener);
    }

    /**
     * The contains check means removing a listener that is not registered is a no-op; only the
     * first matching entry is removed.
     */
    public void unregisterPlayerProcessRestartListener(OnPlayerProcessRestartListener listener) {
        if (mPlayerProcessRestartListener.contains(listener)) {
            mPlayerProcessRestartListener.remove(listener);
        }
    }

    /**
     * Wraps the songs in one PlayListInfo and sends it with playPosition in a single call, with no
     * batching.
     */
    public void updateInList(ArrayList<SongInfomation> songInfomations, int playPosition) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                PlayListInfo playListInfo = new PlayListInfo();
                playListInfo.setPlayList(songInfomations);
                QQMusicServiceHelper.playerService.updateInList(playListInfo, playPosition);
            } else {
                MLog.i(TAG, "updateInList: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updateInList");
            SDKLog.logError(TAG, e.getMessage());
        }
    }

    public void updateRemoteControlMetadata(MediaMetadataCompat metadata) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.updateRemoteControlMetadata(metadata);
        }
    }

    /**
     * Batch size used by addSongList to split large lists into several service calls.
     */
    private static final int ADD_SONG_SIZE = 200;

    /**
     * 在播放线程中分批（每批 ADD_SONG_SIZE 首）把歌曲加入播放列表
     */
    public void addSongList(ArrayList<SongInfomation> songInfomations, int position, int playpos) {
        // A null or empty list is logged and ignored, so no service call and no PlayerScope task
        // is made for it.
        if (songInfomations == null || songInfomations.isEmpty()) {
            SDKLog.logError(TAG, "addSongList is null or empty songList = " + songInfomations);
            return;
        }
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            // The batching runs inside a task handed to PlayerScope.doOnPlaySupport; by the time
            // it runs, the service state may differ from the open check above.
            PlayerScope.doOnPlaySupport(() -> {
                int totalSize = songInfomations.size();
                // Ceiling division: 450 songs give (450 + 199) / 200 = 3 batches, covering indices
                // 0–199, 200–399 and 400–449.
                int batchCount = (totalSize + ADD_SONG_SIZE - 1) / ADD_SONG_SIZE;
                SDKLog.logInfo(TAG, "addSongList batchSongSize = " + ADD_SONG_SIZE + "" +
                        "batchCount = " + batchCount + ", totalSize = " + totalSize);
                for (int i = 0; i < batchCount; i++) {
                    int insertPosition;
                    // With position -1 every batch is appended. Otherwise each batch goes right
                    // after the previous one: position 10 with 450 songs inserts at 10, 210 and
                    // 410.
                    if (position == -1) {
                        insertPosition = position;
                    } else {
                        insertPosition = i * ADD_SONG_SIZE + position;
                    }

                    int fromIndex = i * ADD_SONG_SIZE;
                    final int toIndex = Math.min(fromIndex + ADD_SONG_SIZE, totalSize);
                    // subList gives views of the caller's list taken inside the task, so the
                    // caller should not structurally change that list while the task may still
                    // run.
                    List<SongInfomation> subList = songInfomations.subList(fromIndex, toIndex);
                    PlayListInfo playListInfo = new PlayListInfo();
                    playListInfo.setPlayList(subList);
                    SDKLog.logInfo(TAG, "addSongList insertIndex =" + insertPosition + ", pos = " + position +
                                    ", fromIndex = " + fromIndex + ", toIndex = " + toIndex
                                    + ", batchSongList.size = " + subList.size());
                    // Each batch has its own catch, so a failed batch is logged and the remaining
                    // batches are still sent.
                    try {
                        if (position == -1) {
                            QQMusicServiceHelper.playerService.addToPlayList(playListInfo, playpos);
                        } else {
                            QQMusicServiceHelper.playerService.insertToPlayList(playListInfo, insertPosition, playpos);
                        }
                    } catch (Throwable t) {
                        MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/protocol/MusicPlayer",
                                "lambda$addSongList$0");
                        SDKLog.logError(TAG, "addSongList error t = " + t.getMessage());
                    }
                }
            });

        } else {
            MLog.i(TAG, "addSongList: QQPlayerServiceNew is not open!!");
        }
    }

    /**
     * Same service call as delSongs, but failures and a closed service are logged instead of
     * thrown.
     */
    public void deleteSong(ArrayList<SongInfomation> deleteSongs) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.playerService.deleteSongs(deleteSongs);
            } else {
                MLog.i(TAG, "deleteSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "deleteSong");
            SDKLog.logError(TAG, e.getMessage());
        }
    }
}

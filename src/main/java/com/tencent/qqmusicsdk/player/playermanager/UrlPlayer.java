/*
 * Streams a song from a URL and watches its download progress so that playback pauses and resumes
 * around the buffered part. Preparation sets the data source and starts the player asynchronously.
 * For non-local songs it also posts message 0 to a BufferObserver on a private HandlerThread,
 * which re-posts that message every second. Buffer callbacks write bufferPercent and onPrepared
 * stores durationTime; the observer reads both, together with the play state, to pause, resume,
 * report errors or stop. onStop quits the thread and onPrepare rebuilds it, so stopping and
 * preparing again restarts the polling.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusic.innovation.common.util.SortKeyUtil;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;

import java.util.HashMap;
import java.util.Map;

public class UrlPlayer extends NormalPlayer {
    public static final String TAG = "UrlPlayer";

    /**
     * isInWhiteList compares this list case-insensitively with getDeviceModel(), and a match makes
     * shouldUseUrlPlayer return true.
     */
    public static final String[] deviceWhiteList = new String[]{

            "samsung SM-N9002",
            "samsung SM-N9006",
            "samsung SM-N9009",
            "samsung SM-N9008",
            "samsung SM-N9005",
            "HTC T528w",
            "Xiaomi MI 3",

            "samsung GT-I9508V",
            "samsung SM-G7108V",
            "samsung SM-N7508V",
            "samsung SM-G3858",
            "samsung GT-I9308I",
            "samsung SM-G9008V",
            "samsung SM-G7108U",
            "samsung GT-I9508V",
            "samsung SM-G3588V",
            "samsung SM-T2558",
            "samsung SM-N9009V"
    };
    /**
     * The observer sets this when it pauses for lack of buffer, and its resume branches act only
     * while it is true.
     */
    public boolean paused = false;
    /**
     * When true, the next onResume stops and prepares again instead of resuming, which rebuilds
     * the player source and the polling thread.
     */
    public boolean resumeAfterStop = false;

    /**
     * Runs on bufferThread's looper, where each message is one check. The handler re-posts its own
     * message id after 1000 ms, so one sendEmptyMessage(0) keeps polling until a return path, an
     * exception or removeMessages(0) ends it.
     */
    public class BufferObserver extends Handler {
        public int lastBufferPercent = 0;
        public BufferObserver(Looper looper) {
            super(looper);
        }

        //更新下载进度，自动Pause和Resume
        @Override
        public void handleMessage(Message msg) {
            // With one check per second, more than 30 unchanged checks means about 31 seconds
            // without buffer progress.
            final int MAX_RETRYTIMES = 30;
            // 进行暂停和恢复的判断
            try {
                // Cached so that the pause test below and its log use a single position reading.
                mCurrTime = getCurrTime();
                if (bufferPercent != 100) {
                    if (lastBufferPercent != bufferPercent) {
                        lastBufferPercent = bufferPercent;
                        // Any progress at all resets the stall count.
                        retryTimes = 0;
                    } else {
                        // condition: buffer percent not changed
                        SDKLogEx.getInstance().w(TAG, "bufferPercent = " + bufferPercent + " and retryTimes = " + retryTimes);
                        retryTimes++;
                        // condition: buffer percent not changed for a long time
                        if (retryTimes > MAX_RETRYTIMES) {
                            retryTimes = 0;
                            // condition: bufferPercent is 0 now
                            if (bufferPercent == 0) {
                                // A song in state 4 or 5 with 0 percent reported is left to play,
                                // but this return also stops further polling.
                                if (getPlayState() == 4 || getPlayState() == 5) {
                                    SDKLogEx.getInstance().w(TAG, "bufferPercent = 0 but song is playing , sun the doggy!!!!");
                                    return;
                                } else {
                                    // An available network turns the stall into an error and a
                                    // stop. Without a network the check falls through and keeps
                                    // polling.
                                    if (NetworkChecker.isNetworkAvailable()) {
                                        SDKLogEx.getInstance().w(TAG, "Can not start play for network problem, stop");
                                        notifyPlayError(2, 3, 0);
                                        onPlayerStateChange(6);
                                        onStop();
                                        return;
                                    }
                                }
                            } else {
                                // condition: bufferPercent is not 0 but the song is not playing, stop it
                                if (getPlayState() != 4) {
                                    notifyPlayError(2, 3, 0);
                                    onPlayerStateChange(6);
                                    onStop();
                                    return;
                                }
                            }
                        }
                    }

                    // condition: buffer percent not 0, set the max skip position
                    if (bufferPercent != 0) {
                        // Example: a duration of 200000 ms at 40 percent gives maxSkipPos 80000,
                        // so playback pauses once mCurrTime reaches 77000. That keeps a 3 second
                        // margin before the buffered end. A negative duration counts as 0, and the
                        // product is computed in long before the int cast.
                        long mTempDuration = durationTime >= 0 ? durationTime : 0;
                        int maxSkipPos = (int) (mTempDuration * bufferPercent / 100);
                        // Excluding mCurrTime 0 stops a song that has not started yet from being
                        // paused.
                        if (mCurrTime + 3000 >= maxSkipPos && mCurrTime != 0) {
                            if (getPlayState() == 4) {
                                SDKLogEx.getInstance().w(TAG, "mCurrTime:" + mCurrTime + ",maxSkipPos:" + maxSkipPos + ",mDurationTime:" +
                                        durationTime + ",bufferPercent:" + bufferPercent);
                                SDKLogEx.getInstance().w(TAG, "Pause");
                                paused = true;
                                // Counts these buffer pauses. On the fifth one the counter resets
                                // and the quality listener is asked to step down, with an error
                                // reported if it declines. The return then skips onPause and ends
                                // polling.
                                seekBarTime++;
                                if (seekBarTime >= 5) {
                                    seekBarTime = 0;
                                    if (!lowdownQualityListener.onLowdownQuality(mSongRate, mCurSongInfo))
                                        notifyPlayError(2, 3, 0);
                                    return;
                                }
                                onPause();
                                // 判断当前网络是否可用
                                if (NetworkChecker.isNetworkAvailable()) {
                                    if (retryTimes > MAX_RETRYTIMES) {
                                        SDKLogEx.getInstance().w(TAG, "need replay and retryTimes = " + retryTimes);
                                        resumeAfterStop = true;
                                        paused = false;
                                    } else {
                                        // With the network up, the paused song is put into state
                                        // 101 and the next checks wait for enough buffer to resume
                                        // it.
                                        onPlayerStateChange(101);
                                    }

                                } else {
                                    notifyPlayError(2, 3, 0);
                                }
                            }
                        } else {
                            // ok, seems everything is nearly okay, start playing if it needed
                            if (paused && (getPlayState() == 5 || getPlayState() == 101)) {
                                SDKLogEx.getInstance().w(TAG, "Resume");
                                paused = false;
                                onResume();
                            }
                        }
                    }
                } else {
                    // The download is complete, so any automatic pause is lifted without a
                    // position check.
                    if (paused && (getPlayState() == 5 || getPlayState() == 101)) {
                        SDKLogEx.getInstance().w(TAG, "Resume");
                        paused = false;
                        onResume();
                    }
                }

                // Reached only when no branch returned. An exception also skips this line, so the
                // catch ends polling as well.
                bufferObserver.sendEmptyMessageDelayed(msg.what, 1000);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                SDKLogEx.getInstance().e(TAG, e);
            }
        }
    }
    public int bufferPercent;
    public HandlerThread bufferThread;
    public BufferObserver bufferObserver;
    public long mCurrTime;
    public int retryTimes = 0;
    public AudioPlayerManager.LowdownQualityListener lowdownQualityListener;

    /**
     * Starts the polling thread at once, but no message is posted until onPrepare runs for a
     * non-local song.
     */
    public UrlPlayer(Context context,
                     SongInfomation song, String fileUri, int playMode,
                     AudioPlayerManager.LowdownQualityListener listener,
                     PlayEventListener eventListener, float initialVolume) {
        super(context, song, playMode, fileUri, eventListener, initialVolume);
        lowdownQualityListener = listener;
        bufferThread = new HandlerThread("UrlPlayer");
        bufferThread.start();
        bufferObserver = new BufferObserver(bufferThread.getLooper());
    }

    public static UseUrlPlayer useUrlPlayerMode = UseUrlPlayer.UNDEFINED;
    /**
     * The first call checks the whitelist and caches YES or NO in useUrlPlayerMode; later calls
     * only read that cache.
     */
    public static boolean shouldUseUrlPlayer() {
        if (useUrlPlayerMode == UseUrlPlayer.UNDEFINED) {
            if (isInWhiteList()) {
                useUrlPlayerMode = UseUrlPlayer.YES;
                return true;
            }
            useUrlPlayerMode = UseUrlPlayer.NO;
            return false;
        } else if (useUrlPlayerMode == UseUrlPlayer.YES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: vendor Acme with normalized model Acme X1 returns Acme X1, and model X1 also gives
     * Acme X1. The prefix test is case-sensitive, unlike the whitelist comparison.
     */
    public static String getDeviceModel()
    {
        String vendor = Build.MANUFACTURER;
        String model = Build.MODEL;
        model = SortKeyUtil.normalize(model);
        if (model.startsWith(vendor)) {
            return model;
        } else {
            return vendor + " " + model;
        }
    }

    public static boolean isInWhiteList()
    {
        final String deviceName = getDeviceModel().trim();
        SDKLogEx.getInstance().i(TAG, "isInWhiteList");
        for (String name : deviceWhiteList) {
            if (name.equalsIgnoreCase(deviceName))
                return true;
        }
        return false;
    }
    public long durationTime;
    @Override
    public long getBufferLen () {
        return bufferPercent;
    }

    @Override
    public boolean isFinishDownload () {
        return bufferPercent == 100;
    }

    @Override
    public void onBufferUpdateLogic(BaseMediaPlayer mp, int percent) {
        SDKLogEx.getInstance().d(TAG, "percent = " + percent);
        // A 99 that arrives after the observer has counted more than 10 unchanged checks is taken
        // as complete.
        if (percent == 99 && retryTimes > 10) {
            SDKLogEx.getInstance().w(TAG, "Some TV or box will still send 99% while download finished, fix it to 100%");
            percent = 100;
        }
        // Both paths notify the buffer state. Afterwards bufferPercent is written only while it is
        // below 100, so once complete it stays at 100 even if a later callback reports less, and
        // the pause logic and seek clamp stay relaxed.
        if (percent == 100) {
            SDKLogEx.getInstance().d(TAG, "finish download");
            retryTimes = 0;
            onBufferStateChange(2);
        } else {
            onBufferStateChange(1);
        }
        // 如果已经缓冲100了，就不更新bufferPercent
        if (bufferPercent != 100)
            bufferPercent = percent;
    }

    @Override
    public void onErrorLogic(BaseMediaPlayer mp, int what, int extra) {
        SDKLogEx.getInstance().w(TAG, "onErrorLogic");
        // Only extras -1004 and -1001 with a working network call the quality listener, and an
        // error is reported if it declines. Every error, whatever its codes, stops polling by
        // removing message 0.
        if (extra == -1004 || extra == -1001) {
            if (NetworkChecker.isNetworkAvailable()) {
                if (!lowdownQualityListener.onLowdownQuality(mSongRate, mCurSongInfo))
                    notifyPlayError(2, 3, 0);
            }
        }
        bufferObserver.removeMessages(0);
    }

    @Override
    public int onPrepare() {
        super.onPrepare();
        // If mPlayer is still null after super.onPrepare(), 0 is returned and nothing starts.
        if (mPlayer == null) {
            return 0;
        }

        // Returns 0 on success or a null player, 4 when setting the data source fails, and 1 on
        // any other exception.
        playTimeBase = System.currentTimeMillis();
        try {
            SDKLogEx.getInstance().i(TAG, "UrlPlayer get play url:" + mPlayUri);
            String oneRefer = Util4Common.getHost(mPlayUri);
            if (!oneRefer.startsWith("http://")) {
                oneRefer = "http://" + oneRefer;
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", oneRefer);
            try {
                // Only AndroidMediaPlayer receives the Referer header. Other players get a Uri for
                // http or https URLs and a plain path otherwise.
                if (mPlayer instanceof AndroidMediaPlayer) {
                    ((AndroidMediaPlayer)mPlayer).setDataSourceWithHeaders(mContext, Uri.parse(mPlayUri), headers);
                } else if (mPlayUri.startsWith("http://") || mPlayUri.startsWith("https://")) {
                    mPlayer.setDataSource(mContext, Uri.parse(mPlayUri));
                } else {
                    mPlayer.setDataSourcePath(mPlayUri);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer",
                        "onPrepare");
                SDKLogEx.getInstance().w(TAG, "setDataSource(): " + e);
                return 4;
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            prepareAsync();
            onPlayerStateChange(101);
            if (!mCurSongInfo.isLocalType()) {
                SDKLogEx.getInstance().i(TAG, "UrlPlayer is Online song");
                onPlayerStateChange(101);
                // onStop quits bufferThread and nulls it, so a prepare after a stop builds a fresh
                // thread and observer before posting message 0.
                if (bufferThread == null) {
                    bufferThread = new HandlerThread("UrlPlayer");
                    bufferThread.start();
                    bufferObserver = new BufferObserver(bufferThread.getLooper());
                }
                bufferObserver.sendEmptyMessage(0);
            }
            return 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepare");
            SDKLogEx.getInstance().e("onPrepare(): ", e);
        }
        // Reached only after an exception outside the data source step.
        return 1;
    }

    @Override
    public boolean onPrepared() {

        try {
            super.onPrepared();
            // Stored as the base for the observer's pause limit. Until this runs, durationTime is
            // 0, and any exception here returns false.
            durationTime = mPlayer.getDuration();
            SDKLogEx.getInstance().w(TAG, "start download");
            return true;
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepared");
            SDKLogEx.getInstance().w(TAG, e.getMessage());
            return false;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepared");
            SDKLogEx.getInstance().w(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public void onResume() {
        // Clears the flag first. onStop then ends polling and onPrepare sets up the source and
        // polling again.
        if (resumeAfterStop) {
            resumeAfterStop = false;
            onStop();
            onPrepare();
        } else
            super.onResume();
    }

    @Override
    public void onStop() {
        // Pending checks are dropped and the thread quits. Nulling bufferThread is what tells
        // onPrepare to build a new one.
        bufferObserver.removeMessages(0);
        if (bufferThread != null) {
            bufferThread.quit();
            bufferThread = null;
        }
        super.onStop();
    }

    @Override
    public long seek(int mSec) {
        if (mPlayer != null) {
            // With nothing buffered and state 4 or 5, the target is used as given. Otherwise it is
            // capped at the buffered share: 50 percent of 180000 ms gives 90000, so a seek to
            // 120000 goes to 90000, which is also returned. Without a player, 0 is returned.
            if (bufferPercent == 0 && (getPlayState() == 4 || getPlayState() == 5)) {
                SDKLogEx.getInstance().w(TAG, "bufferPercent = 0 but song is playing, just seek");
                mPlayer.seekTo(mSec);
            } else {
                int maxSkipPos = (int)(bufferPercent * getDuration() / 100);
                if (mSec > maxSkipPos)
                    mSec = maxSkipPos;
                mPlayer.seekTo(mSec);
            }
            return mSec;
        }
        return 0;
    }

    @Override
    public int getDecoderType() {
        return 1;
    }
}

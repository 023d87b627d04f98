/*
 * Holds the runner's current BPM, groups BPM values into levels of 5, and decides when the radio
 * needs more songs for that level. setCurBpm debounces level changes: each change cancels and
 * re-arms a 10 s timer on the main looper. When the timer fires, ReloadHandler gets the remaining
 * songs and loads more if fewer than two share the current level. pickNextFocus applies the same
 * two-song test to a given list and returns the index of the song closest to curBpm. A song's BPM
 * is read from SongInfo.getAddTime.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.radio.MusicRadioHelper;

import java.util.List;

public final class RunningRadioLogicHelper {
    public static final String TAG = "RunningRadio#RunningRadioLogicHelper";
    private static final int MIN_BPM = 100;
    private static final int MAX_BPM = 200;
    private static final int BPM_STEP = 5;
    private static final int LEVEL_RELOAD_DELAY_MS = 10000;
    public MusicRadioHelper radio;
    public long curBpm;
    public long curLevel;
    public Handler reloadHandler;

    public RunningRadioLogicHelper(MusicRadioHelper musicRadioHelper) {
        reloadHandler = new ReloadHandler(MusicApplication.getContext().getMainLooper());
        this.radio = musicRadioHelper;
    }

    private long getCurBpm() {
        return this.curBpm;
    }

    /**
     * Below 100 gives -1, 200 or above gives 99, and anything between gives bpm/5 + 1, e.g. 100
     * gives 21, 137 gives 28 and 199 gives 40.
     */
    public static long getBpmLevel(long bpm) {
        if (bpm < 100L) {
            Logger.info(TAG, " [getBpmLevel] -1");
            return -1L;
        } else if (bpm >= 200L) {
            Logger.info(TAG, " [getBpmLevel] 99");
            return 99L;
        } else {
            long level = bpm / 5L + 1L;
            Logger.info(TAG, " [getBpmLevel] " + level);
            return level;
        }
    }

    /**
     * Any two values under 100 share level -1, and any two at 200 or above share 99.
     */
    public static boolean isSameLevel(long lhsBpm, long rhsBpm) {
        return getBpmLevel(lhsBpm) == getBpmLevel(rhsBpm);
    }

    /**
     * A null or empty list always needs loading, and null entries never count as matches.
     */
    private boolean needLoadSongs(List<SongInfo> songs) {
        if (songs == null || songs.size() <= 0) {
            return true;
        }
        int matchCount = 0;
        long bpm = curBpm;

        for (SongInfo song : songs) {
            if (song != null && isSameLevel(bpm, song.getAddTime())) {
                ++matchCount;
            }
        }

        return matchCount < 2;
    }

    public final int pickNextFocus(List<SongInfo> songs) {
        int index = 0;
        boolean needLoadSongs = true;
        if (songs != null && songs.size() > 0) {
            // Because the gap starts at 999, a song is picked only if it lies within 998 of
            // curBpm; otherwise the index stays 0. Ties keep the earlier song because the test is
            // strict, and null entries still advance count, so the index matches the list
            // position.
            long diff = 999L;
            int near = 0;
            int bpmMatchCount = 0;
            long currentBpm = curBpm;
            int count = 0;
            for (SongInfo song : songs) {
                if (song != null) {
                    long bpm = song.getAddTime();
                    if (isSameLevel(currentBpm, bpm)) {
                        ++bpmMatchCount;
                    }
                    long songDiff = bpm - currentBpm;
                    if (Math.abs(songDiff) < diff) {
                        diff = Math.abs(songDiff);
                        near = count;
                    }
                }
                ++count;
            }
            index = near;
            Logger.debug(TAG,
                    " [pickNextFocus] " + index + " bpmMatchCount " + bpmMatchCount);
            if (bpmMatchCount < 2) {
                Logger.debug(TAG, " [pickNextFocus] bpmMatchCount < 2. ");
                needLoadSongs = true;
            } else {
                needLoadSongs = false;
            }
        } else {
            Logger.debug(TAG, " [pickNextFocus] songs size 0. ");
        }
        // Loading also runs for a null or empty list, which still returns index 0.
        if (needLoadSongs) {
            radio.loadRunningRadioNext();
        }
        return index;
    }

    public final void setCurBpm(long bpm) {
        curBpm = bpm;
        long level = getBpmLevel(curBpm);
        // curLevel starts at 0, which getBpmLevel never returns, so the first call always arms the
        // timer.
        if (level != curLevel) {
            Logger.debug(TAG,
                    " [setCurBpm] " + curBpm + " mCurLevel " + level);
            curLevel = level;
            // Re-arming on each change means rapid level swings produce one check, 10 s after the
            // last change.
            reloadHandler.removeCallbacksAndMessages(null);
            reloadHandler.sendEmptyMessageDelayed(0, LEVEL_RELOAD_DELAY_MS);
        }
    }

    public final class ReloadHandler extends Handler {
        public ReloadHandler(Looper looper) {
            super(looper);
        }

        /**
         * The message content is ignored; any message runs the reload check on the main thread.
         */
        @Override
        public final void handleMessage(Message msg) {
            List<SongInfo> songs = radio.getRemainingSongs();
            boolean isNeedLoadLevelSongs = needLoadSongs(songs);
            Logger.debug(TAG,
                    " [handleMessage] isNeedLoadLevelSongs " + isNeedLoadLevelSongs);
            if (isNeedLoadLevelSongs) {
                radio.loadRunningRadioNext();
            }
        }
    }
}

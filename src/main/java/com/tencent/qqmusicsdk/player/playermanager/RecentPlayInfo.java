/*
 * Tracks whether one song has been pushed to the recent-play list and makes that push through the
 * player service's special-need interface. Callers test shouldAddRecent with the elapsed duration
 * and then call addToRecentPlay, and the added flag stops the pair from firing twice.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.DeadObjectException;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class RecentPlayInfo {
    public SongInfomation song;
    public boolean added = false;
    /**
     * Static, so setMaxSize changes the threshold for every instance at once.
     */
    public static int maxSize = 30;

    public RecentPlayInfo(SongInfomation info) {
        song = info;
    }

    public static int getMaxSize() {
        return maxSize;
    }

    public static void setMaxSize(int maxSize) {
        RecentPlayInfo.maxSize = maxSize;
    }

    public void addToRecentPlay() {
        if (song != null) {
            // The flag is set before the remote call, so a failed add still counts as added and
            // shouldAddRecent stays false afterwards.
            added = true;
            try {
                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().addRecentPlay(song);
            } catch (Exception e) {
                MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/player/playermanager/RecentPlayInfo","addRecentPlayList");
                SDKLog.error("RecentPlayInfo", "addRecentPlayList error =" + e.getMessage());
                // A DeadObjectException means the remote side of a Binder call is gone, so the
                // main service is restarted rather than only logged.
                if (e instanceof DeadObjectException) {
                    QQPlayerServiceNew.restartMainService();
                }
            }
        }
    }

    public boolean isAdded() {
        return added;
    }

    public boolean shouldAddRecent(double duration) {
        // With the default 30, a duration of 29.9 gives false and 30 gives true; once added, the
        // result is false for any duration.
        return duration >= maxSize && !isAdded();
    }
}

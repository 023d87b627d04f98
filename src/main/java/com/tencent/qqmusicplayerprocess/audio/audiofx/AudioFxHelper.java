/*
 * Static helpers that query or change effect modules through the player service, each returning
 * early when the service is not open, plus int-array checks. anyFxNeedProcess and moduleEnabled
 * catch any Throwable, log it and return false; closeAllModules has no catch, so errors reach its
 * caller.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

public class AudioFxHelper {
    public static final String TAG = "AudioFxHelper";

    public static boolean anyFxNeedProcess() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return false;
        }
        try {
            // Passing false counts only non-anonymous modules, so an enabled anonymous module
            // alone gives false.
            return QQMusicServiceHelper.playerService.getEnabledModuleIds(false).size() > 0;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/audiofx/AudioFxHelper",
                    "anyFxNeedProcess");
            MLog.w(TAG, "[anyFxNeedProcess] failed!", e);
            return false;
        }
    }

    public static void closeAllModules() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            MLog.w(TAG, "[closeAllModule] service not open!");
            return;
        }
        // Disables each module that is listed as enabled and non-anonymous; anonymous modules stay
        // as they are.
        for (String id : QQMusicServiceHelper.playerService.getEnabledModuleIds(false)) {
            QQMusicServiceHelper.playerService.setModuleEnabled(id, false);
        }
    }

    /**
     * Null and an empty array both count as all zero.
     */
    public static boolean isAllZero(@Nullable int[] array) {
        if (array == null) {
            return true;
        }
        for (int n : array) {
            if (n != 0) return false;
        }
        return true;
    }

    /**
     * Arrays of different length are unequal; a null argument throws NullPointerException.
     */
    public static boolean arraysEqual(@NonNull int[] a, @NonNull int[] b) {
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; ++i) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    public static boolean moduleEnabled(@NonNull String id) {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return false;
        }
        try {
            // Passing true includes anonymous modules, so any enabled module id can match.
            return QQMusicServiceHelper.playerService.getEnabledModuleIds(true).contains(id);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/audiofx/AudioFxHelper",
                    "moduleEnabled");
            MLog.w(TAG, "[moduleEnabled] failed!", e);
            return false;
        }
    }
}

package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * Default behaviour of {@link AudioPlayerManager.LowdownQualityListener}: a retry at lower quality
 * restarts through onLowdownQuality; a changed play URL is not handled (false).
 */
public final class LowdownQualityListenerDefaults {
    private LowdownQualityListenerDefaults() {
    }

    public static boolean onPlayUrlChanged(AudioPlayerManager.LowdownQualityListener listener, APlayer player,
                                           SongInfomation songInfomation, String newUri) {
        return false;
    }

    public static boolean onLowdownRetry(AudioPlayerManager.LowdownQualityListener listener, APlayer player,
                                         int quality, SongInfomation songInfomation, int retryCount) {
        return listener.onLowdownQuality(quality, songInfomation);
    }
}

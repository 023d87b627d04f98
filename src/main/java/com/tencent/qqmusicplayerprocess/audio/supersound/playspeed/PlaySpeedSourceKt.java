/*
 * Finds the song now current in the player service's play list and asks the speed interface held
 * by the player process helper for that song's playback speed.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed;

import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.IPlaySpeedInterface;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public final class PlaySpeedSourceKt {
    public static final float getCurrentSpeed() {
        SongInfomation playSong = PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).getCurSong();
        // 1.0f is the fallback, returned unchanged when there is no current song or no speed
        // interface; both of those cases are logged as errors.
        float currentSpeed = 1.0f;
        if (playSong != null) {
            IPlaySpeedInterface playSpeedInterface = PlayerProcessHelper.getInstance().getPlaySpeedInterface();
            if (playSpeedInterface != null) {
                currentSpeed = playSpeedInterface.getPlaySpeed(playSong);
            } else {
                SDKLog.error("PlaySpeedEffectBuilder", "getSpeed error playSpeedInterface is null");
            }
            // This line is logged whenever a current song exists, even when the speed stayed at
            // the 1.0f fallback.
            SDKLog.info("PlaySpeedEffectBuilder",
                    "getSpeed playSong id = " + playSong.getSongId()
                            + ", name = " + playSong.getName()
                            + ", version = " + playSong.getVersion()
                            + ", speed = " + currentSpeed);
        } else {
            SDKLog.error("PlaySpeedEffectBuilder", "getSpeed error playSong is null");
        }
        return currentSpeed;
    }
}

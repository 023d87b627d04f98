/*
 * Resumes or cancels playback according to a saved player state. A null player, and any state
 * other than those named below, leads to no call at all.
 */
package com.tencent.ai.tvs.util;

import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerState;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;

public final class MediaPlayerUtil {
    public static void playByState(IMediaPlayer player, AudioPlayerState state, String token) {
        if (player == null) {
            return;
        }

        Logger.debug("MediaPlayerUtil", "playPlayerByState-playState:" + state);
        // A paused state cancels the token only if the player is not currently playing; a player
        // that is still playing is left alone.
        if (state == AudioPlayerState.PAUSED && !player.isPlaying()) {
            player.cancelPlay(token);
        } else if (state == AudioPlayerState.PREPARE_PLAYING || state == AudioPlayerState.BUFFER_UNDERRUN) {
            player.play(token);
        }
    }
}

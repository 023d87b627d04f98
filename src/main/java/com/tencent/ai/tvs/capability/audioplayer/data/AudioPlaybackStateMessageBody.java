/*
 * Playback state body that adds the TVS player mode to the parent's token, offset and activity
 * fields; the camel-case flag is passed straight to the parent.
 */
package com.tencent.ai.tvs.capability.audioplayer.data;

import com.tencent.ai.tvs.capability.audiocommon.data.PlaybackStateMessageBody;

public class AudioPlaybackStateMessageBody extends PlaybackStateMessageBody {
    public String tvsPlayerMode;

    public AudioPlaybackStateMessageBody(String token, long offsetInMilliseconds,
                                         String playerActivity, String tvsPlayerMode, boolean stateNeedCamelCase) {
        super(token, offsetInMilliseconds, playerActivity, stateNeedCamelCase);
        this.tvsPlayerMode = tvsPlayerMode;
    }
}

/*
 * Adds the stutter length in milliseconds to the token and offset fields inherited from
 * AudioPlayerMessageBody.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

public class PlaybackStutterFinishedMessageBody extends AudioPlayerMessageBody {
    public long stutterDurationInMilliseconds;

    public PlaybackStutterFinishedMessageBody(String token, long offset,
        long stutterDurationInMilliseconds) {
        super(token, offset);
        this.stutterDurationInMilliseconds = stutterDurationInMilliseconds;
    }
}

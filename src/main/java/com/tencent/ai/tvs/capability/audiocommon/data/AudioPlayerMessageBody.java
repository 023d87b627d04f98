/*
 * Message body pairing a stream token with the playback offset in milliseconds; the
 * stutter-finished body extends it.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class AudioPlayerMessageBody extends MessageBody {
    public String token;

    // Current playback position.
    public long offsetInMilliseconds;

    public AudioPlayerMessageBody(String token, long offset) {
        this.token = token;
        this.offsetInMilliseconds = offset;
    }
}

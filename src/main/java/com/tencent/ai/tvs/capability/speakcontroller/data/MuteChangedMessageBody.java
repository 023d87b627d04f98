/*
 * Payload of the MuteChanged event: the volume as a truncated whole percent and the mute flag,
 * both fixed at construction since the accessors are private.
 */
package com.tencent.ai.tvs.capability.speakcontroller.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class MuteChangedMessageBody extends MessageBody {
    private long volume;
    private boolean muted;

    public MuteChangedMessageBody(long longVolume, boolean muted) {
        volume = longVolume;
        this.muted = muted;
    }

    private long getVolume() {
        return volume;
    }

    private void setVolume(long longVolume) {
        volume = longVolume;
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
    }

    private boolean isMuted() {
        return muted;
    }
}

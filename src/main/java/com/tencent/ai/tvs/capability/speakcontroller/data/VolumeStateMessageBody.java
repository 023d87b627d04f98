/*
 * Volume percent and mute flag that SpeakerController sends as the VolumeChanged event body and as
 * its VolumeState context; the no-argument constructor leaves 0 and false.
 */
package com.tencent.ai.tvs.capability.speakcontroller.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class VolumeStateMessageBody extends MessageBody {

    private long volume;
    private boolean muted;

    public VolumeStateMessageBody() {

    }

    public VolumeStateMessageBody(long volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    private long getVolume() {
        return volume;
    }

    private void setVolume(long volume) {
        this.volume = volume;
    }


    private void setMuted(boolean muted) {
        this.muted = muted;
    }

    private boolean isMuted() {
        return muted;
    }

}

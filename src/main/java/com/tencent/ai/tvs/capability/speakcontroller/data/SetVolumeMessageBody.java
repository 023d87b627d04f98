/*
 * Payload of a SetVolume directive: an absolute volume in whole percent, which SpeakerController
 * divides by 100, so 40 means 0.4.
 */
package com.tencent.ai.tvs.capability.speakcontroller.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SetVolumeMessageBody extends MessageBody {
    public long volume;

    public SetVolumeMessageBody() {
    }

    public SetVolumeMessageBody(long volume) {
        this.volume = volume;
    }

    private void setVolume(long volume) {
        this.volume = volume;
    }

    public final long getVolume() {
        return volume;
    }
}

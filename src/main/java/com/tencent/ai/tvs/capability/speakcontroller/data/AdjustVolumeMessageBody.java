/*
 * Carries a relative volume change in whole percent; SpeakerController divides it by 100 and adds
 * it to its current fraction.
 */
package com.tencent.ai.tvs.capability.speakcontroller.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class AdjustVolumeMessageBody extends MessageBody {
    public long volume;

    public AdjustVolumeMessageBody() {
    }

    public AdjustVolumeMessageBody(long intVolume) {
        volume = intVolume;
    }

    public final long getVolume() {
        return volume;
    }

    private void setVolume(long value) {
        volume = value;
    }
}

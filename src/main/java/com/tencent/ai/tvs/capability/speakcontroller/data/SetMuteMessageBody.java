/*
 * Payload of a SetMute directive; SpeakerController passes mute to setMute, where true zeroes the
 * applied level.
 */
package com.tencent.ai.tvs.capability.speakcontroller.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SetMuteMessageBody extends MessageBody {
    public boolean mute;

    public SetMuteMessageBody() {
    }

    public SetMuteMessageBody(boolean mute) {
        this.mute = mute;
    }

    private void setMute(boolean mute) {
        this.mute = mute;
    }

    public final boolean getMute() {
        return mute;
    }
}

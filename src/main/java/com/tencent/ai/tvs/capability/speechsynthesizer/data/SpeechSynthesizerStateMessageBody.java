/*
 * Payload of the synthesizer's state: a token, a millisecond offset and a player activity string,
 * all set at once by the constructor.
 */
package com.tencent.ai.tvs.capability.speechsynthesizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SpeechSynthesizerStateMessageBody extends MessageBody {
    public String token;
    public long offsetInMilliseconds;
    public String playerActivity;

    public SpeechSynthesizerStateMessageBody(String token, long offsetInMilliseconds, String playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }
}

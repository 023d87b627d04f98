/*
 * Carries a single token string as the body of a speech lifecycle event; it is fixed by the
 * constructor, since both accessors are private.
 */
package com.tencent.ai.tvs.capability.speechsynthesizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/**
 * body for TTS lifecycle event message.
 */
public class SpeechLifecycleMessageBody extends MessageBody {
    private String token;

    public SpeechLifecycleMessageBody(String token) {
        this.token = token;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }
}

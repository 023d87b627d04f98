/*
 * Body of the event that opens a recognition: the audio format given at construction, plus an
 * initiator, language, semantic, continuation and strategy set through public setters before
 * sending. The nested types build the initiator: a type string, optionally with a payload holding
 * the wake word's start and end positions in samples. Getters are private, so values are written
 * but not read back through this class.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

public class RecognizerStartedMessageBody extends MessageBody {
    /**
     * Format string a caller can pass to the constructor; the three constants after it are
     * initiator type strings for Initiator.
     */
    public static final String AUDIO_FORMAT  = "AUDIO_L16_RATE_16000_CHANNELS_1";
    public static final String INITIATOR_PRESS_AND_HOLD = "PRESS_AND_HOLD";
    public static final String INITIATOR_TAP = "TAP";
    public static final String INITIATOR_WAKEWORD = "WAKEWORD";

    private String format;
    public Initiator initiator;
    public String language;
    public String semantic;
    public Continuation continuation;
    public String strategy;

    /**
     * format has no public setter, so the constructor argument stays for the life of the body.
     */
    public RecognizerStartedMessageBody(String audioFormat) {
        format = audioFormat;
    }

    private String getFormat() {
        return format;
    }

    private Initiator getInitiator() {
        return initiator;
    }

    private String getLanguage() {
        return language;
    }

    private String getSemantic() {
        return semantic;
    }

    private void setFormat(String format) {
        this.format = format;
    }

    private Continuation getContinuation() {
        return continuation;
    }

    private String getStrategy() {
        return strategy;
    }
    public final void setContinuation(Continuation continuation) {
        this.continuation = continuation;
    }
    public final void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }
    public final void setLanguage(String language) {
        this.language = language;
    }
    public final void setSemantic(String semantic) {
        this.semantic = semantic;
    }
    public final void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * Start and end of the wake word counted in samples, fixed once constructed since the setters
     * are private.
     */
    public static class WakeWordIndices implements Serializable  {
        private long startIndexInSamples;
        private long endIndexInSamples;

        public WakeWordIndices(long startIndexInSamples, long endIndexInSamples) {
            this.startIndexInSamples = startIndexInSamples;
            this.endIndexInSamples = endIndexInSamples;
        }

        private long getStartIndexInSamples() {
            return startIndexInSamples;
        }

        private void setStartIndexInSamples(long startIndexInSamples) {
            this.startIndexInSamples = startIndexInSamples;
        }

        private long getEndIndexInSamples() {
            return endIndexInSamples;
        }

        private void setEndIndexInSamples(long endIndexInSamples) {
            this.endIndexInSamples = endIndexInSamples;
        }
    }

    /**
     * Type is set at construction with no public way to change it; the payload stays null unless
     * setPayload is called.
     */
    public static class Initiator implements Serializable {
        private String type;
        public InitiatorPayload payload;

        public Initiator(String type) {
            this.type = type;
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private InitiatorPayload getPayload() {
            return payload;
        }

        public final void setPayload(InitiatorPayload payload) {
            this.payload = payload;
        }
    }

    /**
     * token has only private accessors, so only wakeWordIndices can be filled from outside.
     */
    public static class InitiatorPayload implements Serializable {
        public WakeWordIndices wakeWordIndices;

        private String token;
        private WakeWordIndices getWakeWordIndices() {
            return wakeWordIndices;
        }

        public final void setWakeWordIndices(WakeWordIndices wakeWordIndices) {
            this.wakeWordIndices = wakeWordIndices;
        }

        private void setToken(String token) {
            this.token = token;
        }
        private String getToken() {
            return token;
        }
    }

    /**
     * Token and dialogRequestId are plain public fields with no accessors.
     */
    public static class Continuation implements Serializable {
        public String token;
        public String dialogRequestId;
    }
}

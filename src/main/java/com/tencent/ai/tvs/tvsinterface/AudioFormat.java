package com.tencent.ai.tvs.tvsinterface;

/**
 * Each constant maps to the format identifier sent to the service. At 16 kHz, mono, 16 bit, raw
 * PCM is 32000 bytes per second.
 */
public enum AudioFormat {
    // 16 kHz sample rate, mono, 16 bit, uncompressed audio, pulse code modulation encoding
    PCM("AUDIO_L16_RATE_16000_CHANNELS_1"),
    // 16 kHz sample rate, mono, 16 bit, SPEEX audio encoding.
    SPEEX("AUDIO_SPEEX_L16_RATE_16000_CHANNELS_1"),
    // 16 kHz sample rate, mono, 16 bit, AMR audio encoding
    AMR("AUDIO_AMR_L16_RATE_16000_CHANNELS_1"),
    // 16 kHz sample rate, mono, 16 bit, OPUS audio encoding.
    OPUS("AUDIO_OPUS_L16_RATE_16000_CHANNELS_1");

    private String format;

    AudioFormat(String format) {
        this.format = format;
    }

    /**
     * E.g. PCM.getFormat() returns "AUDIO_L16_RATE_16000_CHANNELS_1".
     */
    public final String getFormat() {
        return format;
    }
}

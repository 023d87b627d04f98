package com.tencent.ai.tvs.tvsinterface;

/**
 * Which optional capabilities the app enables: one bit a capability (1 user interface, 2 speech
 * recognizer, 4 speech synthesizer, 8 audio player, ... 1024 external media control).
 */
public class CapabilityConfig {
    private final int enabled;

    public CapabilityConfig(int enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(int capability) {
        return (enabled & capability) != 0;
    }
}

package com.tencent.blackkey.common.frameworks.config;

/** Posted (sticky) on EventBus after a config update: which kind of update and whether it took. */
public class ConfigEvent {
    public final int eventType;
    public final boolean success;

    public ConfigEvent(int eventType, boolean success) {
        this.eventType = eventType;
        this.success = success;
    }
}

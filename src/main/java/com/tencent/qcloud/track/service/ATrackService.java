/*
 * Abstract base for IReport implementations that holds public enabled, flushing and debugging
 * flags, all false at construction, with getters and setters for enabled and flushing only.
 */
package com.tencent.qcloud.track.service;

import com.tencent.qcloud.track.IReport;

public abstract class ATrackService implements IReport {

    /**
     * These fields are public, so callers and subclasses can change them without going through the
     * setters.
     */
    public boolean enabled = false;
    // 是否正在上报
    public boolean flushing = false;
    // 是否调试日志
    public boolean debugging = false;

    public ATrackService() {

    }

    public boolean getFlushing() {
        return flushing;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlushing(boolean flushing) {
        this.flushing = flushing;
    }
}

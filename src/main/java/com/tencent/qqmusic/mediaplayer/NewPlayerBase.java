/*
 * Holds the playback settings that player implementations share: seamless preload gaps and
 * empty-frame trimming, volume, cross-fade timing, auto-mix timing, the player flag, the play
 * strategy and the fade curve type. Subclasses override the setters and forward values after
 * storing them here. Some setters validate their input and return false, leaving the previous
 * values untouched, while others store whatever they receive.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

public abstract class NewPlayerBase {
    public final String tag = "NewPlayerBase";
    public long seamlessPreLoadMaxGapMs = 0;
    public long seamlessPreLoadMinGapMs = 0;
    public long seamlessEmptyFrameRemoveTimeMs = 0;
    public int  seamlessEmptyCheckTimeMs = 0;
    public long startEmptyFrameRemoveTimeMs = 0;
    public int reserved = 0;
    /**
     * Default volume in decibels until setVolumeDb is called.
     */
    public float volumeDb = -45.0f;

    /**
     * Stays zero until setCrossFadeAndPreloadTime accepts a positive fade time.
     */
    public long crossFadeTimeMs = 0;
    public long crossFadePreLoadTimeMs = 0;
    public long crossFadeReserveTimeMs = 0;

    public long autoMixInTimeMs = 0;
    public int autoMixInCrossTimeMs = 0;
    public long autoMixOutTimeMs = 0;
    public int autoMixOutCrossTimeMs = 0;
    public int autoMixPreloadTimeMs = 0;
    public int autoMixPrepareNextMixTimeMs = 0;

    public int playerFlag = 0;

    /**
     * Default to PLAY_STRATEGY_NONE and a linear curve. The setters below refuse null, so these
     * fields never become null through them.
     */
    public PlayStrategy playStrategy = PlayStrategy.PLAY_STRATEGY_NONE;
    public CrossFadeModulatorType crossFadeModulatorType = CrossFadeModulatorType.MODULATOR_TYPE_LINEAR;

    public void setSeamlessEndEmptyFrameRemoveTime(long time, int emptyCheckTime) {
        Logger.info(tag, "setSeamlessEndEmptyFrameRemoveTimeMs time = " + time + " emptyCheckTime = " + emptyCheckTime);
        seamlessEmptyFrameRemoveTimeMs = time;
        seamlessEmptyCheckTimeMs = emptyCheckTime;
    }

    public void setSeamlessPreLoadGapInMs(long preLoadMaxGapInMs, long preloadMinGapInMs) {
        Logger.info(tag, "setSeamlessPreLoadGapInMs preLoadMaxGapInMs = " + preLoadMaxGapInMs + " preloadMinGapInMs = " + preloadMinGapInMs);
        seamlessPreLoadMaxGapMs = preLoadMaxGapInMs;
        seamlessPreLoadMinGapMs = preloadMinGapInMs;
    }

    public void setStartEmptyFrameRemoveTimeMs(long time) {
        Logger.info(tag, "setStartEmptyFrameRemoveTimeMs time = " + time);
        startEmptyFrameRemoveTimeMs = time;
    }

    public void setPlayerFlag(int flag) {
        playerFlag = flag;
    }

    public abstract long getCurrentPositionMs();

    public abstract long getDurationMs();

    public boolean setAutoMixPreLoadTime(int autoMixPreloadTimeMs, int autoMixPrepareNextMixTimeMs) {
        Logger.info(tag, "setAutoMixPreLoadTimeInMs autoMixPreloadTimeMs = " + autoMixPreloadTimeMs + " autoMixPrepareNextMixTimeMs = " + autoMixPrepareNextMixTimeMs);
        // The preload time must be positive and the prepare time non-negative; for example, (0,
        // 500) returns false and keeps the old values.
        if (autoMixPreloadTimeMs <= 0 || autoMixPrepareNextMixTimeMs < 0) {
            return false;
        }
        this.autoMixPreloadTimeMs = autoMixPreloadTimeMs;
        this.autoMixPrepareNextMixTimeMs = autoMixPrepareNextMixTimeMs;
        return true;
    }

    /**
     * Has no validation: it always stores all four times and returns true.
     */
    public boolean setAutoMixTime(long audoMixInTimeMs, int autoMixInCrossTimeMs, long audoMixOutTimeMs, int autoMixOutCrossTimeMs) {
        Logger.info(tag, "setAutoMixTime autoMixInTimeMs = " + audoMixInTimeMs + " autoMixInCrossTimeMs = " + autoMixInCrossTimeMs +
                " autoMixOutTimeMs = " + audoMixOutTimeMs + " autoMixOutCrossTimeMs " + autoMixOutCrossTimeMs);
        this.autoMixInTimeMs = audoMixInTimeMs;
        this.autoMixInCrossTimeMs = autoMixInCrossTimeMs;
        this.autoMixOutTimeMs = audoMixOutTimeMs;
        this.autoMixOutCrossTimeMs = autoMixOutCrossTimeMs;
        return true;
    }

    public boolean setCrossFadeAndPreloadTime(long crossFadeTimeMs, long crossFadePreLoadTimeMs, long crossFadeReserveTimeMs) {
        Logger.info(tag, "setCrossFadeAndPreloadTimeInMs crossFadeTimeInMs = " + crossFadeTimeMs + " crossFadePreLoadTimeInMs = " + crossFadePreLoadTimeMs);
        // The fade time must be positive and the other two values non-negative; for example,
        // (3000, 0, 0) is accepted while (0, 1000, 0) is rejected.
        if (crossFadeTimeMs <= 0 || crossFadePreLoadTimeMs < 0 || crossFadeReserveTimeMs < 0) {
            return false;
        }
        this.crossFadeTimeMs = crossFadeTimeMs;
        this.crossFadePreLoadTimeMs = crossFadePreLoadTimeMs;
        this.crossFadeReserveTimeMs = crossFadeReserveTimeMs;
        return true;
    }

    /**
     * These getters widen the int fields to long for callers.
     */
    public long getAutoMixInCrossTime() {
        return autoMixInCrossTimeMs;
    }

    public long getAutoMixInTime() {
        return autoMixInTimeMs;
    }

    public long getAutoMixOutCrossTime() {
        return autoMixOutCrossTimeMs;
    }

    public long getAutoMixOutTime() {
        return autoMixOutTimeMs;
    }

    public void setCrossFadeModulatorType(CrossFadeModulatorType type) {
        // Null and an unchanged type are ignored, so the log line records only real changes.
        if ((type == null) || (crossFadeModulatorType == type)) {
            return;
        }
        Logger.info(tag, "setCrossFadeModulatorType mCrossFadeModulatorType = " + crossFadeModulatorType + " type = " + type);
        crossFadeModulatorType = type;
    }

    public void setPlayStrategy(PlayStrategy strategy) {
        // Follows the same rule as the modulator type: null and an unchanged strategy are ignored.
        if ((strategy == null) || (playStrategy == strategy)) {
            return;
        }
        Logger.info(tag, "setPlayStrategy mCurPlayStrategy = " + playStrategy + " strategy = " + strategy);
        playStrategy = strategy;
    }

    public void setVolumeDb(float volumeDB) {
        volumeDb = volumeDB;
    }
}

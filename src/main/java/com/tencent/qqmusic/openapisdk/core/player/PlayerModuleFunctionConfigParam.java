/*
 * Holds the player's feature switches in a mutable bag. It has public fields and also getters and
 * setters that read and write those same fields with no checks, so changes made either way are
 * seen by both. Call state, progress, Bluetooth and media button start on. Notification, replay
 * gain, Dolby, lyrics, loop and store-last-playlist start off, qualityLevel starts at 0 and
 * delayMillis at -1. The fields are neither volatile nor guarded, so sharing one instance across
 * threads needs outside synchronization.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public final class PlayerModuleFunctionConfigParam {

    // 通知管理
    public boolean notificationEnabled;

    // 设置音质
    public int qualityLevel;

    /**
     * Starts as false, like every boolean here without an initializer.
     */
    public boolean replayGainEnabled;

    // 是否开启杜比解码
    public boolean dolbyEnabled;

    // 歌词开关
    public boolean lyricEnabled;

    // 设置延迟毫秒
    public int delayMillis = -1;

    // 单曲循环开关
    public boolean loopEnabled;

    // 是否开启电话状态监听
    public boolean enableCallState = true;

    // 播放进度回调
    public boolean progressEnabled = true;

    // 是否开启蓝牙外设
    public boolean enableBluetooth = true;

    // 是否开启媒体按键
    public boolean enableMediaButton = true;

    // 是否保存播放状态与播放列表
    public boolean storeLastPlayListEnabled;

    /**
     * Reads the field directly. Other code may also use the public field, so this method isn't the
     * only way in.
     */
    public final boolean getStoreLastPlayListEnabled() {
        return storeLastPlayListEnabled;
    }

    public final void setStoreLastPlayListEnabled(boolean enabled) {
        storeLastPlayListEnabled = enabled;
    }

    public final boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public final int getQualityLevel() {
        return qualityLevel;
    }

    public final boolean getReplayGainEnabled() {
        return replayGainEnabled;
    }

    public final boolean getDolbyEnabled() {
        return dolbyEnabled;
    }

    public final boolean getLyricEnabled() {
        return lyricEnabled;
    }

    /**
     * Returns -1 until setDelayMillis is called.
     */
    public final int getDelayMillis() {
        return delayMillis;
    }

    public final boolean getLoopEnabled() {
        return loopEnabled;
    }

    /**
     * Starts as true, so call-state listening is on unless it is turned off.
     */
    public final boolean getEnableCallState() {
        return enableCallState;
    }

    public final boolean getProgressEnabled() {
        return progressEnabled;
    }

    public final boolean getEnableBluetooth() {
        return enableBluetooth;
    }

    public final boolean getEnableMediaButton() {
        return enableMediaButton;
    }

    public final void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * Accepts any int. It isn't checked against PlayerEnums.Quality.
     */
    public final void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public final void setReplayGainEnabled(boolean replayGainEnabled) {
        this.replayGainEnabled = replayGainEnabled;
    }

    public final void setDolbyEnabled(boolean dolbyEnabled) {
        this.dolbyEnabled = dolbyEnabled;
    }

    public final void setLyricEnabled(boolean lyricEnabled) {
        this.lyricEnabled = lyricEnabled;
    }

    /**
     * Stores the value as given, negative numbers included.
     */
    public final void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public final void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public final void setEnableCallState(boolean enableCallState) {
        this.enableCallState = enableCallState;
    }

    public final void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public final void setEnableBluetooth(boolean enableBluetooth) {
        this.enableBluetooth = enableBluetooth;
    }

    public final void setEnableMediaButton(boolean enableMediaButton) {
        this.enableMediaButton = enableMediaButton;
    }
}

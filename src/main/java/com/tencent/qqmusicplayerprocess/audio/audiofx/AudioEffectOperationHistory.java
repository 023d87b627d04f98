/*
 * Holds the builder most recently switched from enabled to disabled, as recorded by
 * AudioEffectManager.setModuleEnabled; the value is null until that happens.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;

public class AudioEffectOperationHistory {
    public IAudioListenerBuilder lastBuilder;

    @Nullable
    public IAudioListenerBuilder getLastBuilder() {
        return lastBuilder;
    }

    public void setLastBuilder(IAudioListenerBuilder lastBuilder) {
        this.lastBuilder = lastBuilder;
    }
}

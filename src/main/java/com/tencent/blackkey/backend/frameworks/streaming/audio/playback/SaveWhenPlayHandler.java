/*
 * A PlaybackControl that never enters a paused state: isPaused always returns false, and pause and
 * resume have no effect. A caller checking it therefore never waits.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.playback;

import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.audio.components.PlaybackControl;
import com.tencent.blackkey.media.player.PlayArgs;

public final class SaveWhenPlayHandler implements PlaybackControl {
    private static final String TAG = "SaveWhenPlayHandler";

    @NonNull
    private final PlayArgs player;

    public SaveWhenPlayHandler(@NonNull PlayArgs player) {
        this.player = player;
    }


    @Override
    public final boolean isPaused() {
        // always return false
        return false;
    }

    @Override
    public final void pause() {
        // do nothing
    }

    /**
     * Empty, like pause, because there is no paused state to leave.
     */
    @Override
    public final void resume() {

    }
}

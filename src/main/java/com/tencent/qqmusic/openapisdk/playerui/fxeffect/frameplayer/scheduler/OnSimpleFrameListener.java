package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler;

/** Start and stop of a Scheduler run; override what is needed. onStop follows both stop() and the last frame. */
public abstract class OnSimpleFrameListener {
    public void onStart() {
    }

    public void onStop() {
    }
}

package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler;

/** Called on the scheduler's thread with the index of the frame that is due. */
public interface OnFrameUpdateListener {
    void onFrameUpdate(long frameIndex);
}

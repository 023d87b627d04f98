/*
 * IntDef-checked player state codes: idle 0, buffering 1, ready 2, ended 4 and error 5; no
 * constant takes the value 3.
 */
package dordara.wave;

import android.support.annotation.IntDef;

@IntDef({
        PlaybackState.STATE_IDLE,
        PlaybackState.STATE_BUFFERING,
        PlaybackState.STATE_READY,
        PlaybackState.STATE_ENDED,
        PlaybackState.STATE_ERROR})
public @interface PlaybackState {
    int STATE_IDLE = 0x0;
    int STATE_BUFFERING = 0x1;
    int STATE_READY = 0x2;
    int STATE_ENDED = 0x4;
    int STATE_ERROR = 0x5;
}

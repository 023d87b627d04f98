// Stand-in for the video player library's com.tencent.qqmusic.player.PlayerState (outside library, not served):
// the stages a video player passes through.
package com.tencent.qqmusic.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, ACTIVE_PLAYING, ACTIVE_PAUSED, STOPPED, COMPLETED, ERROR, RELEASED
}

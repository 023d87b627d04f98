/*
 * Lists the player's lifecycle states, each with a fixed integer code that getState() returns.
 */
package com.tencent.tvsdefaultimpl.player;

public enum PlayState {
    ERROR(-1),
    IDLE(0),
    PREPARE_PLAYING(1),
    PLAYING(4),
    PAUSED(5),
    STOPPED(6),
    COMPLETED(7);

    private int state;

    private PlayState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }
}

package com.tencent.qqmusic.mediaplayer;

/**
 * How one song passes to the next: plainly, without a gap, with a cross fade, or mixed at the
 * songs' own mix points.
 */
public enum PlayStrategy {
    PLAY_STRATEGY_NONE,
    PLAY_STRATEGY_SEAMLESS,
    PLAY_STRATEGY_CROSS_FADE,
    PLAY_STRATEGY_AUTO_MIX
}

package com.tencent.qqmusic.mediaplayer.audiofx;

/**
 * Told when an effect builder is switched on or off.
 */
public interface OnBuilderStateChangedListener {
    void onBuilderEnabled(String id);

    void onBuilderDisabled(String id);
}

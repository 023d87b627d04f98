package com.tencent.qqmusic.mediaplayer.audiofx;

import android.content.Context;
import android.os.Bundle;

/**
 * Makes the {@link IAudioListener} of one audio effect and keeps its switch and settings.
 */
public interface IAudioListenerBuilder {
    String getId();

    void init(Context context);

    void release();

    boolean isEnabled();

    /** Switches the effect; true when its state changed. */
    boolean setEnabled(boolean enabled);

    void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener);

    IAudioListener createAudioListener(Bundle extra);

    Bundle getConfiguration(int key, Bundle params);

    void setConfiguration(int key, Bundle params);
}

package com.tencent.qqmusic.mediaplayer.audiofx;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;

/**
 * An audio effect in the player's PCM chain: it gets each decoded block and writes its output
 * into dest.
 */
public interface IAudioListener {
    /** Ready to play: 0 on success, anything else is an error code. */
    long onPlayerReady(AudioInformation information, long currentPosition);

    /** Processes src into dest; false when the block was not handled. */
    boolean onPcm(BufferInfo src, BufferInfo dest, long currentPosition);

    boolean onPcm(FloatBufferInfo src, FloatBufferInfo dest, long currentPosition);

    void onPlayerStopped();

    void onPlayerSeekComplete(long seekPosition);

    /** Play time after this effect (e.g. a speed change) for a source time. */
    long getActualTime(long time);

    String getKey();

    boolean isEnabled();

    /** True when no effect may follow this one in the chain. */
    boolean isTerminal();

    AudioDataFormat getOutputAudioDataFormat();
}

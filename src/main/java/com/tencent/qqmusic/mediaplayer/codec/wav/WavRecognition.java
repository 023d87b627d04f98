/*
 * Accepts a header only when FormatDetector reads it as WAV; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.wav;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises WAV files. */
public class WavRecognition extends IAudioRecognition.BySignature {
    public WavRecognition() {
        super(AudioType.WAV);
    }
}

/*
 * Accepts a header only when FormatDetector reads it as FLAC; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.flac;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises FLAC files. */
public class FLACRecognition extends IAudioRecognition.BySignature {
    public FLACRecognition() {
        super(AudioType.FLAC);
    }
}

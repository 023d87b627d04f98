/*
 * Accepts a header only when FormatDetector reads it as DSD; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.dsd;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises DSD (DSF/DFF) files. */
public class DsdRecognition extends IAudioRecognition.BySignature {
    public DsdRecognition() {
        super(AudioType.DSD);
    }
}

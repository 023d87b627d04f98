/*
 * Accepts a header only when FormatDetector reads it as APE; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.ape;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises APE files. */
public class ApeRecognition extends IAudioRecognition.BySignature {
    public ApeRecognition() {
        super(AudioType.APE);
    }
}

/*
 * Accepts a header only when FormatDetector reads it as WMA; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.wma;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises WMA files. */
public class WmaRecognition extends IAudioRecognition.BySignature {
    public WmaRecognition() {
        super(AudioType.WMA);
    }
}

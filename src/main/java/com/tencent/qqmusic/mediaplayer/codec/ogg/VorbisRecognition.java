/*
 * Accepts a header only when FormatDetector reads it as OGG; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.ogg;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises Ogg Vorbis files. */
public class VorbisRecognition extends IAudioRecognition.BySignature {
    public VorbisRecognition() {
        super(AudioType.OGG);
    }
}

/*
 * Accepts a header only when FormatDetector reads it as MP3; anything else, or null, gives
 * UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.mp3;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises MP3 files. */
public class MP3Recognition extends IAudioRecognition.BySignature {
    public MP3Recognition() {
        super(AudioType.MP3);
    }
}

/*
 * Accepts headers FormatDetector reads as M4A, MP4 or AAC, returning that type; anything else
 * gives UNSUPPORT.
 */
package com.tencent.qqmusic.mediaplayer.codec.ffmpeg;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

/** Recognises M4A, MP4 and AAC files. */
public class FfmpegRecognition extends IAudioRecognition.BySignature {
    public FfmpegRecognition() {
        super(AudioType.M4A, AudioType.MP4, AudioType.AAC);
    }
}

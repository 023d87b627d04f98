package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a file is of the kinds one decoder handles, from its first bytes. The
 * recognitions of MediaCodecFactory are built by their no-arg constructors.
 */
public interface IAudioRecognition {

    /** The kind of the file these header bytes start; UNSUPPORT when it is none of this decoder's kinds. */
    AudioFormat.AudioType getAudioType(String filePath, byte[] header);

    /** A recognition of the kinds that FormatDetector tells by signature. */
    abstract class BySignature implements IAudioRecognition {
        private final List<AudioFormat.AudioType> types;

        protected BySignature(AudioFormat.AudioType... types) {
            this.types = Arrays.asList(types);
        }

        @Override
        public AudioFormat.AudioType getAudioType(String filePath, byte[] header) {
            AudioFormat.AudioType type = header == null ? AudioFormat.AudioType.UNSUPPORT : FormatDetector.detect(header, header.length);
            return types.contains(type) ? type : AudioFormat.AudioType.UNSUPPORT;
        }
    }
}

package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

/**
 * Tells what an audio file holds: its type from the file's first bytes, its bit depth from the
 * amount of decoded data.
 */
public class AudioRecognition {

    /** Audio type of the file at this path; UNSUPPORT when unknown or unreadable. */
    public static AudioFormat.AudioType recognizeAudioType(String filePath) {
        return FormatDetector.getAudioType(filePath);
    }

    /**
     * Bytes per sample of the stream the decoder holds: the one it tells, else worked out from
     * the PCM size it gives for the whole duration.
     */
    public static int calculateBitDepth(BaseDecoder decoder, AudioInformation info) {
        if (info == null) return 2;
        if (info.getBitDepth() > 0) return info.getBitDepth();
        long totalSize = decoder == null ? 0 : decoder.getBytePositionOfTime(info.getDuration());
        return guessBitDepth(totalSize, info.getDuration(), info.getChannels(), info.getSampleRate());
    }

    /**
     * Bytes per sample that make totalSize bytes of PCM last timeMs at this rate and channel
     * count, rounded and kept within 1..4; 2 (16 bit) when it cannot be worked out.
     */
    public static int guessBitDepth(long totalSize, long timeMs, int channels, long sampleRate) {
        if (totalSize <= 0 || timeMs <= 0 || channels <= 0 || sampleRate <= 0) return 2;
        double bytesPerSample = totalSize * 1000.0 / (timeMs * channels * (double) sampleRate);
        return (int) Math.max(1, Math.min(4, Math.round(bytesPerSample)));
    }
}

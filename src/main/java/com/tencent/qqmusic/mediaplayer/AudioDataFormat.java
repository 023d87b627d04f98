package com.tencent.qqmusic.mediaplayer;

/**
 * Sample rate and channel count of a PCM stream; two formats are equal when both match.
 */
public class AudioDataFormat {
    public int sampleRate;
    public int channels;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioDataFormat)) return false;
        AudioDataFormat other = (AudioDataFormat) o;
        return sampleRate == other.sampleRate && channels == other.channels;
    }

    @Override
    public int hashCode() {
        return sampleRate * 31 + channels;
    }

    @Override
    public String toString() {
        return "AudioDataFormat{sampleRate=" + sampleRate + ", channels=" + channels + "}";
    }
}

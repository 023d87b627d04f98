package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;

/**
 * What a decoder tells about a stream: type, sample rate, channels, bit depth (in bytes per
 * sample), duration in milliseconds and bit rate in kbit/s.
 */
public class AudioInformation {
    private AudioFormat.AudioType audioType = AudioFormat.AudioType.UNSUPPORT;
    private long sampleRate;
    private int channels;
    private int bitDepth;
    private long duration;
    private int bitrate;
    private boolean isFloat;
    private AudioDataType enumDataType = AudioDataType.TYPE_PCM;

    public AudioFormat.AudioType getAudioType() { return audioType; }

    public void setAudioType(AudioFormat.AudioType audioType) { this.audioType = audioType; }

    public long getSampleRate() { return sampleRate; }

    public void setSampleRate(long sampleRate) { this.sampleRate = sampleRate; }

    /** Sample rate the stream is played at: its own sample rate. */
    public long getPlaySample() { return sampleRate; }

    public int getChannels() { return channels; }

    public void setChannels(int channels) { this.channels = channels; }

    public int getBitDepth() { return bitDepth; }

    public void setBitDept(int bitDepth) { this.bitDepth = bitDepth; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public int getBitrate() { return bitrate; }

    public void setBitrate(int bitrate) { this.bitrate = bitrate; }

    public boolean getIsFloat() { return isFloat; }

    public AudioDataType getEnumDataType() { return enumDataType; }

    @Override
    public String toString() {
        return "AudioInformation{audioType=" + audioType + ", sampleRate=" + sampleRate + ", channels=" + channels
                + ", bitDepth=" + bitDepth + ", duration=" + duration + ", bitrate=" + bitrate + ", isFloat=" + isFloat
                + ", dataType=" + enumDataType + "}";
    }
}

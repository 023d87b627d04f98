// Stand-in for the BES Wi-Fi audio SDK's com.bes.wifi.audio.api.MediaInfo (outside library of the
// device, not served): the PCM format the device is to play.
package com.bes.wifi.audio.api;

public class MediaInfo {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    public MediaInfo(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }
}

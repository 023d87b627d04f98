package com.tencent.qqmusic.mediaplayer.usb;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseOutputHandler;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.CreateAudioTrackInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;

public class UsbAudioDeviceHandler extends BaseOutputHandler {
    @Override
    public boolean J() {
        return true;
    }

    @Override
    public boolean I() {
        return true;
    }

    @Override
    public void A() {

    }

    @Override
    public void C() {

    }

    @Override
    public void H() {

    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public void y() {

    }

    @Override
    public void z() {

    }

    @Override
    public void q(long positionUs) {

    }

    @Override
    public int c() {
        return 0x40;
    }

    @Override
    public boolean a(AudioInformation audioInformation, CreateAudioTrackInfo audioTrackInfo, CreateType createType) {
        // Returns false for any audio information, track info or createType.
        return false;
    }

    @Override
    public CreateAudioTrackInfo d(int streamType, int sampleRateInHz, int pcmEncoding, int channelMask, boolean isSoftDecode,
                                  int samplesPerFrame, int bufferCount, int mode, int deviceId, int flag, int audioSource, AudioDataType audioDataType) {
        // No track info is built from these arguments; callers get null back and must check it
        // before use.
        return null;
    }

    @Override
    public int M(BufferInfo bufferInfo) {
        // Reports 0 without reading bufferInfo, and N below does the same for float buffers.
        return 0;
    }

    @Override
    public int N(FloatBufferInfo floatBufferInfo) {
        return 0;
    }

    @Override
    public boolean r() {
        return false;
    }
}

package com.tencent.qqmusic.mediaplayer;

/**
 * A growable block of float PCM samples: floatArray holds bufferSize valid samples.
 */
public class FloatBufferInfo {
    public float[] floatArray;
    public int bufferSize;
    public int sampleRate;
    public int channels;

    /** Makes floatArray hold at least size samples; the content is kept. */
    public void ensureCapacity(int size) {
        if (floatArray == null || floatArray.length < size) {
            float[] bigger = new float[size];
            if (floatArray != null) System.arraycopy(floatArray, 0, bigger, 0, bufferSize);
            floatArray = bigger;
        }
    }

    public void setFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getSampleRate() { return sampleRate; }

    public int getChannels() { return channels; }

    /** Copies the valid samples and format into dest. */
    public void copyTo(FloatBufferInfo dest) {
        dest.ensureCapacity(bufferSize);
        System.arraycopy(floatArray, 0, dest.floatArray, 0, bufferSize);
        dest.bufferSize = bufferSize;
        dest.setFormat(sampleRate, channels);
    }

    /** Hands the samples to dest without copying: the two buffers swap their arrays. */
    public void fillTo(FloatBufferInfo dest) {
        float[] destArray = dest.floatArray;
        dest.floatArray = floatArray;
        dest.bufferSize = bufferSize;
        dest.setFormat(sampleRate, channels);
        floatArray = destArray;
        bufferSize = 0;
    }
}

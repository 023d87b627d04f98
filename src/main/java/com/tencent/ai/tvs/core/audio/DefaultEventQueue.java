/*
 * Decodes with the JLayer Bitstream and Decoder. Each decode call first calls onStart on every
 * listener. It then reads frames while the running flag holds, turns each frame's samples into
 * bytes, and passes them to onFrame, with a running frame count in onProgress. start must be
 * called first, or the loop reads no frame.
 */
package com.tencent.ai.tvs.core.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 stream frame by frame into 16-bit little-endian PCM and hands each frame to the
 * listeners. Decoding runs only between start and stop; stop ends a decode in progress.
 */
public final class DefaultEventQueue implements AudioDecoder {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a stop from another thread is seen by the decode loop before its next frame.
     */
    private volatile boolean running;

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setListener(Listener listener) {
        // A listener already present is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void decode(InputStream audioStream) throws IOException, BitstreamException, DecoderException {
        Bitstream bitstream = new Bitstream(audioStream);
        Decoder decoder = new Decoder();
        int frame = 0;
        try {
            for (Listener listener : listeners) {
                listener.onStart();
            }
            Header header;
            while (running && (header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] pcm = samples.getBuffer();
                int length = samples.getBufferLength();
                // Two bytes a sample, low byte first: sample 0x1234 becomes 0x34 then 0x12.
                byte[] bytes = new byte[length * 2];
                for (int i = 0; i < length; i++) {
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                bitstream.closeFrame();
                frame++;
                for (Listener listener : listeners) {
                    listener.onFrame(bytes);
                    listener.onProgress(frame, -1);
                }
            }
        } finally {
            // The bitstream is closed even when decoding throws, and the exception still reaches
            // the caller.
            bitstream.close();
        }
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }
}

// Stand-in for the BES Wi-Fi audio SDK's com.bes.wifi.audio.api.BesQPlaySdk (outside library of the
// device, not served). The real SDK streams PCM pulled from the listener to a Wi-Fi speaker. With
// no speaker here, a worker pulls the PCM at the real-time rate of the announced format and drops
// it, so the player's timing runs as it would; pause stops pulling, flush and stop drop the state.
package com.bes.wifi.audio.api;

public class BesQPlaySdk {
    public interface PlayEventListener {
        /** Asks for the next size bytes of PCM. */
        byte[] onRequestData(int size);

        void onGyroscopeInfo(GyroscopeInfo info);

        void onPlayStateChanged(int state);
    }

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    private static final int CHUNK_MS = 20;

    private MediaInfo mediaInfo;
    private Thread worker;
    private volatile boolean running;

    public synchronized void doOnPlayerReady(MediaInfo info) {
        this.mediaInfo = info;
    }

    public synchronized void play(final PlayEventListener listener) {
        if (running || mediaInfo == null || listener == null) {
            return;
        }
        final MediaInfo info = mediaInfo;
        final int bytesPerMs = Math.max(1, info.sampleRate * info.channels * Math.max(1, info.bitsPerSample / 8) / 1000);
        running = true;
        listener.onPlayStateChanged(STATE_PLAYING);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                long next = System.currentTimeMillis();
                while (running) {
                    listener.onRequestData(bytesPerMs * CHUNK_MS);
                    next += CHUNK_MS;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                listener.onPlayStateChanged(mediaInfo == null ? STATE_STOPPED : STATE_PAUSED);
            }
        }, "BesQPlaySdk");
        worker.start();
    }

    public void pause() {
        halt();
    }

    public void flush() {
    }

    public void stop() {
        halt();
        synchronized (this) {
            mediaInfo = null;
        }
    }

    /** Nothing is buffered on the way to a device, so there is no delay. */
    public int getAudioStatusDelayMs() {
        return 0;
    }

    private void halt() {
        Thread t;
        synchronized (this) {
            running = false;
            t = worker;
            worker = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

/*
 * Runs a background loop that pulls chunks from a shared CircularBuffer through a BufferReader.
 * Each chunk goes to the callback's acceptVoiceData, and the returned JSON is parsed into a
 * WakeUpResult. A result code of 1 triggers three things: onWakeUp on this thread, a copy of the
 * buffered audio around the keyword, and an onSpeechEnd posted through the Handler. Every chunk
 * then passes through a voice-activity stage that enqueues speech back into the reader.
 * startWakeUp and stopWakeUp toggle the flag that decides whether the loop reads or waits on
 * decodeLock, and release ends the loop.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ai.tvs.vdpsvoiceinput.b.BufferReader;
import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.vdpsvoiceinput.vad.VadDetector;
import com.tencent.ai.tvs.vdpsvoiceinput.vad.VadEngine;

public final class WakeUpDecodeThread extends Thread {

    public volatile boolean started = false;

    private volatile boolean running = false;

    private BufferReader circleBuffer;

    /**
     * Static, so every instance waits and notifies on the same monitor.
     */
    private static final Object decodeLock = new Object();

    /**
     * Running count of 32-byte units read, e.g. a 2048-byte chunk adds 64; only the constructor
     * zeroes it, and WakeUpResult uses it to locate the keyword in the buffer.
     */
    private long totalFrames = 0;

    WakeUpCallback callback;

    private Handler handler;

    private int failCount;

    private static final Object vadLock = new Object();

    VadEngine vad;

    private volatile boolean vadReady = false;

    private boolean speaking = false;

    private long pendingFrames = 0;

    String vadModelPath;

    public WakeUpDecodeThread(CircularBuffer cache, Handler handler) {
        super();
        circleBuffer = new BufferReader(cache, "WakeUpDecodeThread", 1000);
        this.handler = handler;
        totalFrames = 0;
        running = true;
    }

    private String recognize(byte[] frame, int frmSize) {
        // With no callback this returns an empty string, which WakeUpResult cannot parse, leaving
        // resultCode 0 so no wake-up is reported.
        return callback == null ? "" : callback.acceptVoiceData(frame, frmSize);
    }

    /**
     * On the first voiced frame this starts writing and enqueues the VAD pre-buffer. It then
     * enqueues every frame until the VAD returns 1 or the segment is forced to end, and on that
     * end it enqueues the last frame, stops writing and restarts the detector. Any exception is
     * swallowed.
     */
    private void processVoice(byte[] frame, int frmSize, boolean isEnd) {
        try {
            if (!initVad()) {
                return;
            }
            // A wake-up or silence timeout forces an end with ret 1 without feeding the VAD, so
            // even when not speaking the frame is enqueued and writing is stopped.
            isEnd = isEnd || vad.isSilenceTimeout();
            int ret = isEnd ? 1 : vad.feed(frame, frmSize);
            if (!isEnd && !speaking) {
                if (ret < 0) { // 静音
                    return;
                }
                // 开始说话
                speaking = true;
                circleBuffer.startWriting();
                byte[] preBuffer;
                if (vad != null && vad.getPreBuffer() != null) {
                    preBuffer = vad.getPreBuffer().data;
                } else {
                    preBuffer = null;
                }
                if (preBuffer != null) {
                    circleBuffer.enqueueChunk(preBuffer, true);
                }
            }
            if (ret == 1) {
                pendingFrames = 0;
                speaking = false;
                circleBuffer.enqueueChunk(frame, true);
                circleBuffer.stopWriting();
                vad.start(false);
            } else { // 说话
                pendingFrames += (long) (frmSize / 32);
                circleBuffer.enqueueChunk(frame, true);
            }
        } catch (Exception e) {
        }

    }

    private boolean initVad() {
        // An empty path makes this return false on every call; a failed initModel is retried on
        // the next frame because vadReady stays false.
        if (!vadReady && !TextUtils.isEmpty(vadModelPath)) {
            synchronized (vadLock) {
                if (!vadReady) {
                    int ret = vad.initModel(vadModelPath);
                    vadReady = (ret == 0);
                }
            }
        }
        return vadReady;
    }

    /**
     * 开启唤醒识别
     */
    public final void startWakeUp() {
        if (started) {
            return;
        }
        VdpsLogger.info("WakeUpDecodeThread", "startWakeUp");

        circleBuffer.reset();
        started = true;
        synchronized (decodeLock) {
            decodeLock.notifyAll();
        }
    }

    /**
     * 唤醒结果回调
     */
    public final void setCallback(WakeUpCallback cb) {
        callback = cb;
    }

    public final void setVadModelPath(String path) {
        vadModelPath = path;
        vad= new VadDetector(true);
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * 停止唤醒识别
     */
    public final void stopWakeUp() {
        started = false;
        VdpsLogger.info("WakeUpDecodeThread", "stopWakeUp");
    }

    /**
     * 销毁音频处理线程
     */
    public final void release() {
        synchronized (decodeLock) {
            // Set under the lock and followed by notifyAll so a loop blocked in wait wakes and
            // sees running false; the thread is not joined.
            running = false;
            decodeLock.notifyAll();
        }

        VdpsLogger.info("WakeUpDecodeThread", "release");
    }

    @Override
    public final void run() {
        super.run();
        running = true;
        VdpsLogger.debug("WakeUpDecodeThread", "wakeup wakeUpDecode start");
        while (running) {
            try {
                if (!started) {
                    synchronized (decodeLock) {
                        VdpsLogger.debug("WakeUpDecodeThread",
                                "wakeup recognize go to sleep...");
                        // Rechecked under the lock so a startWakeUp or release that ran between
                        // the outer check and here does not leave the loop waiting.
                        if (!started && running) {
                            decodeLock.wait();
                        }
                        circleBuffer.reset();
                        VdpsLogger.debug("WakeUpDecodeThread",
                                "wakeup recognize wakeup...");
                    }
                }
                byte[] frame = circleBuffer.readBuffer(2048);
                if (frame == null) {
                    continue;
                }
                if (frame.length > 0) {
                    int frmSize = frame.length;
                    String result = recognize(frame, frmSize);
                    totalFrames += (frame.length / 32);
                    final WakeUpResult re = new WakeUpResult(result);

                    if (re.resultCode == 1) {

                        VdpsLogger.debug("WakeUpDecodeThread",
                                "wakeup wakeUpDecode re0t:" + re.resultCode
                                + ", result : " + re.keyword + ", beginTime : "
                                + re.beginTime + ", endTime : " + re.endTime);

                        // Captured before onWakeUp runs, so the cached-audio read below starts at
                        // the reader position current when the keyword was detected.
                        re.readIndex = circleBuffer.readIndex;
                        re.bufferSize = circleBuffer.getReadableBytes();
                        if (callback != null) {
                            callback.onWakeUp(re);
                        }
                        // 读取唤醒位置之前缓存的音频
                        final byte[] bytes =
                                circleBuffer.buffer.read(re.readIndex, re
                                        .calculateBufferSize(totalFrames));
                        re.setCacheData(totalFrames, bytes);

                        // Copied to a final local so the posted Runnable uses the callback current
                        // now, even if it is replaced before the Handler runs it.
                        final WakeUpCallback endCallback = callback;
                        if (endCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    endCallback.onSpeechEnd(re);
                                }
                            });
                        }
                        circleBuffer.reset();
                        failCount = 0;
                        VdpsLogger.debug("WakeUpDecodeThread",
                                "wakeup wakeUpDecode succeed !!");
                    }

                    // On a wake-up isEnd is true, which closes any open VAD segment with this
                    // chunk.
                    processVoice(frame, frmSize, re.resultCode == 1);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        circleBuffer = null;
        callback = null;
        VdpsLogger.debug("WakeUpDecodeThread",
                "wakeup after wakeUpDecode over !!");
    }
}

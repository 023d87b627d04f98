/*
 * Plays a numbered sequence of image files from a directory by decoding them on a background
 * Handler and handing bitmaps to a Renderer as a Scheduler ticks. setFileDataSource must run first
 * to fix the directory, frame count, interval and decode options; start2 then builds the Scheduler
 * and posts reset followed by a ReadThread. The reader decodes frames in order into frameCache,
 * counting them in pendingFrames and blocking once cacheSize frames are waiting; each Scheduler
 * tick calls updateFrame, which takes the cached bitmap, lowers the count, wakes the reader and
 * passes the bitmap to the renderer. pendingFrames and pendingGlEvents double as wait/notify
 * monitors, and stopThread reports onStop once reading and playback have both ended.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler.OnFrameUpdateListener;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler.OnSimpleFrameListener;
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler.Scheduler;
import com.tencent.qqmusic.openapisdk.playerui.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class PicturePlayer {

    /**
     * Ceiling for the shared pendingGlEvents counter; at or above it updateFrame blocks the tick
     * thread.
     */
    public static final int MAX_PENDING_EVENTS = 10;
    public static String TAG = "LightEffect.PicturePlayer";
    /**
     * Chosen by the constructor when Utils reports no 64-bit support.
     */
    public static final int CACHE_SIZE_LOW = 9;
    /**
     * 内存缓存cache大小，64位为18，32为9
     */
    public static final int CACHE_SIZE_HIGH = 18;

    /**
     * Used both as BitmapFactory's inSampleSize and as the pendingFrames level below which
     * updateFrame wakes the reader.
     */
    public static final int SAMPLE_SIZE = 4;
    public static final int DEFAULT_FPS = 40;

    public static final int TYPE_JPG = 1;
    public static final int TYPE_PNG = 2;
    public static final int TYPE_LEF = 3;

    /**
     * 渲染接口
     */
    public interface Renderer {
        void onFrame(int index, Bitmap frame);

        void onError(String errorMsg);
        void onStop();
    }

    /**
     * 播放状态
     */
    public volatile boolean stopped = false;
    /**
     * 解码线程中途中断
     */
    public volatile boolean readCancelled = false;
    /**
     * 播放线程中途中断
     */
    public volatile boolean playCancelled = false;
    /**
     * 已解码等待播放的帧数
     */
    public final AtomicInteger pendingFrames = new AtomicInteger();

    /**
     * 等待执行的GL任务数量
     */
    public AtomicInteger pendingGlEvents;

    /**
     * 帧缓存数组
     */
    public SparseArray<Bitmap> frameCache = new SparseArray<>();
    /**
     * 总帧数
     */
    public int frameCount;
    public String dirPath;

    public String name;
    public Renderer renderer;
    public Handler handler;

    public Scheduler scheduler;
    /**
     * Computed as frameCount times the per-frame time, e.g. 100 frames at 40 fps gives 100 × 25 =
     * 2500, and passed to the Scheduler as its first argument.
     */
    public long frameIntervalMs;

    /**
     * 每秒多少帧
     */
    public int fps = DEFAULT_FPS;
    /**
     * 最大缓存多少帧
     */
    public int cacheSize = CACHE_SIZE_HIGH;
    public int fileType = TYPE_LEF;
    public Bitmap currentBitmap;
    public Options decodeOptions;
    public ReadThread readThread;

    public PicturePlayer(@NonNull Renderer renderer, HandlerThread handlerThread, AtomicInteger pendingGlEvents) {
        this(renderer, handlerThread, "PicturePlayer", pendingGlEvents);
    }

    public PicturePlayer(@NonNull Renderer renderer, HandlerThread handlerThread, String name) {
        this(renderer, handlerThread, name, null);
    }

    /**
     * The handler is built only when the thread already has a Looper; without one, start2 posts
     * nothing and no frame is ever decoded.
     */
    public PicturePlayer(@NonNull Renderer renderer, HandlerThread handlerThread, String name, AtomicInteger pendingGlEvents) {
        this.name = name;
        if (!Utils.instance.is64BitSupported()) {
            this.cacheSize = CACHE_SIZE_LOW;
        } else {
            this.cacheSize = CACHE_SIZE_HIGH;
        }
        this.renderer = renderer;
        if (handlerThread != null && handlerThread.getLooper() != null) {
            this.handler = new Handler(handlerThread.getLooper());
        }
        this.pendingGlEvents = pendingGlEvents;

    }

    public boolean isSchedulerPaused() {
        Scheduler scheduler = this.scheduler;
        return scheduler != null && scheduler.isPaused();
    }

    public boolean isSchedulerRunning() {
        Scheduler scheduler = this.scheduler;
        return scheduler != null && scheduler.isRunning();
    }

    /**
     * Unlike the other state checks, this one and isSchedulerIdle do not guard against a null
     * scheduler, so they need start2 to have run.
     */
    public boolean isSchedulerFinished() {
        return scheduler.isFinished();
    }

    public boolean isSchedulerIdle() {
        return scheduler.isIdle();
    }

    public boolean isSchedulerReady() {
        Scheduler scheduler = this.scheduler;
        return scheduler != null && scheduler.isReady();
    }

    public void setDataSource(String dirPath){
        setFileDataSource(dirPath, TYPE_LEF);
    }

    public void setFileDataSource(String dirPath, int fileType) {
        try {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // Fewer than three entries leaves the previous directory, count and interval in
                // place, yet the type and decode options below are still replaced.
                if (files != null && files.length > 2) {
                    this.dirPath = file.getAbsolutePath();
                    // Every directory entry is counted as a frame, whatever its name or type.
                    this.frameCount = files.length;
                    this.frameCache = new SparseArray<>();
                    this.frameIntervalMs = (long) (frameCount * (1000.0f / fps));
                }
                this.fileType = fileType;
                decodeOptions = new Options();
                decodeOptions.inJustDecodeBounds = false;
                // A sample size of 4 decodes at a quarter of the width and height, and ARGB_4444
                // uses two bytes per pixel, which keeps the cache of up to 18 frames small.
                decodeOptions.inSampleSize = SAMPLE_SIZE;
                decodeOptions.inPreferredConfig = Config.ARGB_4444;
            } else {
                MLog.i(TAG, "[setFileDataSource] file not exist, dir: " + dirPath);
            }
        } catch (Exception e) {
            MLog.exception(TAG, e);
        }

    }

    /**
     * isPlayable requires a directory with more than two entries, an interval of at least 1 ms,
     * and no stop in effect.
     */
    public boolean isPlayable() {
        return dirPath != null && !dirPath.isEmpty()
                && frameCount > 2 && frameIntervalMs >= 1
                && !stopped;
    }

    /**
     * Only recomputes once a data source has set frameCount; an fps of 0 makes the float division
     * infinite and the cast yields Long.MAX_VALUE.
     */
    public void setFps(int fps) {
        this.fps = fps;
        if (frameCount != 0)
            frameIntervalMs = (long) (frameCount * (1000.0f / fps));
    }

    public void start2() {
        MLog.info(TAG, "start()" + this.hashCode());
        this.readThread = new ReadThread(frameCount);
        scheduler = new Scheduler(frameIntervalMs, frameCount, new FrameUpdateListener(), new FrameListener());
        if (handler != null) {
            // Both tasks go to the same Handler, so reset clears the flags and cache before the
            // reader starts, and the reader occupies that thread until it returns.
            handler.post(()->resetFromHandler());
            handler.post(readThread);
        }
    }

    public final void resetFromHandler(){
        reset();
    }


    /**
     * Besides stopping the scheduler, it zeroes both counters and notifies their monitors so a
     * reader or tick thread blocked in wait wakes and sees stopped.
     */
    public void stop2() {
        MLog.info(TAG, "stop()" + this.hashCode());
        stopped = true;
        if (scheduler != null && scheduler.isRunning() && !scheduler.isStopped()) {
            scheduler.stop();
        }

        this.frameCache = new SparseArray<>();
        if (handler != null) {
            // Removes the reader only if it has not begun running; a running reader exits through
            // the stopped check.
            handler.removeCallbacks(readThread);
        }
        pendingFrames.getAndSet(0);
        if (pendingGlEvents != null) {
            pendingGlEvents.getAndSet(0);
        }
        // A null pendingGlEvents makes synchronized throw inside notifyLock, where the exception
        // is caught and only logged.
        notifyLock(pendingFrames);
        notifyLock(pendingGlEvents);
    }

    /**
     * Replaces the cache rather than clearing it, and leaves pendingGlEvents untouched.
     */
    public final void reset(){
        this.frameCache = new SparseArray<>();
        pendingFrames.getAndSet(0);
        notifyLock(pendingFrames);
        notifyLock(pendingGlEvents);
        readCancelled = false;
        playCancelled = false;
        stopped = false;
    }

    public static void notifyLock(Object lock) {
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            MLog.i(TAG, "lockNotifyAll error lock =" + lock);
        }
    }

    /**
     * Proceeds only when reading and playback are both cancelled, or when the scheduler is no
     * longer running; it then resets, which clears both cancel flags again, and notifies the
     * renderer.
     */
    public final void stopThread() {
        if ((!readCancelled || !playCancelled) && scheduler.isRunning()) {
            return;
        }
        MLog.info(TAG, "threadStop");
        reset();
        renderer.onStop();
    }

    /**
     * Decodes frames 0..frameTotal-1 in order on the handler thread, waiting while the cache is
     * full and giving up after too many bad frames.
     */
    public class ReadThread implements Runnable {

        public int frameTotal;

        public ReadThread(int frameTotal) {
            this.frameTotal = frameTotal;
        }

        /**
         * A frame that throws or decodes to null is skipped while badFrameCount is below
         * maxBadFrames, so the fourth bad frame (count already 3) calls handleError.
         */
        public int badFrameCount = 0;
        public final int maxBadFrames = 3;
        public int decodeFrameIndex = 0;

        @Override
        public void run() {
            while (true) {
                try {
                    if (stopped || playCancelled) {
                        break;
                    }

                    int pending = pendingFrames.get();
                    try {
                        synchronized (pendingFrames) {
                            // Waits until updateFrame, reset, stop2 or FrameListener.onStop lowers
                            // the count and notifies; an exception while waiting is logged and
                            // decoding goes on.
                            while (pending >= cacheSize) {
                                pendingFrames.wait();
                                pending = pendingFrames.get();
                            }
                        }
                    } catch (Exception e) {
                        MLog.i(TAG, "lockWait error lock =" + pendingFrames);
                    }

                    Bitmap bitmap;
                    try {
                        bitmap = decodeFrame(decodeFrameIndex, frameTotal, decodeOptions);
                    } catch (Throwable e) {
                        MLog.error(TAG, "[ReadThread.run] ex, mBadFrameCount = " + badFrameCount + " decodeFrameIndex=" + decodeFrameIndex, e);
                        if (badFrameCount >= maxBadFrames) {
                            handleError(e);
                            return;
                        }
                        badFrameCount++;
                        decodeFrameIndex++;
                        if (decodeFrameIndex == frameTotal) {
                            break;
                        }
                        continue;
                    }

                    if (bitmap != null) {
                        synchronized (PicturePlayer.this) {
                            frameCache.put(decodeFrameIndex, bitmap);
                        }
                        decodeFrameIndex++;
                        pendingFrames.incrementAndGet();
                        // Starts playback after the first good frame, e.g. frames 0 and 1 fail and
                        // frame 2 decodes, giving 3 - 2 = 1.
                        if (decodeFrameIndex - badFrameCount == 1 && !stopped && !scheduler.isRunning() && scheduler.isPrepared()) {
                            scheduler.start();
                        }
                        if (decodeFrameIndex == frameTotal) {
                            MLog.info(TAG, "decodeFrameIndex == mFrameCount  end readthread \n"
                                    + "mCacheBitmapArray.size = " + frameCache.size() + "\n"
                                    + "mFrameCount = " + frameTotal + "\n"
                                    + "mBadFrameCount = " + badFrameCount);
                            // Finishing normally returns here and skips the code after the loop,
                            // so readCancelled and stopThread are handled in this branch instead.
                            decodeFrameIndex = 0;
                            readCancelled = true;
                            MLog.info(TAG, "mIsReadCancel = true");
                            stopThread();
                            return;
                        }
                    } else {
                        MLog.info(TAG, "[ReadThread.run] bitmap is null decodeFrameIndex=" + decodeFrameIndex);
                        if (badFrameCount >= maxBadFrames) {
                            handleError(new RuntimeException("[ReadThread.run] ex, mBadFrameCount = " + badFrameCount));
                            return;
                        }
                        badFrameCount++;
                        decodeFrameIndex++;
                        if (decodeFrameIndex == frameTotal) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // Any unexpected error stops the player; the loop is left by break, so the
                    // code after it still marks reading as cancelled.
                    handleError(e);
                    break;
                }
            }
            MLog.info(TAG, "mIsReadCancel = true");
            readCancelled = true;
            stopThread();
        }
    }

    /**
     * When the scheduler reports its end, this zeroes pendingFrames and wakes the reader so it
     * exits through the playCancelled check, then tries stopThread.
     */
    public class FrameListener extends OnSimpleFrameListener {
        private FrameListener() {}

        @Override public void onStop() {
            playCancelled = true;
            MLog.info(TAG, "mIsPlayCancel = true");
            pendingFrames.getAndSet(0);
            notifyLock(pendingFrames);
            notifyLock(pendingGlEvents);
            stopThread();
        }
    }

    public class FrameUpdateListener implements OnFrameUpdateListener {
        private FrameUpdateListener() {}

        @Override public void onFrameUpdate(long countdown) {
            // The scheduler's value is used as both the cache index and the index passed to the
            // renderer.
            PicturePlayer.this.updateFrame((int) countdown, (int) countdown);
        }
    }

    /**
     * Runs on the scheduler's callback thread for each tick and may block it to throttle
     * rendering.
     */
    public final void updateFrame(int readFrameIndex, int playFrameIndex) {
        Bitmap bitmap = getCachedFrame(readFrameIndex);

        // A missing frame skips the tick without touching either counter or the renderer.
        if (bitmap == null) {
            MLog.i(TAG, "[update] textureInfo == null readFrameIndex = " + readFrameIndex + "mIsReadCancel =" + readCancelled);
            return;
        }

        if (!readCancelled) {
            // Example: with cacheSize 18 the reader sleeps at 18 pending, and each tick lowers the
            // count; the reader is notified once it falls to 3.
            if (pendingFrames.decrementAndGet() < SAMPLE_SIZE) {
                notifyLock(pendingFrames);
            }
        }
        renderer.onFrame(playFrameIndex, bitmap);

        // 等待中的GL任务过多时阻塞，直到数量回落
        if (this.pendingGlEvents != null && !stopped) {
            // Blocks while the shared counter is at or above 10, re-reading it after each wake;
            // stop2 zeroing it and notifying is one way out.
            int pendingGlEventCount = this.pendingGlEvents.incrementAndGet();
            try {
                synchronized (this.pendingGlEvents) {
                    while (pendingGlEventCount >= MAX_PENDING_EVENTS) {
                        MLog.i(TAG, "[update] too much pending GL Event, wait");
                        this.pendingGlEvents.wait();
                        pendingGlEventCount = this.pendingGlEvents.get();
                    }
                }
            } catch (Exception e) {
                MLog.i(TAG, "lockWait error lock =" + this.pendingGlEvents);
            }

        }

    }

    /**
     * Stops everything before reporting, so the renderer gets the fixed failure message after
     * playback has been halted.
     */
    public final void handleError(Throwable th) {
        MLog.exception(TAG, th);
        stop2();
        renderer.onError("读取图片失败");
    }

    /**
     * Swallows every error and returns null instead.
     */
    public Bitmap getFrame(int index) {
        Bitmap bitmap = null;
        try {
            bitmap = getFrameBitmap(index, decodeOptions);
        } catch (Throwable th) {
            //NoOps
        }
        return bitmap;
    }

    /**
     * Returns null for an index outside 0..frameCount-1; a frame not found in the cache is decoded
     * from disk and not added to it.
     */
    public Bitmap getFrameBitmap(int index, Options options) {
        Bitmap bitmap = null;
        try {
            if ((index >= frameCount) || (index < 0)) {
                MLog.i(TAG, "[getFrameBitmap] frameIndex is invalid, frameIndex: " + index + ", mFrameCount: " + frameCount);
                return null;
            }

            // 先检查内存是否有缓存
            if (index < frameCache.size()) {
                bitmap = frameCache.get(index);
            }

            // 如果内存没有，从文件中读取
            if (bitmap == null) {
                bitmap = decodeFrame(index, frameCount, options);
            }
        } catch (Throwable ex) {
            //NoOps
        }

        return bitmap;
    }

    /**
     * Names are zero-padded to the digit count of frameCount, e.g. 120 frames and index 7 give
     * frame_007 with the extension for fileType.
     */
    public final Bitmap decodeFrame(int frameIndex, int frameCount, Options options) throws Throwable {
        int needLength = String.valueOf(frameCount).length();
        String format = "%0" + needLength + "d";
        String index = String.format(format, frameIndex);
        Bitmap bitmap;
        InputStream inputStream;
        switch (this.fileType){
            case TYPE_LEF:
                String lefName = this.dirPath + String.format("/frame_%s.lef", index);
                inputStream = new BufferedInputStream(new DecryptFileInputStream(lefName), 65536);
                break;
            case TYPE_JPG:
                String jpgName = this.dirPath + String.format("/frame_%s.jpg", index);
                inputStream = new BufferedInputStream(new FileInputStream(jpgName), 65536);
                break;
            case TYPE_PNG:
                String pngName = this.dirPath + String.format("/frame_%s.png", index);
                inputStream = new BufferedInputStream(new FileInputStream(pngName), 65536);
                break;
            // An unknown fileType is read as a .lef file.
            default:
                String defaultLefName = this.dirPath + String.format("/frame_%s.lef", index);
                inputStream = new BufferedInputStream(new DecryptFileInputStream(defaultLefName), 65536);
        }
        // The stream is closed even when decoding throws, and the exception then reaches the
        // caller.
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
        return bitmap;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getCurrentFrame() {
        if (scheduler == null) {
            return 0;
        }
        return (int) scheduler.getCurrentFrame();
    }

    /**
     * Always builds a .png path, whatever fileType is set.
     */
    public final String getFramePath(int index, int frameCount) {
        int needLength = String.valueOf(frameCount).length();
        String format = "%0" + needLength + "d";
        String indexFormat = String.format(format, index);
        return this.dirPath + String.format("/frame_%s.png", indexFormat);
    }

    /**
     * Any error is logged and yields null.
     */
    public final Bitmap readBitmap(String path, Options options) {
        Bitmap bitmap = null;
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(path))) {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            MLog.warn(TAG, "readBitmap error path = " + path, e);
        }
        return bitmap;
    }

    /**
     * Locks the same monitor as the reader's put; an index at or above the number of stored
     * entries returns null.
     */
    public final synchronized Bitmap getCachedFrame(int index) {
        if (index < frameCache.size()) {
            return frameCache.get(index);
        }
        return null;
    }
}

/*
 * Serves random-access reads of an audio stream from a cache file while a Loader downloads the
 * stream into that file on another thread. The loader's callbacks (onProgress, onComplete,
 * onError, onStateChanged) update bufferedLength, complete and loadError under one lock and wake
 * waiters with notifyAll. readAt and waitForBytes block on that lock until the bytes they need are
 * buffered, the load ends or fails, or a timeout passes. After a load error the Listener picks a
 * retry delay, and a task on a shared timer restarts the load from the first uncached byte. open
 * must come before reads, since it opens the cache file and starts the first load; release and
 * close both stop loading and drop any pending retry.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads a cache file (cacheSource) while a Loader fills it from upstream. A read past the buffered
 * bytes waits for the loader, reporting the wait and the transfer to the Listener.
 */
public class CacheDataSource implements IDataSource, Loader.Listener, Collectable {

    public interface Listener {
        /** Returns how long to wait before loading again, or a negative value to give up. */
        long onStreamingError(IOException e);

        void onStreamingFinished();

        void onUpStreamTransfer(long endPosition, long available);

        int getRemainBufferTimeMs();

        void onBufferPending();

        void onBufferStarted(long position);

        void onBufferIdle();

        void onBufferEnded(long consumedCount, int cause, ReadWaitEndStatus readWaitEndStatus);

        void onBytesTransferred(long transferred, long transferredSinceLast);

        void onBytesTransferError(long len, long dataPosition, long downloadPosition);

        void onProgress(long percent, long downloadedSize);
    }

    /**
     * One daemon thread, shared by every instance, runs the retry tasks; being a daemon, it does
     * not keep the process alive.
     */
    private static final Timer RETRY_TIMER = new Timer("CacheDataSource-retry", true);

    protected final IDataSource cacheSource;
    private final Loader loader;
    /**
     * Guards bufferedLength, complete, loadError and retryTask, and is the monitor that readers
     * wait on for new data.
     */
    private final Object lock = new Object();
    private Listener listener;
    /**
     * Length of the cached prefix: bytes [0, bufferedLength) are in the cache file. In this class
     * it is set only by markBuffered, which only raises it.
     */
    protected long bufferedLength;
    protected long readPosition;
    /**
     * Total stream size, or 0 or less while unknown; it sizes the next load and gives the progress
     * percent.
     */
    private long fileTotalSize;
    private boolean complete;
    /**
     * Last load failure, cleared when continueLoad starts a new load; while it is set, readers
     * stop waiting and throw it.
     */
    private IOException loadError;
    /**
     * Pending retry from onError; a task acts only while it is still this field's value.
     */
    private TimerTask retryTask;

    public CacheDataSource(IDataSource cacheSource, Loader.Factory loaderFactory) {
        this.cacheSource = cacheSource;
        this.loader = loaderFactory.create(this);
    }

    public Loader getLoader() {
        return loader;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFileTotalSize(long size) {
        fileTotalSize = size;
    }

    /** Bytes cached contiguously from the start of the stream. */
    public long getCacheLength() {
        synchronized (lock) {
            return bufferedLength;
        }
    }

    public int getBufferSize() {
        // Fixed buffer size that every chunk started by continueLoad uses.
        return 8192;
    }

    /** How long a read at this position waits for the loader. */
    public long getWaitTimeout(long position, int size) {
        // Fixed at 20 000 ms whatever the position and size; the parameters let a subclass vary
        // it.
        return 20_000;
    }

    /** Bytes from start to end (exclusive) are now in the cache file. */
    public void markBuffered(long start, long end) {
        synchronized (lock) {
            // Extends the prefix only when the range touches or overlaps its end, so a range past
            // a gap leaves it as is. Example: with bufferedLength 100, [80, 200) gives 200 but
            // [150, 200) keeps 100.
            if (start <= bufferedLength && end > bufferedLength) {
                bufferedLength = end;
            }
            // Wakes waiters even when nothing grew, so they re-check their conditions.
            lock.notifyAll();
        }
    }

    /** Waits until the first bytes are cached; false on timeout or when loading stopped short. */
    public boolean waitForBytes(int bytes, long timeoutMs) throws InterruptedException {
        // The deadline is taken before entering the lock, so time spent waiting for the lock
        // counts against the timeout.
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (bufferedLength < bytes && !complete && loadError == null) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            // True when enough bytes arrived or the stream completed, even if it is shorter than
            // bytes; false when a load error ended the wait with too few bytes.
            return bufferedLength >= bytes || complete;
        }
    }

    /** Starts the loader from the first byte not yet cached. */
    public boolean continueLoad() {
        synchronized (lock) {
            // Starts nothing once the stream is complete or while a load runs, so a second call
            // during a load has no effect.
            if (complete || loader.isLoading()) {
                return false;
            }
            // Clearing the error lets readers wait on this new load instead of throwing at once.
            loadError = null;
            // Example: total 1000 with 300 cached loads 700 bytes from 300; an unknown total gives
            // -1, loading to the end.
            long size = fileTotalSize > 0 ? fileTotalSize - bufferedLength : -1;
            loader.startLoading(new Chunk(getBufferSize(), bufferedLength, size));
            return true;
        }
    }

    public boolean continueLoadIfNeeded() {
        return continueLoad();
    }

    public void stopLoading() {
        loader.cancel();
    }

    public void release() {
        cancelRetry();
        stopLoading();
        try {
            // shutdown may wait for the loader's worker; an interrupt there is set again on the
            // thread so callers still see it.
            loader.shutdown();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The cache file is worth keeping only when the whole stream arrived. */
    public boolean shouldSaveFile() {
        synchronized (lock) {
            return complete && loadError == null;
        }
    }

    @Override
    public void open() throws IOException {
        // The cache file opens first, so a failure there throws before any load starts.
        cacheSource.open();
        loader.prepare();
        continueLoad();
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        readPosition = pos;
        synchronized (lock) {
            // Only a read that reaches past the cached prefix of an incomplete stream involves the
            // loader; any other read goes straight to the cache file.
            if (bufferedLength < pos + length && !complete) {
                Listener l = listener;
                // With no error and no load running, reports the pending buffer and starts a load.
                // After an error readAt starts nothing; continueLoad callers such as the retry
                // task restart loading.
                if (loadError == null && !loader.isLoading()) {
                    if (l != null) {
                        l.onBufferPending();
                    }
                    continueLoad();
                }
                // Waits only when not even the first requested byte is cached; a read starting
                // inside the prefix is shortened instead.
                if (loadError == null && bufferedLength <= pos) {
                    waitForData(pos, length, l);
                }
                // Still no byte at pos: throws the load error if one ended the wait, else a
                // timeout IOException, after telling the listener the length and both positions.
                if (bufferedLength <= pos && !complete) {
                    if (l != null) {
                        l.onBytesTransferError(length, pos, bufferedLength);
                    }
                    throw loadError != null ? loadError : new IOException("read timed out at " + pos);
                }
            }
            if (!complete) {
                // Trims the read to cached bytes. Example: bufferedLength 1000, pos 900, length
                // 4096 reads 100. Once complete, the full length goes to the cache file, whose
                // read marks the end.
                length = (int) Math.min(length, bufferedLength - pos);
            }
        }
        // Runs outside the lock, so loader callbacks are not held up by file I/O.
        return cacheSource.readAt(pos, buffer, offset, length);
    }

    /** Waits (holding lock) until the byte at pos arrives, the load ends or fails, or time runs out. */
    private void waitForData(long pos, int length, Listener l) throws IOException {
        if (l != null) {
            l.onBufferStarted(pos);
        }
        // Runs holding lock; lock.wait releases it, letting loader callbacks change the state and
        // notify.
        long start = System.currentTimeMillis();
        long deadline = start + getWaitTimeout(pos, length);
        try {
            while (bufferedLength <= pos && !complete && loadError == null
                    && System.currentTimeMillis() < deadline) {
                // Math.max(1, ...) avoids wait(0), which would wait with no timeout when the
                // deadline has just been reached.
                lock.wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while waiting for data", e);
        }
        boolean timedOut = bufferedLength <= pos && !complete && loadError == null;
        if (l != null) {
            // Cause is -1 for a timeout or a load error and 0 when data came or loading completed;
            // the status marks only a timeout, so an error ends with STATUS_SUCCESS and cause -1.
            l.onBufferEnded(System.currentTimeMillis() - start, timedOut || loadError != null ? -1 : 0,
                    timedOut ? ReadWaitEndStatus.STATUS_TIME_OUT : ReadWaitEndStatus.STATUS_SUCCESS);
        }
    }

    @Override
    public long getSize() throws IOException {
        // Known total if set; otherwise the cached length once complete, and 0 while still
        // unknown.
        return fileTotalSize > 0 ? fileTotalSize : complete ? bufferedLength : 0;
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioFormat(this, false);
    }

    @Override
    public void close() throws IOException {
        cancelRetry();
        stopLoading();
        cacheSource.close();
    }

    private void cancelRetry() {
        synchronized (lock) {
            if (retryTask != null) {
                retryTask.cancel();
                retryTask = null;
            }
        }
    }

    @Override
    public void onBundle(Bundle bundle) {
    }

    @Override
    public void onComplete() {
        Listener l;
        // Marks complete and wakes readers; the listener is called after leaving the lock so its
        // callback cannot hold up readers.
        synchronized (lock) {
            complete = true;
            lock.notifyAll();
            l = listener;
        }
        if (l != null) {
            l.onStreamingFinished();
        }
    }

    @Override
    public void onError(IOException error) {
        Listener l;
        synchronized (lock) {
            loadError = error;
            lock.notifyAll();
            l = listener;
        }
        // Without a listener there is no retry. A delay of 0 or more schedules one; a negative
        // delay gives up, leaving loadError set for readers.
        long delayMs = l != null ? l.onStreamingError(error) : -1;
        if (delayMs >= 0) {
            synchronized (lock) {
                // Replaces an earlier pending retry, so only the latest error's delay counts.
                if (retryTask != null) {
                    retryTask.cancel();
                }
                retryTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                // Checked under the lock, so a task that was cancelled or replaced
                                // after it began to run does nothing.
                                if (retryTask == this) {
                                    retryTask = null;
                                    continueLoad();
                                }
                            }
                        } catch (RuntimeException e) {
                            // keep the shared timer thread alive for other sources
                        }
                    }
                };
                RETRY_TIMER.schedule(retryTask, delayMs);
            }
        }
    }

    /** The loader reports bytes up to and including the index {@code length}. */
    @Override
    public void onProgress(long bytes, long length) {
        long before;
        synchronized (lock) {
            before = bufferedLength;
        }
        // The loader passes its chunk start and the index of its last written byte, so the range
        // is [start, last + 1). Clamping the start to the prefix end lets markBuffered extend from
        // there. Example: before 500, bytes 300, length 899 marks [300, 900), making
        // bufferedLength 900.
        markBuffered(Math.max(0, Math.min(bytes, before)), length + 1);
        Listener l = listener;
        if (l != null) {
            // bufferedLength is read here without the lock, so it may already include later
            // progress.
            l.onUpStreamTransfer(bufferedLength, fileTotalSize);
            l.onBytesTransferred(before, bufferedLength - before);
            if (fileTotalSize > 0) {
                // Integer percent, truncated: 250 000 of 1 000 000 bytes gives 25.
                l.onProgress(bufferedLength * 100 / fileTotalSize, bufferedLength);
            }
        }
    }

    @Override
    public void onStateChanged(boolean isLoading) {
        synchronized (lock) {
            // Wakes waiters on every loading change, so they re-check when a load stops without
            // completing or failing.
            lock.notifyAll();
        }
        Listener l = listener;
        if (!isLoading && l != null) {
            l.onBufferIdle();
        }
    }

    @Override
    public void collectPlayerInfo(@NonNull PlayerInfoCollector collector) {
        // Info reaches the loader only when it implements Collectable; otherwise nothing is
        // collected.
        if (loader instanceof Collectable) {
            ((Collectable) loader).collectPlayerInfo(collector);
        }
    }

    @Override
    public void collectErrorInfo(@NonNull ErrorUploadCollector collector) {
        if (loader instanceof Collectable) {
            ((Collectable) loader).collectErrorInfo(collector);
        }
    }
}

/*
 * Copies an encrypted source into a sink on its own thread, XORing the leading part with the bytes
 * of the device uuid. It reports progress, errors and completion to the Loader.Listener.
 * startLoading starts the thread once, and shutdown asks it to stop and waits for it. prepare
 * records the source size, which getPosition then returns.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.fingerprint.DeviceInfoManager;
import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayerListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.upstream.Chunk;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.IOException;

final class EfeDecryptLoader implements PlayerListener, Loader, Runnable {

    private static final String TAG = "EfeDecryptLoader";

    private final Context context;
    private final Loader.Listener callback;
    private final IDataSource source;
    private final DataSink sink;
    /**
     * A Thread can be started only once, hence the NEW check in startLoading; it runs at maximum
     * priority.
     */
    private final Thread thread;

    /**
     * Volatile because both the copy thread and callers read and write them.
     */
    private volatile boolean running;
    private volatile boolean stopRequested;

    /**
     * Set by prepare and returned unchanged by getPosition, so the position reads 0 before prepare
     * and the full size from prepare on.
     */
    private long totalSize;

    /**
     * Written by the copy thread in run, so it stays null until run has fetched it.
     */
    @Nullable
    private String uuid;

    EfeDecryptLoader(Context context, Loader.Listener callback, IDataSource source, DataSink sink) {
        this.context = context;
        this.callback = callback;
        this.source = source;
        this.sink = sink;
        this.thread = new Thread(this, "Decrypt");
        this.thread.setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public final void setOperationListener(@NonNull OperationListener listener) {
        // can by null
        String uuid = this.uuid;
        listener.onOperationDetail("uuid", uuid == null ? "null" : uuid);
    }

    @Override
    public final void setStateListener(@NonNull PlayerStateChange listener) {

    }

    @Override
    public final void startLoading(@NonNull Chunk listener) {
        // Calls after the thread has started return without effect.
        if (thread.getState() != Thread.State.NEW) {
            return;
        }

        running = true;
        thread.start();
    }

    @Override
    public final void prepare() throws IOException {
        totalSize = source.getSize();
    }

    @Override
    public final boolean isLoading() {
        return running;
    }

    /**
     * Only reports a failed state; the copy thread keeps running.
     */
    @Override
    public final void cancel() {
        callback.onStateChanged(false);
    }

    @Override
    public final void shutdown() throws InterruptedException {
        // The loop checks the flag once per chunk, so join waits for the current chunk and the
        // finally block. On a thread that was never started, join returns at once.
        stopRequested = true;
        thread.join();
        running = false;
    }

    @Override
    public final long getPosition() {
        return totalSize;
    }

    @Override
    public final void run() {
        Logger.debug(TAG, "[run] enter.");
        final long startTime = System.currentTimeMillis();
        long totalWrite = 0;

        final int MAX_ENCRYPT_SIZE = 5 << 20;

        // The key is the uuid string's bytes in the platform default charset.
        final DeviceInfoManager deviceFingerprint = ContextUtilKt.modularContext(context).getManager(DeviceInfoManager.class);
        uuid = deviceFingerprint.getUuid();
        final byte[] key = uuid.getBytes();
        // A 204800-byte buffer from the shared pool, returned in the finally block.
        final byte[] buffer = CacheBytesManager.getInstance().getBytePool().getBuffer(200 << 10);
        try {
            int read;
            // These counters persist across chunks, so the key pattern continues over chunk
            // boundaries.
            long position = 0;
            int keyCounter = 0;
            int keyIndex = 0;
            int opCounter = 0;

            do {
                if (stopRequested) {
                    break;
                }

                read = source.readAt(position, buffer, 0, buffer.length);

                // A read of -1 ends the stream, other negative values fail, and 0 is also treated
                // as the end.
                if (read < 0) {
                    if (read == -1) {
                        Logger.debug(TAG, "[run] end of stream");
                        break;
                    }

                    throw new SourceReadException("failed to read from source: " + read, "");
                } else if (read == 0) {
                    Logger.debug(TAG, "[run] read nothing");
                    break;
                }

                position += read;

                // XOR the first 5 MiB with the uuid bytes, applying the key on every other pass over it
                int buffCount = 0;
                // The limit is checked per chunk, so a chunk that starts below 5242880 bytes is
                // transformed whole. With full 204800-byte reads, chunk 26 starts at 5120000, so
                // the first 5324800 bytes are changed.
                if (keyCounter < MAX_ENCRYPT_SIZE) {
                    while (buffCount < read) {
                        // With a 4-byte key, bytes 0–3 are XORed, bytes 4–7 are copied, and bytes
                        // 8–11 are XORed again.
                        if ((keyIndex % 2) == 0) {
                            buffer[buffCount] = (byte) (buffer[buffCount] ^ key[opCounter]);
                        }
                        buffCount++;
                        opCounter++;
                        if (opCounter == key.length) {
                            keyIndex++;
                            keyIndex %= 2;
                            opCounter = 0;
                        }
                    }
                }
                keyCounter += read;

                // Written at totalWrite, which grows by each chunk, so output offsets match input
                // offsets.
                sink.write(totalWrite, buffer, 0, read);
                int writeSize = read;
                if (writeSize > 0) {
                    totalWrite += writeSize;
                } else if (writeSize < 0) {
                    throw new SinkWriteException("failed to write to sink: " + writeSize);
                } else if (writeSize < read) {
                    throw new SinkWriteException("not all data bas been written. expect: " + read + ", actual: " + writeSize);
                }

                // Reports the byte range of the chunk just written.
                callback.onProgress(totalWrite - writeSize, totalWrite);
            } while (true);
        } catch (IOException e) {
            Logger.debugWithThrowable(TAG, "[run] io error!", e);

            callback.onError(e);
        } catch (Exception e) {
            Logger.debugWithThrowable(TAG, "[run] error!", e);

            // Any other exception reaches the listener wrapped as an IOException.
            callback.onError(new IOException("failed to decrypt!", e));
        } finally {
            Logger.debug(TAG, "[run] exit. cost: " + (System.currentTimeMillis() - startTime) + ", totalWrite: " + totalWrite);

            // Cleanup runs on every exit, so onComplete follows onError after a failure and also
            // follows a requested stop.
            running = false;
            CacheBytesManager.getInstance().getBytePool().returnBuffer(buffer);

            callback.onComplete();
        }
    }
}

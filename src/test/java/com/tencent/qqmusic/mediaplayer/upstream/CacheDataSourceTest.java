/*
 * Tests CacheDataSource with an in-memory upstream and a loader that never delivers on its own, so
 * the test reports progress itself through onProgress and failures through onError. One test
 * blocks a reader thread until bytes are reported. Another has the listener refuse a retry after
 * an error and checks which reads still work. The last checks that close stops a retry the
 * listener asked for.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** A read past the cached bytes waits for the loader, and fails when the loader fails. */
public class CacheDataSourceTest {

    private static final byte[] DATA = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Serves DATA from memory at any position.
     */
    private static class ArraySource implements IDataSource {
        @Override public void open() {}
        @Override public int readAt(long pos, byte[] buffer, int offset, int length) {
            // Returns what fits before the end of DATA: at pos 4 with length 2, min(2, 8 − 4) = 2.
            int n = (int) Math.min(length, DATA.length - pos);
            System.arraycopy(DATA, (int) pos, buffer, offset, n);
            return n;
        }
        @Override public long getSize() { return DATA.length; }
        @Override public AudioFormat.AudioType getAudioType() { return null; }
        @Override public void close() {}
    }

    /**
     * Only counts startLoading calls and keeps a loading flag; no bytes ever come from it.
     */
    private static class IdleLoader implements Loader {
        int starts;
        boolean loading;
        @Override public void cancel() { loading = false; }
        @Override public boolean isLoading() { return loading; }
        @Override public void startLoading(Chunk chunk) { starts++; loading = true; }
        @Override public long getPosition() { return 0; }
        @Override public void prepare() {}
        @Override public void shutdown() {}
    }

    @Test
    public void readWaitsUntilLoaderDeliversTheBytes() throws Exception {
        IdleLoader loader = new IdleLoader();
        // The factory ignores its argument and always returns this loader, so starts counts every
        // load the source begins.
        final CacheDataSource source = new CacheDataSource(new ArraySource(), l -> loader);
        source.open();
        assertEquals(1, loader.starts);
        final byte[] out = new byte[4];
        // Holds either the read count or the IOException, and the test thread reads it after join.
        final AtomicReference<Object> result = new AtomicReference<>();
        Thread reader = new Thread(() -> {
            try {
                result.set(source.readAt(0, out, 0, 4));
            } catch (IOException e) {
                result.set(e);
            }
        });
        reader.start();
        Thread.sleep(100);
        // No progress has been reported yet, so the read is still blocked after 100 ms.
        assertTrue("read must wait for data", reader.isAlive());
        // Progress up to position 3 is enough for the 4-byte read at 0 to return all four bytes.
        source.onProgress(0, 3);
        reader.join(2000);
        assertEquals(4, result.get());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, out);
    }

    @Test
    public void loaderErrorFailsTheWaitingReadWhenListenerGivesUp() throws Exception {
        IdleLoader loader = new IdleLoader();
        CacheDataSource source = new CacheDataSource(new ArraySource(), l -> loader);
        source.open();
        // Progress from 0 to 1 covers the two bytes read back at position 0 below.
        source.onProgress(0, 1);
        final int[] errors = {0};
        source.setListener(new NoopListener() {
            @Override public long onStreamingError(IOException e) {
                errors[0]++;
                // -1 tells the source to give up, and the reload count below checks that no new
                // load starts.
                return -1;
            }
        });
        IOException failure = new IOException("network down");
        source.onError(failure);
        assertEquals(1, errors[0]);
        assertEquals("no reload after giving up", 1, loader.starts);
        // Bytes already cached are still served after the failure.
        assertEquals(2, source.readAt(0, new byte[2], 0, 2));
        try {
            source.readAt(4, new byte[2], 0, 2);
            fail("read past the cached bytes must fail after a load error");
        } catch (IOException e) {
            // The stored failure itself is rethrown, not a new exception.
            assertEquals(failure, e);
        }
        // After a failed load, the file is not to be saved.
        assertTrue(!source.shouldSaveFile());
    }

    @Test
    public void closeCancelsTheRetryOfAFailedLoad() throws Exception {
        IdleLoader loader = new IdleLoader();
        CacheDataSource source = new CacheDataSource(new ArraySource(), l -> loader);
        source.setListener(new NoopListener() {
            // Unlike -1, this answer asks for a retry, which close must then cancel.
            @Override public long onStreamingError(IOException e) { return 50; }
        });
        source.open();
        source.onError(new IOException("network down"));
        source.close();
        // Leaves time for a retry to start, had close not cancelled it.
        Thread.sleep(300);
        assertEquals("no reload into a closed cache", 1, loader.starts);
    }

    /**
     * Every callback does nothing, and onStreamingError returns -1 unless a test overrides it.
     */
    private static class NoopListener implements CacheDataSource.Listener {
        @Override public long onStreamingError(IOException e) { return -1; }
        @Override public void onStreamingFinished() {}
        @Override public void onUpStreamTransfer(long endPosition, long available) {}
        @Override public int getRemainBufferTimeMs() { return 0; }
        @Override public void onBufferPending() {}
        @Override public void onBufferStarted(long position) {}
        @Override public void onBufferIdle() {}
        @Override public void onBufferEnded(long consumedCount, int cause, ReadWaitEndStatus status) {}
        @Override public void onBytesTransferred(long transferred, long transferredSinceLast) {}
        @Override public void onBytesTransferError(long len, long dataPosition, long downloadPosition) {}
        @Override public void onProgress(long percent, long downloadedSize) {}
    }
}

/*
 * Downloads one Chunk of a stream into a sink in two steps. startLoading posts a UriLoader lookup
 * to the handler's looper, and its onUriLoaded callback starts a worker thread that reads the
 * source made for the found request and writes each piece to the sink made for it. The volatile
 * fields loading, cancelled and position are shared by the caller, looper and worker threads, and
 * setLoading reports each state change to the listener. cancel stops the lookup and makes the
 * worker stop before its next read; shutdown also waits briefly for the worker.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Loads a chunk of a stream into a sink: the UriLoader (started on the looper) finds the address,
 * then a worker thread copies the source made for it into the sink made for it, reporting the
 * bytes written to the listener.
 */
public abstract class DefaultLoader implements Loader {
    private static final String TAG = "DefaultLoader";
    private static final long URI_TIMEOUT_MS = 20_000;

    private final Handler handler;
    private final UriLoader uriLoader;
    private final Loader.Listener listener;
    private volatile boolean loading = false;
    private volatile boolean cancelled = false;
    private volatile long position = 0;
    private Thread worker;

    public DefaultLoader(Looper looper, UriLoader uriLoader, Loader.Listener listener) {
        // A null looper falls back to the main looper.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.uriLoader = uriLoader;
        this.listener = listener;
    }

    protected abstract IDataSource createDataSource(StreamingRequest streamingRequest);

    protected abstract DataSink createDataSink(StreamingRequest streamingRequest);

    @Override
    public void prepare() throws IOException {
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public long getPosition() {
        return position;
    }

    private void setLoading(boolean value) {
        loading = value;
        listener.onStateChanged(value);
    }

    @Override
    public void startLoading(@NonNull final Chunk chunk) {
        // loading is set before the lookup is posted, so a second call right after this one is
        // ignored too.
        if (loading) return;
        cancelled = false;
        setLoading(true);
        handler.post(() -> uriLoader.startLoading(URI_TIMEOUT_MS, TimeUnit.MILLISECONDS, new UriLoader.Callback() {
            @Override
            public void onUriLoaded(StreamingRequest request) {
                // worker is written on the looper thread and read by shutdown.
                worker = new Thread(() -> load(request, chunk), "DefaultLoader");
                worker.start();
            }

            @Override
            public void onUriLoadCancelled() {
                setLoading(false);
            }

            @Override
            public void onUriLoadFailed(Throwable error) {
                setLoading(false);
                listener.onError(error instanceof IOException ? (IOException) error : new IOException(error));
            }
        }));
    }

    private void load(StreamingRequest request, Chunk chunk) {
        IDataSource source = createDataSource(request);
        DataSink sink = createDataSink(request);
        // At least 1024 bytes, even when the chunk asks for a smaller buffer.
        byte[] buffer = new byte[(int) Math.max(1024, chunk.bufferSize)];
        // Example: start 300, size 700 stops at 1000; size -1 reads until the source ends.
        long end = chunk.size < 0 ? Long.MAX_VALUE : chunk.start + chunk.size;
        position = chunk.start;
        try {
            source.open();
            sink.open();
            // Reads stop at the source's end when it is known: a read across the end may drop its
            // last bytes (HttpDataSource gives -1 then).
            long size = source.getSize();
            if (size > 0) end = Math.min(end, size);
            while (!cancelled && position < end) {
                int read = source.readAt(position, buffer, 0, (int) Math.min(buffer.length, end - position));
                // A read of 0 or -1 ends the loop as if at the end, and the load is then reported
                // complete.
                if (read <= 0) break;
                sink.write(position, buffer, 0, read);
                position += read;
                // Reports the chunk start and the index of the last byte written; start 0 after
                // 8192 bytes gives 8191.
                listener.onProgress(chunk.start, position - 1);
            }
            close(source, sink);
            // loading turns false before onComplete or onError, so a listener that restarts
            // loading from there is not turned away by the loading check.
            setLoading(false);
            // A cancelled load ends without reporting completion or an error.
            if (!cancelled) listener.onComplete();
        } catch (IOException e) {
            Logger.e(TAG, "load " + request + " failed", e);
            close(source, sink);
            setLoading(false);
            if (!cancelled) listener.onError(e);
        }
    }

    private static void close(IDataSource source, DataSink sink) {
        try {
            source.close();
        } catch (IOException ignored) {
        }
        try {
            sink.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        uriLoader.cancelLoading();
    }

    @Override
    public void shutdown() throws InterruptedException {
        cancel();
        Thread t = worker;
        // Waits at most one second; a worker still blocked in a read can outlive this call.
        if (t != null) t.join(1000);
    }
}

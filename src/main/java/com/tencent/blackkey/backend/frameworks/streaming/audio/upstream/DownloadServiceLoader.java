/*
 * Streams one byte range (a Chunk) of audio into a buffer file through a download service.
 * startLoading subscribes to a StreamingRequest source on a new thread. Each emitted request
 * becomes a DownloadRequest, settles ownership of its Uri with any other loader through a static
 * registry, and starts a task whose id is kept in taskId. The service then calls onProgress,
 * onResult and onError, which free the task, restart a short download, or turn result states into
 * IOExceptions for the listener. cancel and shutdown stop either the pending fetch or the running
 * task.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.Collectable;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayerListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.blackkey.media.player.exceptions.HttpReadException;
import com.tencent.blackkey.media.player.exceptions.NoSpaceException;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.qqmusic.mediaplayer.upstream.Chunk;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadServiceLoader extends com.tencent.blackkey.backend.frameworks.downloadservice.DownloadCallback implements Collectable, PlayerListener, ProgressListener, Loader {
    /**
     * Gives each instance a rising index. When two loaders meet on the same Uri, the one with the
     * larger index (created later) keeps it.
     */
    private static final AtomicInteger INSTANCE_COUNTER = new AtomicInteger();
    private static final String TAG = "DownloadServiceLoader";
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Appended to each request key, so two requests for the same url still get distinct keys.
     */
    private static final AtomicInteger REQUEST_COUNTER = new AtomicInteger();
    /**
     * Shared by all instances: maps a Uri to the loader whose task is downloading it. Entries are
     * removed by resetTask, by cancel, and when another loader takes the Uri over.
     */
    private static final Map<Uri, DownloadServiceLoader> LOADERS_BY_URI = new ConcurrentHashMap();
    @NonNull
    private final DownloadService downloadService;
    @NonNull
    private final File bufferFile;
    @NonNull
    private final DownloadCallback listener;
    @Nullable
    private final RequestInterceptor interceptor;
    /**
     * Bytes written as last read from the progress bundle's "writesize"; reported as the download
     * size stat.
     */
    private long writeSize;
    private boolean hijacked;
    private int serverRetry;
    private long connectTime;
    /**
     * Highest read position already passed to setFileSize. Only larger positions are forwarded.
     */
    private long lastProgress;
    /**
     * Total size from the last service progress call. onResult uses it to get the expected length
     * of an open-ended chunk.
     */
    private long totalSize;
    /**
     * Set by shutdown and never cleared. onError then reports nothing unless the state is -5, and
     * onStateChanged receives it.
     */
    private boolean terminated;
    private final Observable<StreamingRequest> sourceObservable;
    @Nullable
    private Uri currentUri;
    private final int index = INSTANCE_COUNTER.getAndIncrement();
    /**
     * -1 means no download task is running; position updates and cancel depend on this.
     */
    private int taskId;
    /**
     * True from startLoading until the task ends, fails to start, or is cancelled by
     * fetchCancelled or shutdown.
     */
    private boolean loading;
    @Nullable
    private Chunk loadingChunk;
    /**
     * Restarts after short writes, counted since prepare. At MAX_RETRY_COUNT the load is reported
     * complete anyway.
     */
    private int retryCount;
    @Nullable
    private Disposable uriFetchingTask;
    @Nullable
    private DownloadRequest preparedRequest;
    /**
     * Set by cancel while no task exists and guarded by this. A StreamingRequest that arrives
     * afterwards then starts no download.
     */
    private boolean fetchCancelled;

    public DownloadServiceLoader(@NonNull DownloadService downloadService, @NonNull Observable<StreamingRequest> sourceObservable, @NonNull File bufferFile, @NonNull DownloadCallback listener, @Nullable RequestInterceptor interceptor) {
        this.downloadService = downloadService;
        this.sourceObservable = sourceObservable;
        this.bufferFile = bufferFile;
        this.listener = listener;
        this.interceptor = interceptor;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type only lets callers write throw sneakyThrow(th), so the compiler sees the
        // branch end. The method itself always throws.
        throw (T) thrown;
    }

    /**
     * Configures the request for resumable, auto-retrying streaming from chunk.start and copies
     * any request headers. The interceptor may then replace it, and the result is stored in
     * preparedRequest, which the caller reads back.
     */
    private void prepareDownloadRequest(@NonNull DownloadRequest downloadRequest, @NonNull Chunk chunk, @NonNull StreamingRequest dataSourceInfo) {
        int andAdd = REQUEST_COUNTER.getAndAdd(1);
        downloadRequest.autoRetry = true;
        downloadRequest.resumable = true;
        downloadRequest.key = downloadRequest.url + "&download_url_key=" + andAdd;
        downloadRequest.rangeStart = chunk.start;
        downloadRequest.streaming = true;
        if (dataSourceInfo.headers != null) {
            for (Map.Entry<String, String> entry : dataSourceInfo.headers.entrySet()) {
                downloadRequest.putHeader(entry.getKey(), entry.getValue());
            }
        }
        if (interceptor != null) {
            // The interceptor may return a different object; only its return value is kept from
            // here on.
            downloadRequest = interceptor.interceptRequest(downloadRequest);
        }
        preparedRequest = downloadRequest;
        // Seeds the position floor, so onProgress forwards only positions beyond it.
        lastProgress = downloadRequest.downloadSize;
        Logger.debug(TAG, "[prepareDownloadRequest]  chunk = [" + chunk + "]. requestMsg = [" + downloadRequest + "].");
    }

    /**
     * Called by onResult and onError when a task ends. It clears taskId so cancel and onProgress
     * stop using the task, and it removes the registry entry for currentUri.
     */
    private void resetTask() {
        this.taskId = -1;
        this.loading = false;
        Uri uri = this.currentUri;
        if (uri != null) {
            LOADERS_BY_URI.remove(uri);
        }
    }

    @Override
    public final boolean onProgress(Bundle bundle, long currentSize, long totalSize) {
        this.totalSize = totalSize;
        if (currentSize == 0) {
            return false;
        }
        this.writeSize = bundle.getLong("writesize");
        this.listener.onProgress(currentSize - 8192L, currentSize - 1L);
        return false;
    }

    @Override
    public final void onProgress(long position) {
        int currentTaskId = this.taskId;
        if (currentTaskId != -1 && position > this.lastProgress) {
            this.downloadService.setFileSize(currentTaskId, position);
            this.lastProgress = position;
        }
    }

    @Override
    public final void prepare() {
        try {
            this.taskId = -1;
            this.loading = false;
            this.retryCount = 0;
            if (!this.bufferFile.exists() && !this.bufferFile.createNewFile()) {
                throw new IOException("failed to create buffer file!");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }


    @Override
    public final boolean isLoading() {
        return this.loading;
    }

    @Override
    public final void cancel() {
        boolean notifyListener;
        int currentTaskId;
        // Uses the same lock as the start in startLoading. A racing fetch either sees
        // fetchCancelled or has already set taskId, which this then aborts.
        synchronized (this) {
            currentTaskId = this.taskId;
            if (currentTaskId == -1) {
                fetchCancelled = true;
            }
        }
        if (currentTaskId != -1) {
            this.downloadService.abortDownload(currentTaskId);
            Logger.debug(TAG, "[cancelLoading] cancel pending: " + currentTaskId);
            notifyListener = false;
        } else {
            notifyListener = true;
            Disposable task = this.uriFetchingTask;
            // A fetch that is already disposed needs nothing more; a null one is only logged.
            if (task == null || task.isDisposed()) {
                Disposable currentTask = this.uriFetchingTask;
                if (currentTask == null) {
                    Logger.verbose(TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!");
                }
            } else {
                this.uriFetchingTask.dispose();
                Logger.debug(TAG, "[cancelLoading] cancel uriFetchingTask");
            }
            Uri uri = this.currentUri;
            if (uri != null) {
                LOADERS_BY_URI.remove(uri);
            }
        }
        if (notifyListener) {
            this.listener.onStateChanged(this.terminated);
        }
    }

    @Override
    public final void shutdown() {
        // Set before cancelling, so onStateChanged and any later onError see it; onError then
        // skips error reporting.
        this.terminated = true;
        this.loading = false;
        cancel();
    }

    @Override
    public final long getPosition() {
        return this.totalSize;
    }

    @Override
    public final void setOperationListener(@NonNull OperationListener operationListener) {
        operationListener.onOperationDetail("loadTaskId", String.valueOf(this.taskId));
        operationListener.onOperationDetail("loading", String.valueOf(this.loading));
        operationListener.onOperationDetail("loaders", String.valueOf(LOADERS_BY_URI));
        Disposable task = this.uriFetchingTask;
        if (task != null) {
            operationListener.onOperationDetail("uriFetchingTask", String.valueOf(task.isDisposed()));
        }
    }

    @Override
    public final void setStateListener(@NonNull PlayerStateChange stateChange) {
        stateChange.setInt(PlayStatConstants.getDownloadRetryCount(), this.serverRetry);
        if (this.currentUri != null) {
            stateChange.setString(PlayStatConstants.getUri(), this.currentUri.toString());
            stateChange.setString(PlayStatConstants.getHost(), this.currentUri.getHost());
            stateChange.setString(PlayStatConstants.getVkey(), this.currentUri.getQueryParameter("vkey"));
            stateChange.setString(PlayStatConstants.getCdn(), this.currentUri.toString());
            // InetAddress.getByName does a DNS lookup on the calling thread. Any failure,
            // including a malformed URL, yields an empty string.
            try {
                stateChange.setString(PlayStatConstants.getCdnip(), InetAddress.getByName(new URL(this.currentUri.toString()).getHost()).getHostAddress());
            } catch (Throwable unused) {
                stateChange.setString(PlayStatConstants.getCdnip(), "");
            }
            stateChange.setLong(PlayStatConstants.getDownsize(), this.writeSize);
            stateChange.setInt(PlayStatConstants.getHijackFlag(), this.hijacked ? 1 : 0);
        }
    }

    @Override
    public final void startLoading(@NonNull final Chunk chunk) {
        Logger.debug(TAG, "[startLoading] loading StreamingRequest...");
        loading = true;
        loadingChunk = chunk;
        synchronized (this) {
            fetchCancelled = false;
        }
        // The subscription is kept so that cancel can dispose it while no task exists yet.
        uriFetchingTask = sourceObservable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Consumer<StreamingRequest>() {
            @Override
            public void accept(StreamingRequest request) {
                Logger.debug(TAG, "[onNext] got StreamingRequest: " + request);
                Uri uri = request.uri;
                currentUri = uri;
                DownloadRequest downloadRequest = new DownloadRequest(currentUri.toString());
                prepareDownloadRequest(downloadRequest, chunk, request);
                // Picks up the possibly intercepted request that prepareDownloadRequest stored.
                downloadRequest = preparedRequest;
                // Takes the current owner of this Uri out of the registry. If that owner is
                // another loader, the newer one wins. For example, with self index 3 and other
                // index 5, this loader shuts itself down.
                DownloadServiceLoader other = LOADERS_BY_URI.remove(currentUri);
                if (other != null) {
                    DownloadServiceLoader self = DownloadServiceLoader.this;
                    if (other == self) {
                        Logger.debug(TAG, "[onNext] do not shutdown myself.");
                    } else {
                        if (self.index < other.index) {
                            Logger.debug(TAG, "[onNext] do not shutdown my big brother but my self.");
                            try {
                                // keeps the handler below reachable, shutdown() declares no checked exception
                                if (false) {
                                    throw (InterruptedException) null;
                                }
                                self.shutdown();
                                // This put runs after shutdown because cancel removes the entry
                                // for currentUri, which would otherwise drop the other loader.
                                LOADERS_BY_URI.put(currentUri, other);
                                return;
                            } catch (InterruptedException e) {
                                Logger.warn(TAG, "[onNext] failed to shutdown myself!", e);
                                return;
                            }
                        }
                        Logger.verbose(TAG, "[onNext] abort task now with same uri: %s, taskId: %d", currentUri, other.taskId);
                        try {
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            // Stops the other loader's task or fetch. Its terminated flag silences
                            // its later error reports, except state -5.
                            other.shutdown();
                        } catch (InterruptedException e) {
                            Logger.warn(TAG, "[onNext] failed to shutdown the same task!", e);
                        }
                    }
                }
                int result;
                // A cancel that lands before this block stops the start. One that lands after sees
                // taskId set and aborts the task.
                synchronized (DownloadServiceLoader.this) {
                    if (fetchCancelled) {
                        loading = false;
                        return;
                    }
                    result = downloadService.startDownload(downloadRequest, bufferFile.getAbsolutePath(), DownloadServiceLoader.this);
                    if (result >= 0) {
                        taskId = result;
                    }
                }
                HttpReadException error;
                if (result < 0) {
                    loading = false;
                    // With no known network type, the error carries -12 in place of the service's
                    // result code.
                    if (!NetworkObserver.isKnownType()) {
                        error = new HttpReadException("network not available", uri, 0, -12);
                    } else {
                        error = new HttpReadException("download service returns an error", uri, 0, result);
                    }
                } else {
                    taskId = result;
                    // This loader is registered as the Uri's owner only once its task exists.
                    LOADERS_BY_URI.put(currentUri, DownloadServiceLoader.this);
                    Logger.debug(TAG, "[onNext] download task created: " + taskId + ", my index: " + index);
                    error = null;
                }
                if (error != null) {
                    Logger.error(TAG, "[onNext] failed to create download task!", error);
                    listener.onError(new IOException("failed to start download!", error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(TAG, "[onError] failed to load StreamingRequest!", throwable);
                loading = false;
                try {
                    listener.onError(new IOException("failed to get source uri!", throwable));
                } catch (Throwable e) {
                    Logger.error(TAG, "[onError] failed to propagate error to listener", e);
                }
            }
        });
    }

    @Override
    public final void onResult(int resultState, int respCode, int errorCode, Bundle bundle) {
        Logger.debug("DownloadServiceLoader", "[onFinish] resultState: %d, respCode: %d, errorCode: %d, key: %s", Integer.valueOf(resultState), Integer.valueOf(respCode), Integer.valueOf(errorCode), bundle);
        resetTask();
        this.connectTime = bundle.getLong("connecttime");
        this.hijacked = bundle.getInt("hijack") == 1;
        this.serverRetry = bundle.getInt("retry");
        Chunk chunk = this.loadingChunk;
        if (chunk != null) {
            long written = bundle.getLong("writesize");
            long chunkLength = this.loadingChunk.size;
            // For example, start 1000, size -1 and totalSize 5000 give expected 4000. A write of
            // 3000 then restarts at 4000, still with size -1.
            long expected = chunkLength == -1 ? this.totalSize - this.loadingChunk.start : chunkLength;
            if (written < expected) {
                // After ten restarts, counted since prepare, completion is reported despite
                // the short write.
                if (this.retryCount >= MAX_RETRY_COUNT) {
                    Logger.verbose(TAG, "[onFinish] loadRetryCount reached limit! Just let it be.");
                } else {
                    // For example, start 0, size 10000 and 6000 written give a new chunk at 6000
                    // with 4000 bytes left.
                    long remaining = this.loadingChunk.size != -1 ? this.loadingChunk.size - written : -1;
                    Chunk nextChunk = new Chunk(chunk.bufferSize, chunk.start + written, remaining);
                    Logger.verbose(TAG, "[onFinish] loader finished unexpectedly. actual write: %d, expected: %d. Restarting new loading: %s. loadRetryCount: %d", Long.valueOf(written), Long.valueOf(expected), nextChunk, Integer.valueOf(this.retryCount));
                    // The restart replaces loadingChunk. retryCount grows only after it and is
                    // reset only by prepare, so the limit covers the whole load.
                    startLoading(nextChunk);
                    this.retryCount++;
                    return;
                }
            }
            this.listener.onComplete();
            return;
        }
        throw new AssertionError("a loadingChunk must be set before downloading!");
    }

    @Override
    public final void onError(int resultState, int respCode, int errorCode, Bundle bundle) {
        String detail = "resultState = [" + resultState + "]. respCode = [" + respCode + "]. errorCode = [" + errorCode + "]. terminated = [" + this.terminated + "].";
        Logger.debug(TAG, "[onUnFinish] current task id: " + this.taskId + ", callback id: " + bundle.getInt("index") + ", detail: " + detail);
        resetTask();
        if (resultState == -5) {
            this.listener.onStateChanged(this.terminated);
        } else if (this.terminated) {
            Logger.debug(TAG, "[onUnFinish] terminated. ignore.");
        } else {
            IOException exception;
            // Most listed states become an HttpReadException carrying the Uri, respCode and state.
            // -6 becomes a NoSpaceException on the buffer path and 13 a SinkWriteException. -7 and
            // unlisted states become a DownloadException with all three codes.
            switch (resultState) {
                case -16:
                case -14:
                case -13:
                case -12:
                case -4:
                case -3:
                case -2:
                case -1:
                case 5:
                case 9:
                case 10:
                case 11:
                case 12:
                case 15:
                    exception = new IOException(new HttpReadException("failed to read: " + detail, this.currentUri, respCode, resultState));
                    break;
                case -8:
                    exception = new IOException(new HttpReadException("downloader sys error: " + detail, this.currentUri, respCode, resultState));
                    break;
                case -7:
                    exception = new DownloadException("oom: " + detail, resultState, respCode, errorCode);
                    break;
                case -6:
                    exception = new IOException(new NoSpaceException(this.bufferFile.getAbsolutePath()));
                    break;
                case 13:
                    exception = new IOException(new SinkWriteException("failed to write: " + detail));
                    break;
                case 14:
                    exception = new IOException(new HttpReadException("downloader state error: " + detail, this.currentUri, respCode, resultState));
                    break;
                default:
                    exception = new DownloadException("unknown error: " + detail, resultState, respCode, errorCode);
                    break;
            }
            this.listener.onError(exception);
        }
    }

    /**
     * Keeps all three codes as fields and appends them to the message. For example, "oom: x" with
     * -7, 200, 3 becomes "oom: x. resultState: -7, respCode: 200, errorCode: 3".
     */
    public static class DownloadException extends IOException {
        public final int errorCode;
        public final int resultState;
        public final int respCode;

        DownloadException(String message, int resultState, int respCode, int errorCode) {
            super(message + ". resultState: " + resultState + ", respCode: " + respCode + ", errorCode: " + errorCode);
            this.resultState = resultState;
            this.respCode = respCode;
            this.errorCode = errorCode;
        }

        @Override // java.lang.Throwable
        public String getLocalizedMessage() {
            // Returns short text built from the three codes joined by underscores, such as
            // -7_200_3, rather than the full message.
            return "下载错误(" + this.resultState + "_" + this.respCode + "_" + this.errorCode + ")";
        }
    }

    /**
     * Receives each prepared request before it starts; the object it returns is the one
     * downloaded.
     */
    public interface RequestInterceptor {
        DownloadRequest interceptRequest(DownloadRequest downloadRequest);
    }

    /**
     * The loader's listener for progress, completion, state and error events, with an added method
     * that takes a download-info Bundle.
     */
    public interface DownloadCallback extends Loader.Listener {
        void onDownloadInfo(@NonNull Bundle bundle);
    }
}

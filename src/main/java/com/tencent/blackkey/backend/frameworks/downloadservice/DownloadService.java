/*
 * Runs downloads through one lazily built downloader engine and tracks each started task by an int
 * index. startDownload and enqueueDownload both call ensureDownloader first and share the
 * nextIndex counter, so indices count up from 1. startDownload records the engine listener, URL
 * and optional key under the index; cancelDownload, abortDownload and onDestroy look them up
 * there, and clearIndex drops them, as do the listener's terminal callbacks. Engine outcomes
 * become DownloadCallback calls that share one Bundle per download. onCreate must run before the
 * first download, because it supplies the Context the engine is built with.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.blackkey.backend.frameworks.network.connectivity.NetworkConnectTester;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.DefaultConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.api.Config;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.qzdownloader.DownloaderFactory;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.module.common.DnsCacheManager;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.Map;
import java.util.concurrent.Executor;

public class DownloadService implements IManager {
    private static final String TAG = "DownloadService";

    /**
     * Built on first use by ensureDownloader and kept for the service's lifetime.
     */
    Downloader downloader;
    /**
     * Last index handed out; both start methods pre-increment it, so the first index is 1.
     */
    int nextIndex = 0;
    /**
     * These three maps share their keys: presence in callbacks is the test for a live task, and
     * urls and keys are read alongside it.
     */
    SparseArray<Downloader.DownloadListener> callbacks = new SparseArray<>();
    SparseArray<String> urls = new SparseArray<>();
    /**
     * Filled only for requests with a non-empty key, so lookups here can yield null.
     */
    SparseArray<String> keys = new SparseArray<>();
    @NonNull
    private Config config = new DefaultConfig();
    private Context context;

    private Single<DownloadResult> createDownloadObservable(String url, String path) {
        return Single.create(new DownloadEmitter(this, url, path));
    }

    /**
     * Gives the engine's state dump, or a fixed text when the engine is absent or not a
     * DownloaderImpl.
     */
    private String getDownloadInfo() {
        if (this.downloader == null || !(this.downloader instanceof DownloaderImpl)) {
            return "getDownloadInfo return null ";
        }
        return ((DownloaderImpl) this.downloader).dumpState();
    }

    /**
     * True when the engine holds more enqueued tasks than executing ones, meaning some are still
     * waiting; false before the engine exists.
     */
    private boolean hasPendingTasks() {
        if (this.downloader == null || !(this.downloader instanceof DownloaderImpl)) {
            return false;
        }
        DownloaderImpl impl = (DownloaderImpl) this.downloader;
        return impl.enqueuedTasks.size() > impl.executingTasks.size();
    }

    /**
     * Returns -1 without touching the counter when the URL fails validation or the engine refuses
     * the request, otherwise the next index. Unlike startDownload it stores nothing in the index
     * maps.
     */
    public final int enqueueDownload(String url, String path, Downloader.DownloadListener listener) {
        int index = -1;
        ensureDownloader();
        if (NetworkUtils.isValidUrl(url) && this.downloader.download(new com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest(url, new String[]{path}, true, listener), false)) {
            this.nextIndex++;
            index = this.nextIndex;
        }
        return index;
    }

    /**
     * Builds the engine on the first call; later calls find it set and do nothing.
     */
    void ensureDownloader() {
        if (this.downloader == null) {
            DownloaderFactory.init(this.context);
            // A config that does not implement IDownloadConfig sets up the factory with null.
            DownloaderFactory.setup(this.config instanceof IDownloadConfig ? (IDownloadConfig) this.config : null, null);
            if (TextUtils.isEmpty("DownloadService")) {
                throw new IllegalArgumentException("a name must be set");
            }
            DnsCacheManager dnsCache = DnsCacheManager.getInstance();
            // Empties the shared DNS cache before the engine is created, so it starts without
            // earlier resolutions.
            dnsCache.dnsCache.entries.clear();
            DownloaderImpl impl = new DownloaderImpl(this.context, "DownloadService");
            // Stays paused while the key generator and preprocessing strategy are installed and is
            // resumed at the end, after both are in place.
            impl.pause();
            impl.setExecutor((Executor) null);
            this.downloader = impl;
            // Cache key: the last two path segments of the URL, without the query string.
            this.downloader.setUrlKeyGenerator(new UrlKeyGenerator() {
                @Override
                public final String extractPath(String url) {
                    int indexOf = url.indexOf("?");
                    if (indexOf > 0) {
                        url = url.substring(0, indexOf);
                    }
                    int lastIndexOf = url.lastIndexOf("/");
                    int lastIndexOf2 = url.lastIndexOf("/", lastIndexOf - 1);
                    if (lastIndexOf <= 7) {
                        lastIndexOf2 = lastIndexOf;
                    }
                    return lastIndexOf2 > 0 ? url.substring(lastIndexOf2 + 1) : url;
                }
            });
            // Every task goes to the COMMON pool with its URL and connection unchanged.
            this.downloader.setPreprocessStrategy(new DownloadPreprocessStrategy() {
                @Override
                public final DownloadPool selectPool(String url, String host) {
                    return DownloadPool.COMMON;
                }

                @Override
                public final String getPreprocessedUrl(String url) {
                    return url;
                }

                @Override
                public final void configureConnection(String url, String host, HttpConnectionBuilder builder) {
                }
            });
            impl.resume();
        }
    }

    /**
     * Removing an absent index has no effect, so repeated clears of one index change nothing
     * further.
     */
    void clearIndex(int index) {
        Logger.debug(TAG, "clear by index:" + index);
        this.callbacks.remove(index);
        this.urls.remove(index);
        this.keys.remove(index);
    }

    /**
     * Known indices pass the size to the engine keyed by the task's URL; an index already cleared
     * or never issued is logged and ignored.
     */
    public final void setFileSize(int index, long size) {
        String url = this.urls.get(index);
        if (TextUtils.isEmpty(url)) {
            Logger.debug(TAG, "set size fail, no such id:" + index);
            return;
        }
        this.downloader.updateSize(url, size);
    }

    /**
     * Cancels only the engine work tied to this index's listener and key, then forgets the index.
     * Unknown indices are logged at warn level and ignored; the key is null when the request had
     * none.
     */
    public final void cancelDownload(int index) {
        if (this.callbacks.indexOfKey(index) == -1) {
            Logger.warnFormatted(TAG, "cancel fail, no such index:" + index);
            return;
        }
        Downloader.DownloadListener listener = this.callbacks.get(index);
        String url = this.urls.get(index);
        String key = this.keys.get(index);
        this.downloader.cancelWithListener(url, key, listener);
        clearIndex(index);
    }

    /**
     * Same lookup as cancelDownload, but calls abort with no listener and logs unknown indices at
     * debug level.
     */
    public final void abortDownload(int index) {
        if (this.callbacks.indexOfKey(index) == -1) {
            Logger.debug(TAG, "abort fail, no such index:" + index);
            return;
        }
        this.callbacks.get(index);
        String url = this.urls.get(index);
        String key = this.keys.get(index);
        this.downloader.abort(url, key, null);
        clearIndex(index);
    }

    @Override
    public void onCreate(@NonNull IModularContext context) {
        this.context = context.getRootContext();
        Object config = context.getConfig(DownloadService.class);
        if (config instanceof Config) {
            this.config = (Config) config;
        }
    }

    @Override
    public void onDestroy(@NonNull IModularContext context) {
        // abortDownload removes the entry, so walk from the end
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            int callback = callbacks.keyAt(i);
            abortDownload(callback);
        }
    }

    public final int startDownload(@NonNull DownloadRequest downloadRequest, @NonNull String savePath, @NonNull DownloadCallback downloadCallback) {
        if (downloadCallback == null) {
            throw new IllegalStateException("DownloadServiceListener can't be null!");
        }
        ensureDownloader();
        String url = downloadRequest.url;
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        if (!NetworkUtils.isValidUrl(url)) {
            Logger.debug(TAG, "invalid url");
            return -1;
        }
        boolean immediate = downloadRequest.immediate;
        final int index = this.nextIndex + 1;
        this.nextIndex = index;
        // One Bundle per download, seeded with the request's bundle and the index, is reused by
        // every callback, so keys set during progress stay visible at completion unless
        // overwritten.
        final Bundle bundle = new Bundle();
        if (downloadRequest.bundle != null) {
            bundle.putAll(downloadRequest.bundle);
        }
        bundle.putInt("index", index);
        com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest task;
        Downloader.DownloadListener listener = new Downloader.DownloadListener() {
            @Override
            public final void onDownloadCanceled(String downloadUrl) {
                DownloadService.this.clearIndex(index);
                // A cancel reaches the caller as an error with code -5, not through onResult.
                downloadCallback.onError(-5, -1, -1, bundle);
            }

            @Override
            public final void onDataReceived(String downloadUrl, byte[] data, int length, long offset) {
            }

            @Override
            public final void onDownloadProgress(String downloadUrl, long current, long total, long writeSize) {
                // The engine's current and total are handed over in swapped order to match
                // onProgress(bundle, total, current).
                bundle.putLong("writesize", writeSize);
                if (downloadCallback != null) {
                    downloadCallback.onProgress(bundle, total, current);
                }
            }

            @Override
            public final void onDownloadSucceed(String downloadUrl, DownloadResult downloadJob) {
                // The index is cleared before the callback runs, so a cancel or size update issued
                // from inside the callback finds no task.
                DownloadService.this.clearIndex(index);
                DownloadReport downloadRecord = downloadJob.getReport();
                if (downloadRecord != null) {
                    bundle.putLong("utime", downloadRecord.totalTime);
                    bundle.putLong("recvtime", downloadRecord.recvDataTime);
                    bundle.putLong("connecttime", downloadRecord.connTime);
                }
                bundle.putLong("size", downloadJob.content.fileSize);
                bundle.putLong("writesize", downloadJob.content.fileRealSize);
                if (!TextUtils.isEmpty(downloadJob.content.checkValue)) {
                    bundle.putString("check", downloadJob.content.checkValue);
                }
                bundle.putString("md5", downloadJob.content.md5);
                if (!TextUtils.isEmpty(downloadJob.extraMessage)) {
                    bundle.putString("extraMessage", downloadJob.extraMessage);
                }
                if (downloadCallback != null) {
                    downloadCallback.onResult(0, downloadJob.status.httpStatus, 0, bundle);
                }
                NetworkConnectTester.INSTANCE.reset(true);
            }

            @Override
            public final void onDownloadFailed(String downloadUrl, DownloadResult downloadJob) {
                DownloadService.this.clearIndex(index);
                int detailCode = 0;
                int errorCode;
                int httpCode;
                // A null result leaves both codes 0, which falls to the final branch and reports
                // -2 with detail 0.
                if (downloadJob != null) {
                    errorCode = downloadJob.status.getFailReason();
                    httpCode = downloadJob.status.httpStatus;
                    bundle.putLong("size", downloadJob.content.fileSize);
                    bundle.putLong("writesize", downloadJob.content.fileRealSize);
                } else {
                    errorCode = 0;
                    httpCode = 0;
                }
                bundle.putString("downloadUrl", downloadUrl);
                Logger.debug(DownloadService.TAG, "error:" + errorCode + " http:" + httpCode);
                // Branch order matters: fail reasons 5, 2, 16 and 3 win over the HTTP status; then
                // a status of 500 or more gives -3 and 400 to 499 gives -4; only after that are
                // the other reasons mapped. Reason 7 with HTTP 503 thus yields -3, while reason 5
                // with HTTP 503 yields -13. Reasons 8 to 14 keep their own value as the error code
                // and set only a detail code, and any unlisted reason becomes -2.
                if (errorCode == 5) {
                    errorCode = -13;
                } else if (errorCode == 2) {
                    errorCode = -6;
                    detailCode = 6;
                } else if (errorCode == 16) {
                    errorCode = -16;
                } else if (errorCode == 3) {
                    errorCode = -14;
                } else if (httpCode >= 500) {
                    errorCode = -3;
                } else if (httpCode >= 400) {
                    errorCode = -4;
                } else if (errorCode == 7) {
                    errorCode = -1;
                    detailCode = 2;
                } else if (errorCode == 4) {
                    errorCode = -8;
                    detailCode = 9;
                } else if (errorCode == 15) {
                    errorCode = -10;
                    detailCode = 17;
                } else if (errorCode == 6) {
                    detailCode = 100;
                    errorCode = -12;
                } else if (errorCode == 11) {
                    detailCode = 4;
                } else if (errorCode == 8) {
                    detailCode = 1;
                } else if (errorCode == 10) {
                    detailCode = 3;
                } else if (errorCode == 9) {
                    detailCode = 12;
                } else if (errorCode == 12) {
                    detailCode = 10;
                } else if (errorCode == 13) {
                    detailCode = 11;
                } else if (errorCode == 14) {
                    detailCode = 18;
                } else {
                    errorCode = -2;
                }
                downloadCallback.onError(errorCode, httpCode, detailCode, bundle);
            }
        };
        // Stream tasks get an empty path array and carry savePath as their tag, together with the
        // request's offset and resume setting. Other tasks get savePath as their only path.
        if (downloadRequest.streaming) {
            task = new com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest(url, new String[0], false, listener);
            task.downloadMode = Downloader.DownloadMode.StreamMode;
            // downloadSize/limited reach the engine later through setFileSize; it has no keep-partial setting.
            task.resumable = downloadRequest.resumable;
            task.setTag(savePath);
            task.offset = downloadRequest.rangeStart;
        } else {
            task = new com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest(url, new String[]{savePath}, false, listener);
        }
        task.extraInfo = downloadRequest.key;
        task.retryOnFail = downloadRequest.autoRetry;
        task.preload = downloadRequest.isBackground;
        // Priorities other than 1 and 4 are sent as 2, so the default 2 and, for example, 3 both
        // give 2.
        task.freeFlowType = downloadRequest.priority;
        if (1 != downloadRequest.priority && 4 != downloadRequest.priority) {
            task.freeFlowType = 2;
        }
        Map<String, String> headers = downloadRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                Logger.debug(TAG, entry.getKey() + "+" + entry.getValue());
                task.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Log.i(TAG, "downloader : index = " + index);
        task.cacheable = downloadRequest.cacheable;
        // The maps record the normalized URL, so setFileSize and cancel address the task by the
        // same URL the engine received.
        this.downloader.enqueue(task, immediate);
        this.callbacks.put(index, listener);
        this.urls.put(index, url);
        // Empty keys are not stored, so cancel and abort pass null for them.
        if (!TextUtils.isEmpty(downloadRequest.key)) {
            this.keys.put(index, downloadRequest.key);
        }
        return index;
    }

}

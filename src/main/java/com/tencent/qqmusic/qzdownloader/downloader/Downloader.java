/*
 * Base class of a downloader that holds per-instance settings: context, task key, storage, url
 * resolver, executor, proxy, store and strategy policies, and handlers. It turns url-based calls
 * into DownloadRequest objects that subclasses run through enqueue or download. Public entry
 * points check their input, wrap a single url in an array, attach a DownloadMode and hand the
 * request on. Subclasses implement queueing, caching, cancel and rename. resolveUrl, computeKey
 * and generateTempName all pass through the optional UrlResolver and UrlKeyGenerator and fall back
 * to the raw url. Setting a resolver also updates any task already built by startTask.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.content.Context;
import android.text.TextUtils;

import android.os.Bundle;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.QzDownloaderManager;
import com.tencent.qqmusic.qzdownloader.downloader.handler.DownloadEventListener;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ContentHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.FileHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ReportHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.StorePolicy;
import com.tencent.qqmusic.qzdownloader.downloader.impl.file.FileDownloadTask;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadTask;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.IPConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.PortConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.StrategyPolicy;
import com.tencent.qqmusic.qzdownloader.downloader.net.UrlUtils;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;
import com.tencent.qqmusic.qzdownloader.module.storage.StorageFactory;
import com.tencent.qqmusic.qzdownloader.module.storage.core.Storage;

import java.net.Proxy;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class Downloader {

    /*下载器模式设置*/

    public enum DownloadMode {
        /**
         * FastMode is the initial value of downloadMode, and the submit paths copy a mode onto
         * each request they build.
         */
        FastMode, StrictMode,
        // 流模式下载
        StreamMode
    }

    public Context context = null;
    /**
     * Used as the last part of the temp file name that createTask builds, so it tells apart the
     * tasks of different downloaders.
     */
    protected String taskKey;

    /**
     * 下载模式
     */
    protected DownloadMode downloadMode = DownloadMode.FastMode;

    private void setDownloadMode(final DownloadMode mode) {
        this.downloadMode = mode;
    }

    public interface LifecycleCallback {
        void onStart();

        void onFinish();
    }

    protected LifecycleCallback stateCallback;

    private void setStateCallback(final LifecycleCallback lifecycleCallback) {
        this.stateCallback = lifecycleCallback;
    }

    /**
     * Adapts DownloadListener events to the shorter DownloadCallback methods. Success and failure
     * pass through with their url, progress drops the url, and start and received data drop the
     * url and offset. Cancel, header and finish notices keep the empty defaults of
     * DownloadListener.
     */
    public abstract static class SimpleDownloadCallback extends DownloadListener implements DownloadCallback {

        @Override
        public void onDownloadSucceed(String url, DownloadResult result) {
            onSuccess(url, result);
        }

        @Override
        public void onDownloadFailed(String url, DownloadResult result) {
            onFailure(url, result);
        }

        @Override
        public void onDownloadProgress(String url, long totalSize, long downloadedSize, long speed) {
            // The speed value lands in the third parameter of DownloadCallback.onProgress, the one
            // named progress.
            onProgress(totalSize, downloadedSize, speed);
        }

        @Override
        public void onStart(String url) {
            onStart();
        }

        @Override
        public void onDataReceived(String url, byte[] data, int length, long offset) {
            // The offset is dropped, so a stream consumer only sees each chunk and its length, in
            // the order they arrive.
            onData(data, length);
        }

        /**
         * 下载任务开始
         */
        public void onStart() {

        }

        /**
         * 流下载时回传的数据
         *
         * @param data     数据
         * @param dataSize 数据长度
         */
        public void onData(byte[] data, int dataSize) {

        }
    }

    /**
     * Callbacks of one download request. Success, failure and progress must be handled; the rest
     * are optional notices.
     */
    public abstract static class DownloadListener {
        public abstract void onDownloadSucceed(String url, DownloadResult result);

        public abstract void onDownloadFailed(String url, DownloadResult result);

        public abstract void onDownloadProgress(String url, long totalSize, long downloadedSize, long speed);

        public void onDownloadCanceled(String url) {
        }

        public void onStart(String url) {
        }

        public void onHeaderReceived(String url) {
        }

        /** The task of this url stopped (after success, failure or cancel). */
        public void onFinished(String url) {
        }

        public void onDataReceived(String url, byte[] data, int length, long offset) {
        }
    }

    /** Traffic of finished downloads; extraInfo may carry "is_local_url". */
    public interface NetworkFlowStatistics {
        void onNetworkFlow(String url, long size, long httpByteCount);

        void onNetworkFlowWithExtra(String url, long size, long httpByteCount, Bundle extraInfo);

        /**
         * The default forwards size as both the size and the http byte count, with a null url and
         * null extras; netType, costTime and scene are not passed on.
         */
        default void reportFlow(int netType, long size, long costTime, int scene) {
            onNetworkFlowWithExtra(null, size, size, null);
        }
    }

    public DownloadEventListener eventListener;

    private void setEventListener(final DownloadEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface DownloadCallback {
        void onSuccess(String url, DownloadResult downloadResult);

        void onFailure(String url, DownloadResult downloadResult);

        void onProgress(long totalSize, long downloadSize, long progress);
    }

    //存储模块
    protected Storage storage;

    /**
     * 下载任务
     */
    public DownloadTask task;
    /**
     * Set through setListener.
     */
    protected DownloadListener listener;
    protected UrlResolver urlResolver;
    /**
     * Null until setExecutor gets a non-null Executor, which is then wrapped in a
     * PriorityThreadPool.
     */
    protected PriorityThreadPool executor;
    protected Proxy proxy;

    //一级存储策略
    protected StorePolicy primaryStore;
    //二级存储策略
    protected StorePolicy secondaryStore;

    //策略配置
    protected DownloadStrategy strategyConfig;
    //一级策略
    protected StrategyPolicy primaryStrategy;
    //二级策略
    protected StrategyPolicy fallbackStrategy;
    //预处理策略
    protected DownloadPreprocessStrategy preprocessStrategy;

    public Downloader(final Context context, final String taskKey) {
        this.context = context;
        this.taskKey = taskKey;
        // Created once per downloader and handed to every FileDownloadTask that createTask builds.
        this.storage = StorageFactory.create(context);
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    private void setProxy(final Proxy proxy) {
        this.proxy = proxy;
    }

    public final void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    public final void setUrlResolver(final UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
        // createTask copies the resolver only when it builds a task, so a task that already exists
        // has to be updated here or it keeps the old resolver.
        final DownloadTask downloadTask = this.task;
        if (downloadTask != null) {
            downloadTask.setUrlResolver(this.urlResolver);
        }
    }

    public final void setPreprocessStrategy(final DownloadPreprocessStrategy preprocessStrategy) {
        this.preprocessStrategy = preprocessStrategy;
    }

    private DownloadPreprocessStrategy getPreprocessStrategy() {
        return preprocessStrategy;
    }


    /**
     * 创建文件下载任务
     *
     * @param isResume 是否走断点
     */
    private void createTask(boolean isResume, final String[] urls, final boolean isFlowPlayCache) {
        // The temp name joins "tmp_", the UrlUtils identifier and taskKey with underscores, so a
        // taskKey of "song1" gives "tmp_<id>_song1"; the urls and isFlowPlayCache arguments are
        // not read here.
        final FileDownloadTask fileDownloadTask = new FileDownloadTask(context,
                "tmp_" + UrlUtils.getIdentifier(context) + "_" + taskKey, storage, true);
        fileDownloadTask.resumable = isResume;
        fileDownloadTask.urlResolver = this.urlResolver;
        // Replaces any earlier task; setUrlResolver updates this new one from now on.
        this.task = fileDownloadTask;
    }

    public final void setExecutor(final Executor executor) {
        // Passing null clears the executor instead of wrapping null.
        if (executor == null) {
            this.executor = null;
        } else {
            this.executor = new PriorityThreadPool(executor);
        }
    }

    /**
     * 设置下载策略，并同步给QzDownloaderManager
     *
     * @param downloadStrategy 下载策略
     */
    private void setStrategyConfig(final DownloadStrategy downloadStrategy) {
        this.strategyConfig = downloadStrategy;
        // The value is also written into the object that QzDownloaderManager.getInstance returns,
        // so whichever downloader sets it last decides what is read from that object's strategy
        // field.
        QzDownloaderManager.getInstance(context).strategy = this.strategyConfig;
    }

    /**
     * 设置存储策略
     *
     * @param storePolicy 存储策略
     */
    @Deprecated
    private void setPrimaryStore(final StorePolicy storePolicy) {
        this.primaryStore = storePolicy;
    }

    private void setSecondaryStore(final StorePolicy storePolicy) {
        this.secondaryStore = storePolicy;
    }

    private void setPrimaryStrategy(final StrategyPolicy strategy) {
        this.primaryStrategy = strategy;
    }

    private void setFallbackStrategy(final StrategyPolicy strategy) {
        this.fallbackStrategy = strategy;
    }

    /**
     * 创建不走断点的下载任务
     */
    private void startDefault() {
        // Same effect as startTask(false).
        createTask(false, null, false);
    }

    /**
     * 开启下载任务
     *
     * @param isResume 是否断点续传
     */
    public final void startTask(boolean isResume) {
        // Only builds and stores the task through createTask, passing null urls and false for the
        // flow-play flag.
        createTask(isResume, null, false);
    }

    /**
     * 执行真实的下载
     *
     * @param request 下载请求
     * @return 是否启动下载成功
     */
    public abstract boolean enqueue(final DownloadRequest request, boolean highPerformance);

    public final boolean download(final String tag, final String url,
                                  final SimpleDownloadCallback callback) {
        // This entry point always marks the request as cacheable.
        return downloadUrl(tag, url, true, callback);
    }

    public final boolean downloadUrl(final String tag, final String url, final boolean cacheable,
                                     final SimpleDownloadCallback callback) {
        // A null or empty url returns false before any request is built.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return submitSingle(tag, url, cacheable, callback, downloadMode);
    }

    private boolean submitSingle(final String tag, final String url, final boolean cacheable,
                                 final SimpleDownloadCallback callback, final DownloadMode downloadMode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The single url is wrapped in a one-element array so that it goes down the same path as
        // several urls.
        return submitWithMode(tag, new String[]{url}, cacheable, callback, downloadMode);
    }

    private boolean submit(final String tag, final String[] urls, final boolean cacheable,
                           final SimpleDownloadCallback callback) {
        // Uses the mode currently set on this instance, not one chosen by the caller.
        return submitRequest(tag, urls, false, cacheable, callback, this.downloadMode);
    }

    private boolean submitWithMode(final String tag, final String[] urls, final boolean cacheable, final SimpleDownloadCallback callback, final DownloadMode downloadMode) {
        return submitRequest(tag, urls, false, cacheable, callback, downloadMode);
    }

    private boolean submitRequest(final String tag, final String[] urls, final boolean isRetry,
                                  final boolean cacheable, final SimpleDownloadCallback callback, final DownloadMode downloadMode) {
        // 做一次url合法性检查，避免生成无用的request
        if (!UrlUtils.isValidUrl(tag) || urls == null) {
            // This check runs on the tag, and urls must be non-null, before anything is built. A
            // failure returns false and enqueue is never called.
            return false;
        }

        // The callback goes in the same constructor slot that downloadSimple fills with a
        // DownloadListener.
        final DownloadRequest request = new DownloadRequest(tag, urls, false, callback);
        request.downloadMode = downloadMode;
        // cacheable is passed as the second argument of enqueue, and enqueue's result is returned
        // as is.
        return enqueue(request, cacheable);
    }

    /**
     * 修改文件大小
     */
    public abstract void updateSize(final String key, long size);

    /**
     * 下载任务
     */
    public abstract void downloadWithCallback(final String tag,
                                              final SimpleDownloadCallback callback);

    /**
     * 下载到指定文件
     */
    public abstract void downloadTo(final String tag, final String outFile);
    /*下载接口  end*/

    /*缓存管理端口 start*/

    /**
     * 暂停下载
     */
    public abstract void pause();

    public abstract void renameTo(final String src, final String desc);

    public abstract void renameWithCallback(final String src, final String desc,
                                            final SimpleDownloadCallback callback);

    public abstract void cancelAll();

    public abstract void cancel(String key);
    /*缓存管理端口 end*/

    public final String resolveUrl(final String url) {
        final String resolvedUrl = urlResolver == null ? url : urlResolver.resolveUrl(url);
        return TextUtils.isEmpty(resolvedUrl) ? url : resolvedUrl;
    }

    protected final String generateTempName(final String key) {
        final String resolvedUrl = resolveUrl(key);
        // The result is empty only when the key itself is null or empty, because resolveUrl falls
        // back to the key; in that case a random UUID string is used.
        if (TextUtils.isEmpty(resolvedUrl)) {
            return UUID.randomUUID().toString();
        }

        // The int hash is widened to long and added to the current time in milliseconds, so the
        // same url gives a new name at a later time. For example, a hash of 100 at 1000 ms gives
        // "1100".
        return String.valueOf(resolvedUrl.hashCode() + System.currentTimeMillis());
    }

    protected FileHandler fileHandler;
    protected ContentHandler contentHandler;
    protected ResumeTransfer resumeTransfer;
    protected IPConfigStrategy ipStrategy;
    protected IPConfigStrategy backupIpStrategy;
    protected PortConfigStrategy portStrategy;
    protected ReportHandler reportHandler;
    protected ReportHandler errorReportHandler;
    protected NetworkFlowStatistics flowStatistics;
    protected FileCacheService fileCache;
    protected UrlKeyGenerator urlKeyGenerator;

    public final void setUrlKeyGenerator(final UrlKeyGenerator generator) {
        this.urlKeyGenerator = generator;
    }

    /** Resumed downloads keep their temp files between attempts (see DownloaderImpl.onFutureDone). */
    public final void setResumeEnabled(final boolean enabled) {
        // Enabling creates a new ResumeTransfer each time, and disabling sets it to null.
        this.resumeTransfer = enabled ? new ResumeTransfer() : null;
    }

    /** The cache key of a url: the generator's key of the resolved url, or the url itself. */
    public final String computeKey(final String url) {
        final String resolved = resolveUrl(url);
        final String key = urlKeyGenerator == null ? null : urlKeyGenerator.generateKey(resolved);
        // Both a missing generator and a generator that returns null or "" fall back to the
        // resolved url.
        return TextUtils.isEmpty(key) ? resolved : key;
    }

    protected final String defaultUrlKey(final String url) {
        return computeKey(url);
    }

    protected final Proxy getDownloadProxy() {
        return this.proxy;
    }

    public final void onSpeedUpdate(final String url, final long totalReadBytes) {
        // Forwards the url and byte total unchanged to the subclass's updateTasks.
        updateTasks(url, totalReadBytes);
    }

    /** Joins the url under its default key without destination paths; the listener gets the result. */
    public final boolean downloadSimple(final String url, final String urlKey, final DownloadListener listener) {
        // The url serves as the tag, and the urls array is empty, so no destination paths are set.
        final DownloadRequest request = new DownloadRequest(url, new String[0], false, listener);
        if (!TextUtils.isEmpty(urlKey)) {
            // extraInfo is set only for a non-empty urlKey; otherwise the request keeps what its
            // constructor gave it.
            request.extraInfo = urlKey;
        }
        // Passes false as the priority flag.
        return download(request, false);
    }

    public abstract boolean download(DownloadRequest request, boolean priority);

    public abstract void updateTasks(String url, long value);

    public abstract void abort(String url, String urlKey, DownloadListener listener);

    public abstract void cancel(String url, String urlKey);

    public abstract void cancelSilently(String url, DownloadListener listener);

    public abstract void cancelWithListener(String url, String urlKey, DownloadListener listener);

    public abstract String getCachePath(String url);

    public abstract void clearCache();

    public abstract void removeCache(String url);

    public abstract int getRunningCount();
}

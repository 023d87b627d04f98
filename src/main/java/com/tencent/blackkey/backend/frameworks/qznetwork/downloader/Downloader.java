/*
 * Abstract base for downloaders. It stores per-instance configuration (mode, strategies, proxy,
 * thread pool, listeners, path resolver) and builds a file-download task from it. Subclasses
 * supply the actual work through startRequest, start, cancel, remove, clearAll and release. The
 * public download call goes through enqueueUrl and enqueueRequest, which build a DownloadRequest
 * and hand it to the subclass's startRequest. setDownloadStrategy also writes into the QzNetwork
 * instance for the same context, so that strategy is shared beyond this object.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.QzNetwork;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.callback.ProgressCallback;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.callback.TaskCallback;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.callback.TaskListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.file.FileDownloadTask;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadTask;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.KeepAliveStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResponseStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.util.DownloadPathUtil;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.CacheManagerFactory;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.core.CacheManager;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.HttpHost;

public abstract class Downloader {
    public Context context;
    protected CacheManager cacheManager;
    protected ConnectionStrategy connectionStrategy;
    protected DownloadMode mode;
    protected DownloadStrategy downloadStrategy;
    protected DownloadPreprocessStrategy preprocessStrategy;
    protected KeepAliveStrategy keepAliveStrategy;
    protected ResponseStrategy responseStrategy;
    public DownloadTask downloadTask;
    protected HttpHost proxyHost;
    protected ThreadPool threadPool;
    protected UrlPathResolver pathResolver;
    protected ProgressCallback progressListener;
    protected TaskListener taskListener;
    public TaskCallback callback;
    protected LifecycleListener lifecycleListener;
    protected String tag;
    protected TaskListener fallbackTaskListener;
    protected ConnectionStrategy fallbackConnectionStrategy;

    public enum DownloadMode {
        FastMode,
        StrictMode,
        StreamMode
    }

    public interface LifecycleListener {
        void onStart();

        void onFinish();
    }

    /**
     * The cache manager is taken from CacheManagerFactory for the given context, so the context
     * must be set before the cache manager is looked up, as it is here. The mode starts as
     * FastMode.
     */
    public Downloader(Context ctx, String tag) {
        context = null;
        mode = DownloadMode.FastMode;
        context = ctx;
        this.tag = tag;
        cacheManager = CacheManagerFactory.get(context);
    }

    private void setMode(DownloadMode downloadMode) {
        mode = downloadMode;
    }

    private void setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }

    private void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    private void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Deprecated
    private void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    private void setKeepAliveStrategy(KeepAliveStrategy strategy) {
        keepAliveStrategy = strategy;
    }

    private void setConnectionStrategy(ConnectionStrategy strategy) {
        connectionStrategy = strategy;
    }

    private void setResponseStrategy(ResponseStrategy strategy) {
        responseStrategy = strategy;
    }

    /**
     * Besides storing the strategy locally, this replaces the downloadStrategy held by the
     * QzNetwork instance for this context, which affects every user of that instance.
     */
    private void setDownloadStrategy(DownloadStrategy strategy) {
        downloadStrategy = strategy;
        QzNetwork.getInstance(context).downloadStrategy = downloadStrategy;
    }

    private void setProxyHost(HttpHost proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Each call builds a new FileDownloadTask and replaces downloadTask. The current pathResolver
     * is copied into the new task, so a resolver set later still needs setPathResolver to reach
     * the task.
     */
    private void createFileTask(boolean resume, String[] strings, boolean fastFail) {
        // The temp name combines the context name and this downloader's tag, so downloaders with
        // different tags get different temp names.
        FileDownloadTask task = new FileDownloadTask(context, "tmp_" + DownloadPathUtil.getContextName(context) + "_" + tag, this.cacheManager, true);
        task.resume = resume;
        task.pathResolver = this.pathResolver;
        this.downloadTask = task;
    }

    /**
     * Returns false for a null or empty url. Otherwise it wraps the url in a one-element array and
     * goes through the five-argument enqueue.
     */
    private boolean enqueueUrl(String id, String url, boolean resume, DownloadListenerAdapter callback, DownloadMode mode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return enqueue(id, new String[]{url}, resume, callback, mode);
    }

    private boolean enqueue(String id, String[] urls, boolean fastFail, DownloadListenerAdapter callback) {
        return enqueueRequest(id, urls, false, fastFail, callback, mode);
    }

    private boolean enqueue(String id, String[] urls, boolean fastFail, DownloadListenerAdapter callback, DownloadMode mode) {
        return enqueueRequest(id, urls, false, fastFail, callback, mode);
    }

    /**
     * Rejects the call when id fails isValidUrl or urls is null. Otherwise id becomes the
     * request's primary url and urls its candidate list, and the request is built with resume
     * false.
     */
    private boolean enqueueRequest(String id, String[] urls, boolean resume, boolean fastFail, DownloadListenerAdapter callback, DownloadMode mode) {
        if (!DownloadPathUtil.isValidUrl(id) || urls == null) {
            return false;
        }
        DownloadRequest request = new DownloadRequest(id, urls, false, callback);
        // The mode is set after construction because the DownloadRequest constructor always starts
        // it at FastMode.
        request.mode = mode;
        return startRequest(request, fastFail);
    }

    private void setSecondaryTaskListener(TaskListener taskListener) {
        fallbackTaskListener = taskListener;
    }

    /**
     * Also pushes the resolver into an existing task. If no task exists yet, createFileTask copies
     * the resolver when it builds one.
     */
    public final void setPathResolver(UrlPathResolver pathExtractor) {
        this.pathResolver = pathExtractor;
        if (downloadTask != null) {
            this.downloadTask.setPathResolver(this.pathResolver);
        }
    }

    private void setFallbackConnectionStrategy(ConnectionStrategy strategy) {
        fallbackConnectionStrategy = strategy;
    }

    public final void setPreprocessStrategy(DownloadPreprocessStrategy strategy) {
        preprocessStrategy = strategy;
    }

    private DownloadPreprocessStrategy getPreprocessStrategy() {
        return preprocessStrategy;
    }

    private KeepAliveStrategy getKeepAliveStrategy() {
        return keepAliveStrategy;
    }

    public final HttpHost getProxyHost() {
        return proxyHost;
    }

    public abstract void setContentLength(String str, long contentLength);

    /**
     * Passing null drops the thread pool entirely; any other executor is wrapped in a new
     * ThreadPool.
     */
    public final void setExecutor(Executor executor) {
        if (executor == null)
            threadPool = null;
        else
            threadPool = new ThreadPool(executor);
    }

    /**
     * Replaces the current task with a new one that has the given resume flag; resetTask does the
     * same with resume false.
     */
    public final void setResume(boolean resume) {
        createFileTask(resume, null, false);
    }

    public interface DownloadListener {
        void onProgress(long now, long total, long limit);

        void onResult(DownloadJob result);

        void onResult(String url, DownloadJob result);
    }

    /**
     * Gives empty onStart and onData hooks so listeners only override what they need. The progress
     * and onResult methods of DownloadListener stay abstract.
     */
    public static abstract class DownloadListenerAdapter implements DownloadListener {
        public void onStart() {
        }

        public void onData(byte[] b, int size) {
        }
    }

    public abstract void start(String str, DownloadListenerAdapter callback);

    public abstract void setFileName(String fileName, String name);

    public abstract boolean startRequest(DownloadRequest request, boolean fastFail);

    /**
     * Delegates with storeInSdcard true.
     */
    public final boolean download(String savePath, String url, DownloadListenerAdapter callback) {
        return download(savePath, url, true, callback);
    }

    /**
     * Returns false for a null or empty url before anything is queued. savePath is passed on as
     * the request id, and the downloader's current mode is used.
     */
    public final boolean download(String savePath, String url, boolean storeInSdcard, DownloadListenerAdapter callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return enqueueUrl(savePath, url, true, callback, this.mode);
    }

    /**
     * Falls back to the input url when no resolver is set or the resolver returns null or empty.
     * For example, a resolver that yields null for a url leaves that url unchanged.
     */
    public final String resolveUrl(String url) {
        String l = url;
        if (this.pathResolver != null) {
            l = this.pathResolver.resolve(url);
        }
        return !TextUtils.isEmpty(l) ? l : url;
    }

    public abstract void clearAll();

    public abstract void remove(String identifier, String fileName);

    public abstract void remove(String path, String identifier, DownloadListenerAdapter callback);

    /**
     * When resolveUrl gives nothing, that is, for a null or empty url, a random UUID string is
     * returned. Otherwise the id is the current time in milliseconds plus the resolved key's
     * hashCode, as a long. Two calls in the same millisecond for the same key therefore get the
     * same id.
     */
    public final String generateId(String url) {
        String key = resolveUrl(url);
        if (TextUtils.isEmpty(key)) {
            return UUID.randomUUID().toString();
        }
        return String.valueOf(System.currentTimeMillis() + key.hashCode());
    }

    public final void resetTask() {
        createFileTask(false, null, false);
    }

    public abstract void cancel(String identifier);

    public abstract void release();
}

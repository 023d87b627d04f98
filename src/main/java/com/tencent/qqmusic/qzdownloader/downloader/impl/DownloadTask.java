/*
 * A task's life runs through runJob: it calls the handler's onStart, checks for a resumable temp
 * file, then calls prepare and the subclass's execute, then onFinished, and finally hands the
 * result to the report handler. Inside execute, a subclass calls hasNextAttempt to begin each
 * attempt, readResponse to check and store a response, and finish to close the attempt. version
 * counts attempts begun; finish raises failedAttempts to the limit on cancel. init or reset supply
 * the collaborators, and each one used here is checked for null before use. Every task shares one
 * static buffer pool.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.connect.RetryStrategy;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.network2.RetryPolicy;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.NetworkManager;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ReportHandler;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.IPConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.PortConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.StrategyManager;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.cache.CacheManager;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;
import com.tencent.qqmusic.qzdownloader.utils.BytesBufferPool;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One download of a url on a priority pool. Subclasses run the attempts in execute; this base
 * reads a response body into the save path (or a temp file of the task), reports progress and
 * data to the downloader through its DownloadTaskHandler, and counts attempts against the
 * request's retry policy.
 */
public abstract class DownloadTask implements PriorityThreadPool.Job<DownloadResult> {

    /** The downloader's side of a task. */
    public interface DownloadTaskHandler {
        /**
         * May return null or empty, in which case resolveUrl keeps the original url.
         */
        String getPreprocessedUrl(String url);

        void handleUrl(String url);

        void onStart(String urlKey);

        /**
         * handleResponse calls this once per data block, and the last argument carries the running
         * total of bytes written on the result.
         */
        void onProgress(String urlKey, long totalSize, long downloadedSize, long speed);

        void onFinished(String urlKey);

        void configureConnection(String url, String domain, HttpConnectionBuilder builder);

        String getCacheKey(String url);

        /**
         * offset is the file position of the block's first byte, so a resumed body starts at its
         * range start, not at 0.
         */
        void onDataReceived(String urlKey, byte[] data, int length, long offset);

        /**
         * Returning false makes readResponse fail with reason 5 before any byte of the body is
         * read.
         */
        boolean handleContent(DownloadResult result, HttpURLConnection connection);

        Proxy getProxy();
    }

    /** Notices of one attempt. */
    public interface TaskListener {
        void onHttpError(String url, boolean fromServer);

        void onPrepareRequest(HttpConnectionBuilder request, String url, String host);

        void onDownloadFailed(String url, String path, HttpURLConnection connection);
    }

    /** Supplies the proxy of an attempt and may adjust its request. */
    public interface ProxyCallback {
        Proxy getProxy();

        void onPrepare(String url, String host, HttpConnectionBuilder request);
    }

    /** Told whether an attempt through a strategy's address succeeded. */
    public interface StrategyCallback {
        void onResult(String host, String usedHost, boolean succeed);
    }

    /** The proxy choices of one attempt. */
    public static class RequestOptions {
        public boolean retryOnFail;
        public boolean allowProxy;
        public boolean apnProxy;
        public Proxy proxy;
        public boolean useHttpDns;
    }

    public static class TaskOptions {
        public boolean checkMd5 = true;
        /**
         * Tags every flow report made from handleResponse; 0 unless changed.
         */
        public int flowScene = 0;
    }

    /** The downloaded content does not match the server's hash. */
    public static class HashCheckException extends Exception {
    }

    /** Ids of executed tasks, for log lines and reports. */
    public static final class TaskIds {
        /**
         * One counter for the whole process, so ids are unique across tasks and start at 1.
         */
        private static final AtomicInteger NEXT = new AtomicInteger(1);

        /**
         * Each call returns the next id from the atomic counter, whatever owner is passed.
         */
        public static int allocate(Object[] owner) {
            return NEXT.getAndIncrement();
        }
    }

    /**
     * A single pool for all tasks; handleResponse takes one buffer per body read and returns it in
     * its finally block.
     */
    public static final BytesBufferPool BUFFER_POOL = new BytesBufferPool(8192, 8);

    public final Context context;
    public final String url;
    public final String urlKey;
    public final boolean highPriority;
    /**
     * Parsed from the raw url in the constructor and returned by getDomain.
     */
    public String host;
    public DownloadRequest request;
    public Map<String, String> extraHeaders;
    public String savePath;
    public HttpURLConnection connection;
    /**
     * Set by readResponse to the connection whose response is being read.
     */
    public HttpURLConnection currentConnection;
    public TaskListener listener;
    public ProxyCallback proxyCallback;
    public StrategyCallback directCallback;
    public StrategyCallback httpDnsCallback;
    public StrategyManager.Strategy currentStrategy;
    /**
     * Copied from currentStrategy when a response is read, so it holds the strategy that produced
     * that response.
     */
    public StrategyManager.Strategy strategyInfo;
    public StrategyManager.DownloadStrategy downloadStrategy;
    public DownloadTaskHandler handler;
    public ResumeTransfer resumeTransfer;
    public ReportHandler reportHandler;
    public ReportHandler logReportHandler;
    public Downloader.NetworkFlowStatistics flowStatistics;
    public FileCacheService cacheService;
    public final TaskOptions taskOptions = new TaskOptions();
    public final BytesBufferPool bufferPool = BUFFER_POOL;
    public RetryPolicy retryPolicy;
    public boolean ignoreSsl;
    public long speed;
    /**
     * Length of the temp file found by prepareResume; stays 0 when nothing can be resumed.
     */
    public long inheritedRange;
    /**
     * finish raises this to the attempt limit on cancel, which makes hasNextAttempt stop.
     */
    public int failedAttempts;
    /**
     * Milliseconds spent in the last body read, including reads that were cancelled.
     */
    public long receiveTime;
    /**
     * -1 when the server sends no length or the length exceeds an int, as HttpURLConnection
     * reports it.
     */
    public long contentLength;
    /**
     * On a 206 this is the full size from Content-Range; otherwise it is contentLength.
     */
    public long fileSize;
    /**
     * Bytes on disk for this file: the range start plus the bytes written in this attempt.
     */
    public long downloadedSize;
    public long targetSize;
    public long costTime;
    /**
     * Attempts begun; hasNextAttempt raises it and reset sets it back to 0.
     */
    private int version = 0;
    /**
     * Volatile, so a cancel from another thread is seen by the read loop at its next check.
     */
    private volatile boolean canceled = false;

    /**
     * host comes from the raw url, not from the handler's rewrite in resolveUrl.
     */
    public DownloadTask(Context context, String url, String urlKey, boolean highPriority) {
        this.context = context;
        this.url = url;
        this.urlKey = urlKey;
        this.highPriority = highPriority;
        this.host = com.tencent.qqmusic.qzdownloader.downloader.net.UrlUtils.extractHost(url);
    }

    /**
     * The result passed in is the object runJob later returns and reports.
     */
    public abstract void execute(PriorityThreadPool.JobContext jobContext, DownloadResult result);

    /** Called once before the attempts run. */
    protected void prepare() {
    }

    @Override
    public DownloadResult runJob(PriorityThreadPool.JobContext jobContext) {
        DownloadResult result = new DownloadResult(url);
        if (handler != null) {
            handler.onStart(urlKey);
        }
        // Resume state is set before prepare runs, so prepare already sees inheritedRange.
        prepareResume();
        prepare();
        execute(jobContext, result);
        if (handler != null) {
            handler.onFinished(urlKey);
        }
        if (reportHandler != null) {
            reportHandler.handleReport(result);
        }
        return result;
    }

    /** A failed earlier download of this url continues from its temp file. */
    private void prepareResume() {
        // With a savePath, the caller's own file is measured; otherwise it is the cache temp file
        // for this url key.
        String path = getTargetPath();
        // All of these must hold; for example, a 3000-byte temp file with canResume true sets
        // inheritedRange to 3000, while a missing or empty file has length 0 and leaves resume
        // off.
        if (resumeTransfer != null && request != null && resumeTransfer.canResume(url) && path != null) {
            long length = new File(path).length();
            if (length > 0) {
                inheritedRange = length;
                request.rangeInherited = true;
            }
        }
    }

    public final String getUrl() {
        return url;
    }

    public final String getUrlKey() {
        return urlKey;
    }

    public final String getDomain() {
        return host;
    }

    public final PriorityThreadPool.Priority getPriority() {
        return highPriority ? PriorityThreadPool.Priority.HIGH : PriorityThreadPool.Priority.NORMAL;
    }

    /**
     * The caller's own file when the task writes straight into it (it is never deleted); null when
     * the task writes its own temp file, which the downloader deletes after copying it.
     */
    public final String getTempPath() {
        return savePath;
    }

    /** The save path, or a file of the download cache named by the url key. */
    public final String getTargetPath() {
        // A non-empty savePath always wins over the cache.
        if (!TextUtils.isEmpty(savePath)) {
            return savePath;
        }
        // Without an injected cache service, a download_tmp cache is requested from CacheManager
        // on each call.
        FileCacheService cache = cacheService != null ? cacheService
                : CacheManager.createCache(context, "download_tmp", 0, 0, false);
        // The name depends only on urlKey, for example key abc gives tmp_abc, so the same key
        // always asks for the same temp file.
        return cache.createPath("tmp_" + urlKey, false);
    }

    public final int getVersion() {
        return version;
    }

    public final int getAttemptCount() {
        // The request's policy takes precedence over the task's own.
        RetryPolicy policy = request != null ? request.retryPolicy : retryPolicy;
        // There is always at least one attempt: a null policy and a maximum of 0 both give 1.
        return policy == null ? 1 : Math.max(1, policy.getMaxAttempts());
    }

    /** Moves to the next attempt; false once cancelled or all attempts are used. */
    public final boolean hasNextAttempt() {
        // Either counter reaching the limit stops the loop; for example, with 3 attempts version
        // goes 1, 2, 3, and the fourth call returns false.
        if (canceled || failedAttempts >= getAttemptCount() || version >= getAttemptCount()) {
            return false;
        }
        // Counted before the attempt runs, so finish records the number of the attempt just made.
        version++;
        return true;
    }

    public final int getConcurrency() {
        // Reads a static counter of DownloaderImpl, so the value is shared by every downloader,
        // not kept per task.
        return DownloaderImpl.runningTaskCount;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public void start() {
        // Clears an earlier cancel; the attempt counters are cleared only by reset.
        canceled = false;
    }

    public void cancel() {
        canceled = true;
    }

    public void abort() {
        canceled = true;
    }

    public final void setRetryPolicy(RetryStrategy strategy) {
        RetryPolicy policy = RetryPolicy.create();
        policy.connectRetries = strategy.behindDomainFallbackCount;
        policy.readRetries = strategy.retryCount;
        policy.hijackHosts.addAll(strategy.fallbackIps);
        policy.retryDelayMs = strategy.retryInterval;
        this.retryPolicy = policy;
        // The policy is stored on both the task and any current request, and a request set later
        // picks it up in setRequest.
        if (request != null) {
            request.retryPolicy = policy;
        }
    }

    public final void setRequest(DownloadRequest request) {
        this.request = request;
        // A policy set earlier replaces the request's own, so the task's policy wins whichever
        // setter runs first; the request must not be null once a policy is set.
        if (retryPolicy != null) {
            request.retryPolicy = retryPolicy;
        }
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.extraHeaders = headers;
    }

    public final void setSpeed(long speed) {
        this.speed = speed;
    }

    public final void updateValue(long value) {
        this.targetSize = value;
    }

    public final void reset(DownloadTaskHandler handler, IPConfigStrategy ipConfigStrategy,
                            IPConfigStrategy defaultIPConfigStrategy, PortConfigStrategy portConfigStrategy,
                            ResumeTransfer resumeTransfer, ReportHandler reportHandler, ReportHandler logReportHandler,
                            Downloader.NetworkFlowStatistics networkFlowStatistics, FileCacheService fileCacheService) {
        // Differs from init only in clearing both attempt counters, so a reused task gets its full
        // attempt count again.
        version = 0;
        failedAttempts = 0;
        init(handler, ipConfigStrategy, defaultIPConfigStrategy, portConfigStrategy, resumeTransfer, reportHandler,
                logReportHandler, networkFlowStatistics, fileCacheService);
    }

    public void init(DownloadTaskHandler handler, IPConfigStrategy ipConfigStrategy,
                     IPConfigStrategy defaultIPConfigStrategy, PortConfigStrategy portConfigStrategy,
                     ResumeTransfer resumeTransfer, ReportHandler reportHandler, ReportHandler logReportHandler,
                     Downloader.NetworkFlowStatistics networkFlowStatistics, FileCacheService fileCacheService) {
        // Any of these may be null: handler, report handler, flow statistics and resume helper are
        // each checked before use, and a null cache service makes getTargetPath fall back to
        // CacheManager.
        this.handler = handler;
        this.resumeTransfer = resumeTransfer;
        this.reportHandler = reportHandler;
        this.logReportHandler = logReportHandler;
        this.flowStatistics = networkFlowStatistics;
        this.cacheService = fileCacheService;
    }

    /** The downloader's rewrite of the url, or the url itself. */
    public final String resolveUrl(String url) {
        String resolved = handler == null ? null : handler.getPreprocessedUrl(url);
        // With no handler, or with a null or empty rewrite, the url is returned unchanged.
        return TextUtils.isEmpty(resolved) ? url : resolved;
    }

    /** Ends one attempt: the report goes on the result, and a cancelled attempt counts as failed. */
    protected final void finish(PriorityThreadPool.JobContext jobContext, DownloadResult result, DownloadReport report) {
        // A null report leaves any earlier report on the result.
        if (report != null) {
            result.setReport(report);
        }
        // The number of the attempt begun last, for example 2 after one retry.
        result.attemptCount = version;
        // Setting failedAttempts to the limit makes the next hasNextAttempt return false, which
        // ends the loop even when attempts remain.
        if (jobContext.isCancelled() || canceled) {
            failedAttempts = getAttemptCount();
        }
    }

    /** Lets the downloader check the response, then reads it (handleResponse). */
    public final boolean readResponse(HttpURLConnection connection, DownloadResult result,
                                      PriorityThreadPool.JobContext jobContext, int httpCode)
            throws HashCheckException, java.io.IOException {
        // Both are recorded before the handler check, so even a rejected response leaves
        // currentConnection and strategyInfo set.
        currentConnection = connection;
        strategyInfo = currentStrategy;
        // On rejection the body is not read and the file on disk is left as it was.
        if (handler != null && !handler.handleContent(result, connection)) {
            result.getStatus().setFailReason(5);
            return false;
        }
        try {
            return handleResponse(connection, result, jobContext, httpCode);
        } catch (HashCheckException | java.io.IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }

    /** Reads length, type and client ip; true when the job was cancelled meanwhile. */
    public boolean parseResponseHeaders(HttpURLConnection connection, DownloadResult result,
                                        PriorityThreadPool.JobContext jobContext) {
        contentLength = connection.getContentLength();
        // -1 is copied as is when the length is unknown.
        result.getContent().contentLength = contentLength;
        result.getContent().contentType = connection.getContentType();
        result.getContent().encoding = connection.getContentEncoding();
        result.getContent().clientIp = connection.getHeaderField("Client-Ip");
        result.getContent().lastModified = connection.getLastModified();
        // The handler is given the original url, not a rewritten one.
        bindUrl(url);
        // Cancellation is checked only after the headers are copied, so a cancelled job still has
        // them on its result.
        return jobContext.isCancelled();
    }

    /**
     * Writes the body to the target path. A 206 whose range starts at the length already on disk
     * is appended, and one starting past it fails; any other answer replaces the file.
     */
    public boolean handleResponse(HttpURLConnection connection, DownloadResult result,
                                  PriorityThreadPool.JobContext jobContext, int httpCode) throws Exception {
        // A job already cancelled returns false with no fail reason and no change to the file.
        if (parseResponseHeaders(connection, result, jobContext)) {
            return false;
        }
        String path = getTargetPath();
        long start = 0;
        long total = contentLength;
        // String.valueOf turns a missing header into the text null, which never matches, so no
        // exception is thrown; for example, bytes 500-999/2000 yields groups 500, 999 and 2000.
        Matcher m = Pattern.compile("(\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(connection.getHeaderField("Content-Range")));
        // Only a 206 uses the range, so a 200 that carries a Content-Range still writes from 0.
        if (httpCode == 206 && m.find()) {
            start = Long.parseLong(m.group(1));
            total = Long.parseLong(m.group(3));
        }
        File file = new File(path);
        // The check uses contentLength, the size of this body, not total; an unknown length of -1
        // skips the check.
        if (!checkDiskSpace(path, contentLength)) {
            result.getStatus().setFailReason(2);
            return false;
        }
        if (!TaskHelper.prepareFile(file, start == 0)) {
            result.getStatus().setFailReason(13);
            return false;
        }
        // A range that starts beyond the bytes on disk would leave a gap, so it fails; for
        // example, 500 bytes on disk and a range starting at 800.
        if (start > file.length()) {
            result.getStatus().setFailReason(13);
            return false;
        }
        // For a 206 with bytes 500-999/2000 this is 2000; for any other answer it is
        // contentLength, which may be -1.
        fileSize = total;
        result.getContent().fileSize = total;
        result.getContent().totalSize = total;
        long begin = System.currentTimeMillis();
        long written = 0;
        BytesBufferPool.BytesBuffer buffer = bufferPool.obtain();
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            in = connection.getInputStream();
            out = new RandomAccessFile(file, "rw");
            // Truncates everything past start: a 900-byte file resumed at 500 keeps only its first
            // 500 bytes, and a fresh download empties the file.
            out.setLength(start);
            out.seek(start);
            int n;
            // Cancel is checked before each read, so a read that is blocked completes before the
            // loop stops.
            while (!jobContext.isCancelled() && !canceled && (n = in.read(buffer.data)) >= 0) {
                if (n == 0) {
                    continue;
                }
                // Listeners get each block before it is written to disk, and the offset is its
                // position in the whole file.
                notifyStreamData(url, buffer.data, n, start + written);
                out.write(buffer.data, 0, n);
                written += n;
                downloadedSize = start + written;
                result.getContent().fileRealSize = written;
                // writtenTotal adds up across calls that share this result, while fileRealSize
                // counts only this body.
                result.getContent().writtenTotal += n;
                // With no known total, downloadedSize is passed as the total; for example, total
                // -1 after 300 bytes reports 300 of 300.
                reportProgress(url, total > 0 ? total : downloadedSize, downloadedSize, result.getContent().writtenTotal);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (out != null) {
                out.close();
            }
            bufferPool.recycle(buffer);
            // Flow is reported even for failed or cancelled reads, counting only the bytes of this
            // body.
            receiveTime = System.currentTimeMillis() - begin;
            // The same figures go to the global statistics and, when set, to the task's own
            // statistics.
            Global.getInstance().reportFlow(NetworkManager.getNetType(), written, receiveTime, taskOptions.flowScene);
            if (flowStatistics != null) {
                flowStatistics.reportFlow(NetworkManager.getNetType(), written, receiveTime, taskOptions.flowScene);
            }
        }
        // A cancelled read keeps the partial file on disk but sets no path on the result.
        if (jobContext.isCancelled() || canceled) {
            return false;
        }
        result.setPath(path);
        result.getContent().path = path;
        return true;
    }

    public boolean checkDiskSpace(String path, long byteSize) {
        // An empty path always fails the check.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A size of 0 or less, such as an unknown length, always passes.
        if (byteSize <= 0) {
            return true;
        }
        File dir = new File(path).getAbsoluteFile();
        // Walks up to the nearest existing ancestor, because a path that does not exist yet
        // reports no usable space; for example, /a/b/c.tmp under an existing /a checks /a.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // A path with no existing ancestor passes, and the free space must be strictly greater
        // than the size.
        return dir == null || dir.getUsableSpace() > byteSize;
    }

    public final void bindUrl(String url) {
        if (handler != null) {
            handler.handleUrl(url);
        }
    }

    public final void notifyStreamData(String url, byte[] data, int length, long offset) {
        if (handler != null) {
            handler.onDataReceived(urlKey, data, length, offset);
        }
    }

    public final void reportProgress(String url, long totalSize, long downloadedSize, long writtenSize) {
        if (handler != null) {
            handler.onProgress(urlKey, totalSize, downloadedSize, writtenSize);
        }
    }

    public String getTaskLog() {
        // The default has no extra text; subclasses may override it to add their own.
        return "";
    }

    public void logInfo(String tag, String msg) {
        LogConfig.log(tag, msg, null);
    }

    public void logError(String tag, String msg, Throwable throwable) {
        LogConfig.log(tag, msg, throwable);
    }

    public final void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public final void log(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable);
    }
}

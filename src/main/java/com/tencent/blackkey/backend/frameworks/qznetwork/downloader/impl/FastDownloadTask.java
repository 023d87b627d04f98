/*
 * Downloads one URL over HTTP with retries. execute calls executeInternal again and again, with
 * exponential backoff, until an attempt reports completion or shouldContinue() stops it. Each
 * attempt does the following in order: prepareStrategy picks a route and an optional HttpDNS IP,
 * applyStrategyUrl rewrites the URL to that IP, the request is built with a computed Range header
 * and executed, and checkResponse judges the result. afterExecute then fills the job's
 * DownloadRecord and logs a summary. When waitForTargetSize is set, one attempt keeps issuing
 * requests as setTargetSize raises the target, blocking on waitLock between passes; abort and
 * cancel signal the same lock to wake that thread.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.NetworkEnv;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadJob;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadRecord;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResponseStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.StrategyManager;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.util.DownloadPathUtil;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.util.HostConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.Logger;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.PowerReporter;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.common.DnsCache;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.common.NetworkMonitor;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpHelper;
import com.tencent.qqmusic.module.common.thread.pool.JobContext;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.HttpContext;

class FastDownloadTask extends DownloadTask {
    private static final String TAG = "FastDownloadTask";
    /**
     * Captured once at construction, so totalDuration and waitDuration span every retry of this
     * task, not just the current attempt.
     */
    private final long startTime = SystemClock.uptimeMillis();
    private String hostToReplace;
    private int taskId = 0;
    /**
     * Set by checkResponse on a 416 response and not cleared anywhere here, so every later attempt
     * sends no Range header at all.
     */
    private boolean rangeRejected = false;
    private int urlPort = 0;
    private String urlKey;
    private String recvDataLog = "";
    private String requestUrl;
    private PowerManager.WakeLock wakeLock = null;
    private long wakeLockTime = 0;
    /**
     * targetSize and waitForTargetSize have package access; setTargetSize writes targetSize from
     * another thread while the download thread reads it in setRangeHeader and the do-while
     * condition.
     */
    long targetSize = 0;
    boolean waitForTargetSize = false;
    private final Object waitLock = new Object();
    /**
     * Handshake flag guarded by waitLock: setTargetSize, abort and cancel set it; waitForTarget
     * consumes and clears it, and each request pass in executeInternal resets it first.
     */
    private volatile boolean targetSignalled = false;

    private boolean allowProxy;
    private boolean apnProxy;
    /**
     * Per-attempt timing figures printed by logResult; afterExecute zeroes all of them except
     * connectDuration, which each request pass overwrites.
     */
    private long connectDuration = 0;
    private int connectCount = 0;
    private long exeRequestTime = 0;
    private int exeRequestCount = 0;
    private long sendReqTime = 0;
    private long recvRspTime = 0;

    FastDownloadTask(Context context, HttpClient httpClient, String url, String fileName, boolean appendToFile) {
        super(context, httpClient, url, fileName, appendToFile);
    }

    @Override
    public void execute(
            JobContext jobContext,
            DownloadJob job
    ) {
        // The tracer id is copied into the DownloadRecord on every attempt so all retries of this
        // task share one taskId.
        this.taskId = tracer.start(new Object[]{getUrl(), job});
        log("Downloader", "start execute task: " + this.getUrl());
        boolean needExecute = true;
        while (needExecute && shouldContinue()) {
            // Backoff starts only after three retries: retry count 4 sleeps 2^1 = 2 s, 5 sleeps 4
            // s, 6 sleeps 8 s. An interrupt ends execute with no further attempt.
            if (getRetryCount() > 3) {
                int seconds = (int) Math.pow(2f, (float) (getRetryCount() - 3));
                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // With no network it only pauses one second; the attempt below still runs and fails
            // through the normal exception path.
            if (!NetworkUtils.isNetworkAvailable(context)) { // 当前无网络
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // executeInternal returns true when the download completed (or was cancelled up
            // front), which ends the loop; false means try again if shouldContinue() allows.
            needExecute = !executeInternal(jobContext, job);
        }
    }

    @Override
    protected final void parseUrl() {
        super.parseUrl();
        // Host, port and URL key of the original URL are cached here; applyStrategyUrl later
        // replaces hostToReplace with the resolved IP and reuses urlPort.
        hostToReplace = DownloadPathUtil.getDomain(getUrl());
        urlPort = DownloadPathUtil.getPort(getUrl());
        urlKey = HttpHelper.getUrlKey(getUrl());
    }


    /**
     * Runs at the start of every attempt. decider is fetched once and reused, but routingDecide is
     * re-read from StrategyManager.currentRoute each time. With HttpDNS on and a cached IP,
     * routingDecide is replaced by its copy() before hostConfig is assigned, instead of being
     * written through the object held in currentRoute. Port 80 here is only a default that
     * applyStrategyUrl may overwrite.
     */
    private void prepareStrategy() {
        String key = getKey();
        boolean useHttpDns = this.request.useHttpDns;
        String resolvedIp;

        if (decider == null) {
            decider = StrategyManager.getInstance(context).getDecider(getUrl(), key);
        }
        routingDecide = StrategyManager.currentRoute;
        allowProxy = routingDecide.allowProxy;
        apnProxy = routingDecide.apnProxy;

        if (!useHttpDns) {
            log("Downloader", "downloader strategy: 不需要httpDns. threadId:" + Thread.currentThread().getId());
            decider.resolvedIp = null;
        } else {
            if (defaultDecider == null) {
                defaultDecider = new ResponseStrategy();
            }
            resolvedIp = DnsCache.getInstance().resolve(key);
            if (resolvedIp == null) {
                decider.resolvedIp = null;
                log("Downloader", "downloader strategy: DNS解析失败. threadId:" + Thread.currentThread().getId());
            } else {
                decider.resolvedIp = resolvedIp;
                routingDecide = routingDecide.copy();
                routingDecide.hostConfig = new HostConfig(resolvedIp, 80);
            }
        }
    }

    private boolean executeInternal(
        JobContext jobContext,
        DownloadJob job
    ) {
        log(TAG, "[execute] cancelled : " + jobContext.isCancelled() + ". jc = [" + jobContext + "].");

        // prevent cancel before execution
        if (jobContext.isCancelled()) {
            // A job cancelled before any request is completed with a null record and reported as
            // done, so execute does not retry it.
            onComplete(jobContext, job, null);
            return true;
        }

        DownloadRecord record = job.record;
        // The record is created lazily and reused across retries; retryIndex is the retry count
        // minus one.
        if (record == null) {
            job.record = new DownloadRecord();
            record = job.record;
        }
        record.taskId = taskId;
        record.url = getUrl();
        record.key = getKey();
        record.startTime = System.currentTimeMillis();
        record.urlKey = urlKey;
        record.retryIndex = getRetryCount() -1;

        boolean complete = false;
        long executeTime = SystemClock.uptimeMillis();

        // Cleared so the abort after the catch blocks only touches a request created during this
        // attempt.
        httpRequest = null;
        recvDataLog = "";
        try {
            long executeStartTime = System.currentTimeMillis();

            prepareStrategy();

            // Same configuration as obtainHttpConfig: proxy flags come from the route chosen by
            // prepareStrategy, and the mobile proxy comes from proxyInfo when present.
            HttpHelper.HttpConfig config = httpConfigHolder.get();
            config.ipMode = request.ipMode;
            config.allowProxy = allowProxy;
            config.apnProxy = apnProxy;
            config.proxy = proxyInfo != null ? proxyInfo.getProxy() : null;
            config.defaultProxy = request.defaultProxy;
            
            applyStrategyUrl(record);
            long previousTargetSize;

            // Each pass sends a fresh request. A pass repeats only when it completed,
            // inheritedRange has not reached totalSize, and waitForTargetSize is set. It then
            // repeats at once if targetSize changed during the pass; otherwise it blocks in
            // waitForTarget, unless the target is Integer.MAX_VALUE or the job is cancelled.
            // Cancellation is checked again after waking. Example: the target is 1000 at the start
            // of a pass and setTargetSize(2000) arrives mid-download; the sizes differ, so a new
            // request covering up to byte 1999 is sent immediately.
            do {
                // Signals that arrived before this pass are dropped; a target change in between is
                // still caught by comparing targetSize with previousTargetSize.
                targetSignalled = false;
                previousTargetSize = targetSize;
                httpRequest = HttpHelper.createRequest(context, getKey(), requestUrl, urlKey, config);

                if (callback != null) {
                    callback.onRequestCreated(httpRequest, getUrl(), getKey());
                }

                // The header order matters: setRangeHeader removes any existing Range before
                // adding its own, so it runs after prepareHeaders, and custom and cache headers
                // are added last.
                prepareHeaders(getUrl(), getKey(), httpRequest);
                if (request.proxy != null) {
                    httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, request.proxy);
                }

                setRangeHeader(rangeRejected);

                addCustomHeaders(httpRequest);

                if (request.simpleRequest) {
                    HttpHelper.setSimpleMode(httpRequest, true);
                } else {
                    addCacheHeaders(getUrl(), getKey(), httpRequest);
                }

                HttpContext localContext = HttpHelper.createContext();

                // Measured from before prepareStrategy up to just before sending; it is recomputed
                // on each pass, so the record keeps the last pass's value.
                record.prepareConnectTime = System.currentTimeMillis() - executeStartTime;
                long connectTime = System.currentTimeMillis();
                HttpResponse response = httpClient.execute(httpRequest, localContext);

                connectDuration = System.currentTimeMillis() - connectTime;
                // The wake lock is held only while checkResponse consumes the response, and the
                // finally releases it even when that throws.
                acquireWakeLock();

                try {
                    record.response = response;
                    complete = checkResponse(jobContext, job, response);
                } finally {
                    releaseWakeLock();
                }

            } while (complete && inheritedRange != job.info.totalSize && waitForTargetSize && (
                targetSize != previousTargetSize || (inheritedRange != job.info.totalSize &&
                    targetSize != 2147483647L && !jobContext.isCancelled() && waitForTarget() && !jobContext.isCancelled())));

        } catch (ClientProtocolException clientProtocolException) {
            // Each exception type gets its own fail reason code. The specific IOException
            // subclasses are caught before the general IOException branch, which takes every other
            // I/O failure.
            log("Downloader", "ClientProtocolException", clientProtocolException);
            job.status.setFailReason(8);
        } catch (SocketTimeoutException socketTimeoutException) {
            log("Downloader", "SocketTimeoutException", socketTimeoutException);
            job.status.setFailReason(9);
        } catch (ConnectTimeoutException connectTimeoutException) {
            log("Downloader", "ConnectTimeoutException", connectTimeoutException);
            job.status.setFailReason(7);
        } catch (SocketException socketException) {
            // On a socket failure the cached DNS entry for this key rotates to its next IP; when
            // none is left the entry is removed, so the next resolve starts fresh.
            DnsCache cache = DnsCache.getInstance();
            String key = getKey();
            String ip = cache.nextIp(key);
            if (ip == null) {
                cache.entries.remove(key);
            } else {
                cache.entries.get(key).ip = ip;
            }
            log("Downloader", "SocketException", socketException);
            job.status.setFailReason(10);
        } catch (NoHttpResponseException noHttpResponseException) {
            log("Downloader", "NoHttpResponseException", noHttpResponseException);
            job.status.setFailReason(16);
        } catch (IOException ioException) {
            log("Downloader", "IOException", ioException);
            job.status.setFailReason(11);
        } catch (IllegalStateException illegalStateException) {
            log("Downloader", "IllegalStateException", illegalStateException);
            job.status.setFailReason(14);
        } catch (HashCheckException hashCheckException) {
            log("Downloader", "HashCheckException", hashCheckException);
            job.status.setFailReason(15);
        } catch (Throwable th) {
            log("Downloader", "", th);
            // Failures outside the listed types carry the Throwable itself instead of a reason
            // code; logResult attaches record.exception to the failure log.
            record.exception = th;
            job.status.setException(th);
        }

        // The timing covers the whole attempt, including every pass of the do-while loop and any
        // time spent waiting for a new target.
        job.timing.setTime(executeTime, SystemClock.uptimeMillis());

        // afterExecute runs before onComplete so the record's timings and addresses are filled in
        // before it is handed over.
        afterExecute(jobContext, job, null);

        onComplete(jobContext, job, record);

        if (httpRequest != null) {
            // The request is aborted after every attempt, successful or not, which releases its
            // connection before the next retry or before the task ends.
            httpRequest.abort();
            httpRequest = null;
        }

        release();
        return complete;
    }

    private void afterExecute(JobContext jobContext, DownloadJob job, HttpContext localContext) {
        // With strictCheck set, the attempt's status gets reason 6 whenever the network is down at
        // the end of the attempt.
        if (request.strictCheck && !NetworkUtils.isNetworkAvailable(context)) {
            job.status.setFailReason(6);
            log("Downloader", "transform no network");
        }

        tracer.stop();
        tracer.stop();

        connectCount = 0;
        exeRequestTime = 0;
        exeRequestCount = 0;
        sendReqTime = 0;
        recvRspTime = 0;

        DownloadRecord finalDownloadLog = job.record;
        final String urlFinal = getUrl();
        final String keyFinal = getKey();
        // This is the host of the rewritten requestUrl, so it is the HttpDNS address when
        // applyStrategyUrl substituted one.
        final String ip = DownloadPathUtil.getHost(requestUrl);
        // The failure callback fires even for cancelled jobs, because the cancellation check comes
        // after it.
        if (!job.status.isSucceed() && callback != null) {
            callback.onDownloadFailed(urlFinal, job.networkInfo, finalDownloadLog.response);
        }
        final boolean finalResult = job.status.isSucceed();

        // don't show log when cancelled
        if (jobContext.isCancelled()) {
            return;
        }
        // 记录分片大小和重试次数
        recvDataLog += "--[" + job.info.size + "," + this.attemptCount + "]";

        // Results are reported per route: dnsListener only when this attempt used the DNS route,
        // reportListener only for the direct route. Listener exceptions are logged so they cannot
        // fail the download.
        if (StrategyManager.dnsRoute.id == routingDecide.id && dnsListener != null) {
            try {
                dnsListener.onResult(keyFinal, ip, finalResult);
            } catch (Exception e1) {
                log("Downloader", "", e1);
            }
        }
        if (StrategyManager.directRoute.id == routingDecide.id && reportListener != null) {
            try {
                reportListener.onResult(keyFinal, ip, finalResult);
            } catch (Exception e2) {
                log("Downloader", "", e2);
            }
        }
        finalDownloadLog.endTime = System.currentTimeMillis();
        finalDownloadLog.timeCost = now();
        finalDownloadLog.httpStatus = job.status.httpStatus;
        NetworkUtils.NetworkType2 dnsType = NetworkMonitor.getInstance(context).dns;
        finalDownloadLog.dns = dnsType == null ? null : dnsType.toString();
        tracer.flush();
        TextUtils.isEmpty(null);
        finalDownloadLog.remoteAddress = null;
        finalDownloadLog.localAddress = null;
        finalDownloadLog.clientIp = job.info.clientIp;
        finalDownloadLog.totalDuration = SystemClock.uptimeMillis() - startTime;
        // This is the task's lifetime minus the time spent executing; for example, 5000 ms since
        // construction with 3200 ms of execution gives 1800.
        finalDownloadLog.waitDuration = SystemClock.uptimeMillis() - startTime - job.timing.duration;
        finalDownloadLog.connectTime = connectDuration;
        finalDownloadLog.recvRspTime = recvRspTime;
        finalDownloadLog.attemptCount = attemptCount;
        finalDownloadLog.reserved = 0;
        finalDownloadLog.concurrent = getConcurrency();
        finalDownloadLog.httpDns = DnsCache.getInstance().isHttpDns(keyFinal);

        logResult(job);
    }

    /**
     * Builds one two-line summary. The reason and netAvailable appear only on failure, and only
     * failures pass the stored exception, which is null unless the generic Throwable branch caught
     * it.
     */
    private void logResult(DownloadJob job) {
        DownloadRecord downloadRecord = job.record;

        final boolean succeed = job.status.isSucceed();
        String logToPrint = (succeed ? "succeed" : "fail") + " to download: " + getUrl() + "\n" + "thread="
            + Thread.currentThread().getId() + ", httpStatus=" + job.status.httpStatus + ", contentType="
            + job.info.contentType
            + (succeed ? "" : ", reason=" + job.status.getFailReason() + ", netAvailable=" + NetworkUtils.isNetworkAvailable(context)) +
            ", dns=" + downloadRecord.dns + ", apn=" + NetworkEnv.getApn() + ", clientIp=" + job.info.clientIp
            + ", ipUrl:"
            + (routingDecide != null && routingDecide.hostConfig != null ? routingDecide.hostConfig.host
            : "") +
            ", retry=(" + getRetryCount() + "," + getRetryLimit() + ")" + ", duration=" + job.timing.duration
            + ", totalDuration=" + (SystemClock.uptimeMillis() - startTime) + ", length=" + job.info.length + ", size="
            + job.info.size + ", realSize=" + job.info.realSize + ", writeSize=" + job.info.writeSize
            + "\nprepareConnectTime:" + downloadRecord.prepareConnectTime + ", connect:(" + connectDuration + "," + connectCount + ")" +
            ", exeRequest:(" + exeRequestTime + "," + exeRequestCount + ")" +
            ", sendReq:" + sendReqTime + ", recvRsp:" + recvRspTime + ", recvData:" + recvDataLog +
            ", concurrent:" + getConcurrency() + ", mobileProxy=" + (proxyInfo != null ? proxyInfo.getProxy() : null) + ", allowProxy=" + allowProxy + ", apnProxy=" + apnProxy
            + ", useProxy=" + "" + ", remoteAddress=" + downloadRecord.remoteAddress + ", localAddress="
            + downloadRecord.localAddress;

        if (succeed) {
            log("Downloader", logToPrint);
        } else {
            log("Downloader", logToPrint, downloadRecord.exception);
        }
    }

    /**
     * Chooses the Range start and end under waitLock. When the server rejected ranges, the header
     * is removed outright. When not waiting and rangeRejected is off, an inherited range greater
     * than 0 wins, giving bytes=inherited-. When waiting with a target above 0 and below
     * Integer.MAX_VALUE, the end is target-1. The start is request.range when nothing is
     * inherited, otherwise inheritedRange; for example, inherited 500 and target 1000 give
     * bytes=500-999.
     */
    private void setRangeHeader(boolean rangeRejected) {
        if (rangeRejected) {
            httpRequest.removeHeaders("Range");
        } else {

            log(TAG, "[execute]  mWaitForTargetSize = [" + waitForTargetSize + "]." + " downloadRequest.rangeInherited = [" + request.rangeInherited + "]." + " mInheritedRange = [" + inheritedRange + "]." + " mDownloadTargetSize = [" + targetSize + "].");
            long useRange = -1;
            long range = -1;
            synchronized (waitLock) {
                if (!waitForTargetSize && request.rangeInherited && inheritedRange > 0) {
                    useRange = inheritedRange;
                    log(TAG, "[execute] use mInheritedRange: " + useRange);
                } else if (waitForTargetSize && targetSize > 0) {
                    if (targetSize != 2147483647L) {
                        // With no inherited data, an end before the start is dropped to an open
                        // range. For example, request.range 2000 and target 1000 give an end of
                        // 999, which is below 2000, so the header becomes bytes=2000-.
                        if (inheritedRange == 0) {
                            useRange = request.range;
                            log(TAG, "[execute] use downloadRequest.range: " + request.range);
                            range = targetSize - 1;
                            if (range < useRange) {
                                range = -1;
                            }
                        } else {
                            useRange = inheritedRange;
                            log(TAG, "[execute] use mInheritedRange: " + useRange);
                            range = targetSize - 1;
                        }
                    } else {
                        useRange = inheritedRange;
                        log(TAG, "[execute] use mInheritedRange: " + useRange);
                        range = -1;
                    }
                } else {
                    // Only a positive request.range adds a header here; otherwise useRange stays
                    // -1 and the request's Range header is left as prepareHeaders set it.
                    if (request.range > 0) {
                        useRange = request.range;
                        log(TAG, "[execute] use downloadRequest.range: " + useRange);
                    }
                    range = -1;
                }
            }
            // An existing Range header is removed only when a new one replaces it.
            if (useRange >= 0) {
                httpRequest.removeHeaders("Range");


                if (range >= 0) {
                    httpRequest.addHeader("Range",
                        String.format("bytes=%d-%d", useRange, range));
                    log("Downloader", String.format("Use range %d-%d", useRange, range));
                } else {
                    httpRequest.addHeader("Range", String.format("bytes=%d-", useRange));
                    log("Downloader", String.format("Use range %d-", useRange));
                }
            }
        }
    }

    private boolean checkResponse(
        JobContext jobContext,
        DownloadJob job,
        HttpResponse response
    ) {
        boolean finalResult;

        log("Downloader", "get response: " + getUrl());

        // A null response counts as failure with reason 3, like an unexpected status.
        if (response == null) {
            job.status.setFailReason(3);
            finalResult = false;
            return finalResult;
        }
        int httpStatus = response.getStatusLine().getStatusCode();
        job.status.httpStatus = httpStatus;

        // Only 200 and 206 reach handleResponse, which decides success from the body. A 304 counts
        // as success without a body only when the request carried a lastModified value above 0.
        if (HttpStatus.SC_OK != httpStatus && HttpStatus.SC_PARTIAL_CONTENT != httpStatus) {
            if (HttpStatus.SC_NOT_MODIFIED == httpStatus && request.lastModified > 0) {
                job.status.state = 1;
                finalResult = true;
            } else if (HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE == httpStatus) {
                // Flagging the rejection makes the next attempt drop the Range header and ask for
                // the whole resource.
                rangeRejected = true;
                job.status.setFailReason(12);
                finalResult = false;
            } else {
                job.status.setFailReason(3);
                if (callback != null) {
                    callback.onHttpError(getUrl(), true);
                }
                finalResult = false;
            }
        } else if (!handleResponse(response, job, jobContext, httpStatus)) {
            finalResult = false;
        } else {
            job.status.state = 1;
            finalResult = true;
        }

        // A 404 under strictCheck sets fallbackCount to the retry limit, whatever finalResult was.
        if (HttpStatus.SC_NOT_FOUND == httpStatus && request.strictCheck) {
            fallbackCount = getRetryLimit();
        }

        return finalResult;
    }

    /**
     * Acquires only when wakeLock is non-null and not already held; the timestamp feeds the hold
     * time logged by releaseWakeLock. Exceptions in the try part are logged, not thrown.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                PowerReporter.getInstance();
                log("Downloader", "lockPower downloadUseWakelock = " + false);
            }
        } catch (Exception e) {
            log("Downloader", "lockPower", e);
        } finally {
            if (wakeLock != null) {
                wakeLockTime = System.currentTimeMillis();
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        }
    }

    /**
     * Errors are logged, not thrown, so the finally in executeInternal cannot replace
     * checkResponse's result or exception.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                log(TAG, "releaseWakeLock " + TAG + " time at " + wakeLockTime + " for "
                    + (System.currentTimeMillis() - wakeLockTime));
            }
        } catch (Exception e) {
            log("Downloader", "releasePower", e);
        }
    }

    /**
     * Follows the do-while condition in executeInternal. It is false when the inherited range
     * already equals totalSize or when not waiting. It is true at once when targetSize differs
     * from target. Otherwise it blocks in waitForTarget unless the target is Integer.MAX_VALUE or
     * the job is cancelled, and it is true only if the wait returns normally and the job is still
     * not cancelled.
     */
    private boolean shouldWaitForTarget(JobContext jobContext, DownloadJob job, long target) {
        if (inheritedRange == job.info.totalSize) {
            return false;
        } else {
            if (waitForTargetSize) {
                if (targetSize == target) {
                    if (inheritedRange != job.info.totalSize && targetSize != 2147483647L) {
                        if (jobContext.isCancelled()) {
                            return false;
                        } else {
                            return !waitForTarget() ? false : !jobContext.isCancelled();
                        }
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * The while loop guards against spurious wakeups. Clearing the flag means each later wait
     * needs a new signal. An interrupt returns false, which ends the request loop.
     */
    private boolean waitForTarget() {
        synchronized (waitLock) {
            try {
                log("Downloader", "start wait from " + inheritedRange);
                while (!targetSignalled) {
                    waitLock.wait();
                }
                targetSignalled = false;
                log("Downloader", "finish wait");
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * targetSize is written before the signal, so the woken thread sees the new value when it
     * re-evaluates the loop. notify wakes a single waiter, the download thread blocked in
     * waitForTarget.
     */
    final void setTargetSize(long target) {
        if (targetSize != target) {
            log("Downloader", "change target size to " + target);
        }
        targetSize = target;

        synchronized (waitLock) {
            targetSignalled = true;
            waitLock.notify();
        }
    }


    /**
     * Returns false in every case, so applyStrategyUrl never takes its https-to-http branch.
     */
    private boolean shouldSkipDns() {
        PowerReporter.getInstance().isEnabled();
        return false;
    }

    @NonNull
    private HttpHelper.HttpConfig obtainHttpConfig() {
        // Fills the same fields executeInternal sets inline; it must run after prepareStrategy so
        // allowProxy and apnProxy reflect the current route.
        HttpHelper.HttpConfig config = httpConfigHolder.get();
        config.ipMode = request.ipMode;
        config.allowProxy = allowProxy;
        config.apnProxy = apnProxy;
        config.proxy = proxyInfo != null ? proxyInfo.getProxy() : null;
        config.defaultProxy = request.defaultProxy;

        return config;
    }

    private void buildRequest(HttpHelper.HttpConfig config) {
        // Performs the same sequence as a request pass in executeInternal; setRangeHeader depends
        // on rangeRejected and targetSize at the moment of the call.
        httpRequest = HttpHelper.createRequest(context, getKey(), requestUrl, urlKey, config);

        if (callback != null) {
            callback.onRequestCreated(httpRequest, getUrl(), getKey());
        }

        prepareHeaders(getUrl(), getKey(), httpRequest);
        if (request.proxy != null) {
            httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, request.proxy);
        }

        setRangeHeader(rangeRejected);

        addCustomHeaders(httpRequest);

        if (request.simpleRequest) {
            HttpHelper.setSimpleMode(httpRequest, true);
        } else {
            addCacheHeaders(getUrl(), getKey(), httpRequest);
        }
    }

    @NonNull
    private DownloadRecord initRecord(DownloadJob job) {
        // Refreshes the same fields executeInternal sets on its record, but obtains the record
        // through job.ensureRecord().
        DownloadRecord record = job.ensureRecord();

        record.taskId = taskId;
        record.url = getUrl();
        record.key = getKey();
        record.startTime = System.currentTimeMillis();
        record.urlKey = urlKey;
        record.retryIndex = getRetryCount() -1;
        return record;
    }

    private void applyStrategyUrl(DownloadRecord record) {
        // The host is rewritten only when HttpDNS applies and the route carries a non-empty host.
        // An address with more than one ':' is taken as IPv6 and leaves the URL unchanged, with
        // the log showing the key.
        requestUrl = buildRequestUrl(getUrl());

        // HttpDNS is only tried while the retry count is at most 3
        final boolean needUseHttpDns = request.useHttpDns && getRetryCount() <= 3;
        boolean https = requestUrl.startsWith("https:");
        if (shouldSkipDns()) {
            if (https) {
                requestUrl = requestUrl.replaceFirst("https", "http");
            }
        } else if (needUseHttpDns && routingDecide != null && routingDecide.hostConfig != null
            && !TextUtils.isEmpty(routingDecide.hostConfig.host)) {
            String useHost = routingDecide.hostConfig.host;

            record.remoteAddress = useHost;

            String postfix = getKey();
            if (DownloadPathUtil.countChar(useHost, ':') > 1) {
                // ipv6地址
            } else {
                if (!https) {
                    int port = urlPort;
                    if (port > 0) {
                        routingDecide.hostConfig.port = port;
                    } else {
                        port = routingDecide.hostConfig.port;
                    }
                    useHost += (":" + (DownloadPathUtil.isValidPort(port) ? port : 80));
                }
                postfix = useHost;
                if (hostToReplace != null) {
                    requestUrl = requestUrl.replaceFirst(hostToReplace, postfix);
                }
            }
            String logLocal = routingDecide.toString();
            record.strategy = logLocal;
            Logger.info("Downloader", "downloader strategy run: " + logLocal + " domain:" + postfix + " url:" + getUrl()
                + " threadId:" + Thread.currentThread().getId(), null);
        }
    }

    @Override
    public void abort() {
        // The lock signal makes a download thread blocked in waitForTarget wake instead of staying
        // blocked after the task is aborted.
        super.abort();

        synchronized (waitLock) {
            log("Downloader", "notify by abort");
            targetSignalled = true;
            waitLock.notify();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Wakes a waiting download thread; the do-while condition then re-checks
        // jobContext.isCancelled() and stops issuing requests.
        synchronized (waitLock) {
            log("Downloader", "notify by cancel");
            targetSignalled = true;
            waitLock.notify();
        }
    }
}

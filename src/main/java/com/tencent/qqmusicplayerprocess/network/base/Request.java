/*
 * Abstract base for one network call, holding its arguments, current url, encoded body, and retry,
 * timing and traffic state; subclasses supply parseResponse. An executor turns the outcome into a
 * CommonResponse through parseResponse or buildErrorResponse. shouldRetry then either rewrites
 * url, area and useBackup for another attempt through requeue, or deliverResponse stamps timings
 * and schedules the listener on a pool thread, after which finish hands the request back to its
 * queue. shouldRetry mutates state, so it must run before any delivery of the same response.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.compress.ZipUtils;
import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.RequestTimeInfo;
import com.tencent.qqmusicplayerprocess.network.business.CgiNetTestStrategy;
import com.tencent.qqmusicplayerprocess.network.business.CgiRetryStrategy;
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.param.CommonHeaderPacker;
import com.tencent.qqmusicplayerprocess.network.util.HtmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;
import com.tencent.qqmusicplayerprocess.network.util.TrafficInfo;
import com.tencent.qqmusicplayerprocess.network.util.encoding.MusicPrivateEncodeUtils;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneAsync;
import com.lordaren.cyclone.domain.DomainManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class Request {
    public static final String TAG = "Request";
    @NonNull
    public final RequestArgs args;
    /**
     * Set together by setBody; bodyLength is 0 for a null body and is copied into the response's
     * requestLength on delivery.
     */
    public byte[] body;
    public int bodyLength = 0;
    public boolean canceled = false;
    public boolean delivered = false;
    @Nullable
    public String domain = null;
    /**
     * Reset to 0 by buildErrorResponse and copied into the response's responseLength by
     * RequestExecutor.deliverResponse.
     */
    public int failCount = 0;
    public int priority = 0;
    public RequestQueue queue;
    public final int requestId;
    /**
     * One report per retried attempt, appended by recordResponse just before shouldRetry swaps the
     * url.
     */
    public final ArrayList<String> retryLogs = new ArrayList<>();
    /**
     * Incremented only by requeue when a queue is set; reported as the response's retryCount and
     * read by isRequeued.
     */
    public int requeueCount = 0;
    public final CgiRetryStrategy retryStrategy;
    public final TrafficInfo trafficInfo = new TrafficInfo();
    /**
     * When true the url starts as args.path instead of args.url; shouldRetry clears it once it
     * switches to a retry url.
     */
    public boolean useBackup;
    public boolean useCache = false;
    /**
     * Filled only for secure args, with one describeResponse line per retried attempt.
     */
    public final ArrayList<String> debugLogs = new ArrayList<>();
    @Nullable
    public String area = null;
    @NotNull
    public String host = "";
    public OnResultListener listener;
    /**
     * Verdict of CgiNetTestStrategy.formatError on the last built error, copied into validFlag at
     * delivery; stays true if no error response was built.
     */
    public boolean networkOk = true;
    public final RequestTimeInfo timeInfo = new RequestTimeInfo();
    public String url;

    /**
     * Source-only int constants for args.method; getContentType treats 1 (POST) specially.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface METHOD {
        public static final int DELETE = 3;
        public static final int GET = 0;
        public static final int HEAD = 4;
        public static final int OPTIONS = 5;
        public static final int PATCH = 7;
        public static final int POST = 1;
        public static final int PUT = 2;
        public static final int TRACE = 6;
        public static final int UNKNOWN = -1;
    }

    /**
     * Source-only constants; RequestExecutor.toPriority maps 1, 3 and 4 to pool priorities and
     * turns anything else, including 2, into HIGH.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PRIORITY {
        public static final int HIGH = 2;
        public static final int IMMEDIATE = 1;
        public static final int LOW = 4;
        public static final int NORMAL = 3;
    }

    /**
     * Uses the backup channel only when the adapter reports it enabled and accepts these args.
     */
    public Request(@NonNull RequestArgs requestArgs) {
        this(requestArgs, Cyclone.adapter.wnsAdapter.isWnsEnabled() && Cyclone.adapter.wnsAdapter.shouldUseWns(requestArgs));
    }

    public Request(@NonNull RequestArgs requestArgs, boolean useBackup) {
        this.args = requestArgs;
        this.requestId = requestArgs.requestId;
        this.useBackup = useBackup;
        // The backup channel addresses the call by path, the direct one by full URL.
        this.url = this.useBackup ? requestArgs.path : requestArgs.url;
        this.retryStrategy = new CgiRetryStrategy();
    }

    /**
     * Static bridge so the anonymous pool jobs in deliverAsync can reach invokeListener.
     */
    public static void notifyListener(Request request, CommonResponse commonResponse) {
        request.invokeListener(commonResponse);
    }

    public static int lengthOf(@Nullable byte[] bArr) {
        if (bArr == null) {
            return 0;
        }
        return bArr.length;
    }

    /**
     * Called by shouldRetry before the url is replaced, so the report describes the attempt that
     * just failed.
     */
    public final void recordResponse(CommonResponse commonResponse) {
        this.retryLogs.add(Cyclone.controller.reportController.buildRequestReport(this, commonResponse));
        if (this.args.secure) {
            this.debugLogs.add(describeResponse(this, commonResponse));
        }
    }

    @NonNull
    public CommonResponse buildErrorResponse(NetworkError networkError) {
        int statusCode;
        Map<String, String> headers;
        // An error that HtmlUtil recognises as an HTML page becomes code 1000012, keeping the
        // message but dropping the response, so the status below ends up -1 and the headers null.
        if (networkError.error != 1000012 && HtmlUtil.isHtmlError(networkError)) {
            logError(TAG, "[parseNetworkError] Illegal HTML content.");
            networkError = new NetworkError(1000012, networkError.message, (NetworkResponse) null);
        }
        this.networkOk = CgiNetTestStrategy.formatError(this, networkError);
        this.failCount = 0;
        // Without a response the status is -1 and the headers null; an error whose response has
        // status 404 yields status 404 and that response's headers.
        if (networkError.response != null) {
            statusCode = networkError.response.statusCode;
        } else {
            statusCode = -1;
        }
        if (networkError.response != null) {
            headers = networkError.response.headers;
        } else {
            headers = null;
        }
        // The message is networkError.toString, so it includes the code, the message and the
        // response summary.
        return new CommonResponse(this.requestId, statusCode, networkError.error, networkError.toString(), this.args.extras, headers);
    }

    /**
     * Accept, Accept-Encoding and User-Agent are filled only when absent, but putAll lets the
     * common headers overwrite any same-named caller headers. The args.headers map itself is
     * mutated and returned.
     */
    @NonNull
    public Map<String, String> buildHeaders() {
        this.args.putHeaderIfAbsent("Accept", "*/*");
        this.args.putHeaderIfAbsent("Accept-Encoding", "");
        this.args.putHeaderIfAbsent("User-Agent", Cyclone.getEnvironment().userAgent);
        this.args.headers.putAll(CommonHeaderPacker.INSTANCE.mergeHeaders(null));
        return this.args.headers;
    }

    /**
     * Only sets the flag; RequestExecutor.deliverResponse checks it and finishes without retrying
     * or delivering.
     */
    public void cancel() {
        logInfo(TAG, "[cancel]");
        this.canceled = true;
    }

    /**
     * High-priority args go to the IO pool; all others go to the callback pool at a priority
     * derived from args.priority. With no listener the response is dropped and only an error is
     * logged.
     */
    public final void deliverAsync(CommonResponse commonResponse) {
        if (this.listener != null) {
            if (Cyclone.controller.requestPriorityController.isHighPriority(this.args)) {
                Cyclone.async.getIoPool().submit(new PriorityThreadPool.Job<Void>() {
                    @Override
                    public Void runJob(PriorityThreadPool.JobContext jobContext) {
                        Request.notifyListener(Request.this, commonResponse);
                        return null;
                    }
                });
                return;
            }
            CycloneAsync cycloneAsync = Cyclone.async;
            cycloneAsync.getCallbackPool().submitWithPriority(new PriorityThreadPool.Job<Void>() {
                @Override
                public Void runJob(PriorityThreadPool.JobContext jobContext) {
                    Request.notifyListener(Request.this, commonResponse);
                    return null;
                }
            }, cycloneAsync.toPriority(this.args.priority));
            return;
        }
        logError(TAG, "[onResult] resultListener is null");
    }

    /**
     * Any Throwable from the listener is caught and logged, so a failing callback does not
     * propagate into the pool thread.
     */
    public final void invokeListener(CommonResponse commonResponse) {
        try {
            this.listener.onResult(commonResponse);
        } catch (Throwable th) {
            logError(TAG, "[onResult] Catch throwable: %s", NetworkLog.getStackTraceOrMessage(th));
        }
    }

    /**
     * The end time is stamped before applyTimeInfo copies the timings, and validFlag is set before
     * the listener is scheduled so the callback sees both; reporting runs on this thread after
     * scheduling, so it may overlap the callback.
     */
    public void deliverResponse(CommonResponse commonResponse) {
        markResponseTime();
        commonResponse.applyTimeInfo(this.timeInfo);
        commonResponse.validFlag = this.networkOk;
        logInfo(TAG, "[deliverResponse] %s", commonResponse.toString());
        deliverAsync(commonResponse);
        reportResponse(commonResponse);
    }

    /**
     * The URL is included in the log line only when logging is enabled in config.
     */
    public void finish(String reason) {
        if (this.queue != null) {
            this.queue.finish(this);
        }
        logInfo(TAG, "[finish][sp] %s %s", reason, Cyclone.config.logEnabled ? this.url : "");
    }

    /**
     * Case-insensitive scan of every header; if several keys match "Area" the last one iterated
     * wins, and null headers or no match yield null.
     */
    public String getAreaHeader(@NonNull CommonResponse commonResponse) {
        Map<String, String> headers = commonResponse.getHeaders();
        String area = null;
        if (headers != null) {
            for (Map.Entry entry : headers.entrySet()) {
                if (((String) entry.getKey()).equalsIgnoreCase("Area")) {
                    area = (String) entry.getValue();
                }
            }
        }
        return area;
    }

    /**
     * Never returns null: a fresh empty array stands in for a missing body.
     */
    @NonNull
    public byte[] getBodyOrEmpty() {
        if (this.body == null) {
            return new byte[0];
        }
        return this.body;
    }

    /**
     * Non-POST methods always get the form type with a UTF-8 charset; POST uses a caller-supplied
     * Content-Type if present, else the form type without a charset.
     */
    public String getContentType() {
        if (this.args.method != 1) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        if (this.args.headers.containsKey("Content-Type")) {
            return this.args.headers.get("Content-Type");
        }
        return "application/x-www-form-urlencoded";
    }

    /**
     * Subclasses can override this to prefix the lines of the log helpers below; the base returns
     * an empty tag.
     */
    public String getLogTag() {
        return "";
    }

    /**
     * Each log helper tags its line with getLogTag() and requestId.
     */
    public void logDebug(String key, String message, Object... formatArgs) {
        NetworkLog.logInfoTagged(getLogTag(), this.requestId, key, message, formatArgs);
    }

    public void logError(String key, String message, Object... formatArgs) {
        NetworkLog.logDebugTagged(getLogTag(), this.requestId, key, message, formatArgs);
    }

    public void logException(String key, Exception exc, String message, Object... formatArgs) {
        NetworkLog.logErrorTaggedWithCause(getLogTag(), this.requestId, key, exc, message, formatArgs);
    }

    public void logInfo(String key, String message, Object... formatArgs) {
        NetworkLog.logWarnTagged(getLogTag(), this.requestId, key, message, formatArgs);
    }

    public void logWarn(String key, String message, Object... formatArgs) {
        NetworkLog.logWarnTagged(getLogTag(), this.requestId, key, message, formatArgs);
    }

    public void markDispatchTime() {
        this.timeInfo.parsed = RequestTimeInfo.capture();
    }

    public void markFinishTime() {
        this.timeInfo.callbackEnd = RequestTimeInfo.capture();
    }

    public void markNetStart() {
        this.timeInfo.queued = RequestTimeInfo.capture();
    }

    public void markParseTime() {
        this.timeInfo.connected = RequestTimeInfo.capture();
    }

    public void markQueueTime() {
        this.timeInfo.responseReceived = RequestTimeInfo.capture();
    }

    public void markResponseTime() {
        this.timeInfo.end = RequestTimeInfo.capture();
    }

    public void markRetryTime() {
        this.timeInfo.parseEnd = RequestTimeInfo.capture();
    }

    /**
     * Each AndStart variant captures one instant into a pair of fields; markResponseAndStart sets
     * start and end to t0, and a later markResponseTime moves end to t1, giving a span of t1 minus
     * t0.
     */
    public void markDispatchAndStart() {
        this.timeInfo.received = RequestTimeInfo.capture();
        this.timeInfo.parsed = this.timeInfo.received;
    }

    public void markFinishAndStart() {
        this.timeInfo.callbackStart = RequestTimeInfo.capture();
        this.timeInfo.callbackEnd = this.timeInfo.callbackStart;
    }

    public void markParseAndStart() {
        // dispatched is the value getFirstSendTime returns.
        this.timeInfo.dispatched = RequestTimeInfo.capture();
        this.timeInfo.connected = this.timeInfo.dispatched;
        // Traffic counters are zeroed so only bytes counted after this mark belong to the attempt.
        this.trafficInfo.reset();
    }

    public void markResponseAndStart() {
        this.timeInfo.start = RequestTimeInfo.capture();
        this.timeInfo.end = this.timeInfo.start;
    }

    public void markRetryAndStart() {
        this.timeInfo.parseStart = RequestTimeInfo.capture();
        this.timeInfo.parseEnd = this.timeInfo.parseStart;
    }

    public void markResponseReceivedAndStart() {
        this.timeInfo.requestSent = RequestTimeInfo.capture();
        this.timeInfo.responseReceived = this.timeInfo.requestSent;
    }

    /**
     * Must not return null: RequestExecutor sets the response code on the result immediately.
     */
    @NonNull
    public abstract CommonResponse parseResponse(NetworkResponse networkResponse);

    /**
     * Does nothing when no queue is set; otherwise counts the attempt and submits the request
     * again, carrying the url that shouldRetry just set.
     */
    public void requeue() {
        if (this.queue != null) {
            this.requeueCount++;
            this.queue.execute(this);
        }
    }

    public boolean shouldRetry(@NonNull CommonResponse commonResponse) {
        String retryUrl;
        boolean retry;
        // The retry controller can veto first, before any area bookkeeping happens.
        if (!Cyclone.controller.retryController.shouldRetryRequest(this)) {
            return false;
        }
        // Host rotation is allowed only when CgiUtil reports host type 0.
        boolean enabled = ConditionUtils.isOneOf(CgiUtil.getHostType(), 0);
        boolean shouldRetry = NetworkCodeHelper.shouldRetry(this, commonResponse);
        String areaHeader = getAreaHeader(commonResponse);
        // Area is resolved in order: the response's Area header, then the stored area, then a
        // lookup by host IP. "unknown" counts as missing, matched case-sensitively here and
        // case-insensitively on the second check.
        if (areaHeader == null || "unknown".equals(areaHeader)) {
            areaHeader = this.area;
        }
        if (areaHeader == null || "unknown".equalsIgnoreCase(areaHeader)) {
            areaHeader = CgiDnsManager.INSTANCE.getAreaByIp(this.host);
        }
        // Both the logical domain and the actual host receive the resolved area even when no retry
        // follows.
        CgiDnsManager.INSTANCE.updateArea(this.domain, areaHeader);
        CgiDnsManager.INSTANCE.updateArea(this.host, areaHeader);
        if (!enabled || TextUtils.isEmpty(this.url) || !shouldRetry) {
            retryUrl = null;
            retry = false;
        } else {
            // For direct requests the original and current hosts are passed to
            // DomainManager.updateDomainIndex together with the area.
            if (!this.useBackup) {
                DomainManager.updateDomainIndex(UrlUtil.getHost(this.args.url), UrlUtil.getHost(this.url), areaHeader);
            }
            DomainInfo nextDomain = this.retryStrategy.nextDomain(this.args.url);
            String replaceHostWithIp = null;
            // A retry needs the strategy to yield a non-empty domain and the host replacement to
            // produce a non-empty url; otherwise retry stays false.
            if (nextDomain != null && !TextUtils.isEmpty(nextDomain.domain)) {
                replaceHostWithIp = CgiDnsManager.replaceHostWithIp(this.url, nextDomain.domain);
                logDebug(TAG, this.url + "DomainManager getRetryUrlDomainInfo =" + replaceHostWithIp);
                this.area = OKHttpRequestExecutor.sanitizeAreaValue(nextDomain.area);
            }
            if (!TextUtils.isEmpty(replaceHostWithIp)) {
                // The failed attempt is recorded before url changes; the retry then leaves the
                // backup channel and targets the new url directly.
                recordResponse(commonResponse);
                this.useBackup = false;
                this.url = replaceHostWithIp;
                retry = true;
                retryUrl = replaceHostWithIp;
            } else {
                retryUrl = replaceHostWithIp;
                retry = false;
            }
        }
        // Logged whenever the response codes called for a retry, even if no new url was found.
        if (shouldRetry) {
            logInfo(TAG, "[needRetry] return %b, area=[%s], retry url=[%s]", Boolean.valueOf(retry), areaHeader, retryUrl);
        }
        return retry;
    }

    public void setListener(OnResultListener onResultListener) {
        this.listener = onResultListener;
    }

    public void setQueue(RequestQueue requestQueue) {
        this.queue = requestQueue;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Picks one code: 0 for a null response, the error code when status is -1 or any error code is
     * set, the parsed response code for a network status, else the raw status. Status -1 with
     * errorCode 1000012 yields code=1000012.
     */
    public static String describeResponse(Request request, CommonResponse commonResponse) {
        int code;
        if (commonResponse == null) {
            code = 0;
        } else if (commonResponse.status == -1 || commonResponse.errorCode != 0) {
            code = commonResponse.errorCode;
        } else if (Network.isNetworkCode(commonResponse.status)) {
            code = commonResponse.getResponseCode();
        } else {
            code = commonResponse.status;
        }
        return "code=" + code + ",url=" + request.getUrl() + ",time=" + request.getTotalTime() + ",wait=" + request.getWaitTime();
    }

    public long getFirstSendTime() {
        return this.timeInfo.dispatched.time;
    }

    public OnResultListener getListener() {
        return this.listener;
    }

    public long getProcessTime() {
        return this.timeInfo.getTotalTime();
    }

    public long getTotalTime() {
        return this.timeInfo.getConnectTime();
    }

    public String getUrl() {
        return this.url;
    }

    public long getWaitTime() {
        return this.timeInfo.getQueueWaitTime();
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isDelivered() {
        return this.delivered;
    }

    public boolean isRequeued() {
        return this.requeueCount > 0;
    }

    public boolean isUseBackup() {
        return this.useBackup;
    }

    public void reportResponse(CommonResponse commonResponse) {
        Cyclone.controller.reportController.reportRequestResult(this, commonResponse);
    }

    public void addTrafficIn(long bytes) {
        this.trafficInfo.addSentBytes(bytes);
    }

    public void addTrafficOut(long bytes) {
        this.trafficInfo.addSentBytes(bytes);
    }

    public void addTrafficRead(long bytes) {
        this.trafficInfo.addReceivedBytes(bytes);
    }

    public void addTrafficWrite(long bytes) {
        this.trafficInfo.addReceivedBytes(bytes);
    }

    /**
     * deliverError and deliverNetworkResponse in RequestExecutor skip requests marked here.
     */
    public void markDelivered() {
        this.delivered = true;
    }

    /**
     * Gzip runs before private encoding, so the encoder receives compressed bytes. If module flag
     * 1 asks for encoding and it returns null, the body stays as it is and any M-Encoding header
     * is removed. bodyLength reflects the final transformed size.
     */
    public void setBody(byte[] body) {
        if (this.args.compress) {
            body = ZipUtils.gzipCompress(body);
            this.args.putHeader("Content-Encoding", "gzip");
        }
        if (this.args.getModuleFlag() == 1) {
            byte[] encodeOrNull = MusicPrivateEncodeUtils.encodeOrNull(body);
            if (encodeOrNull != null) {
                body = encodeOrNull;
                this.args.putHeader("M-Encoding", "m1");
            } else {
                this.args.removeHeader("M-Encoding");
            }
        }
        this.body = body;
        this.bodyLength = lengthOf(body);
    }

    public byte[] getBody() {
        return this.body;
    }
}

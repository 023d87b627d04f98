/*
 * Base for transports that run a Request: subclasses implement executeRequest and report back
 * through deliverNetworkResponse or deliverError. Both turn the outcome into a CommonResponse and
 * funnel into deliverResponse. That method copies counters and drops canceled requests. Otherwise
 * it either requeues for a retry or delivers and finishes, then feeds the result to the DNS and
 * timeout strategies, after which monitors are notified.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.functions.Action1;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.business.NetworkTimeoutStrategy;
import com.tencent.qqmusicplayerprocess.network.business.RespCodeParser;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RequestExecutor {
    public static final String TAG = "RequestExecutor";

    /**
     * Keeps only the first value of each header; entries with a null key or a null or empty value
     * list are dropped, and a null map gives an empty map. A header holding [a, b] becomes a.
     */
    public Map<String, String> convertHeaders(Map<String, List<String>> map) {
        HashMap hashMap = new HashMap();
        if (map != null) {
            for (Map.Entry next : map.entrySet()) {
                if (!(next.getKey() == null || next.getValue() == null || ((List) next.getValue()).size() <= 0)) {
                    hashMap.put(next.getKey(), ((List) next.getValue()).get(0));
                }
            }
        }
        return hashMap;
    }

    public abstract void executeRequest(Request request);

    /**
     * 1 becomes URGENT, 3 NORMAL, 4 LOW, and 2 or any other value HIGH.
     */
    public PriorityThreadPool.Priority toPriority(int priority) {
        switch (priority) {
            case 1:
                return PriorityThreadPool.Priority.URGENT;
            case 3:
                return PriorityThreadPool.Priority.NORMAL;
            case 4:
                return PriorityThreadPool.Priority.LOW;
            default:
                return PriorityThreadPool.Priority.HIGH;
        }
    }

    public final void deliverResponse(Request request, @NonNull CommonResponse commonResponse) {
        commonResponse.retryCount = request.requeueCount;
        commonResponse.requestLength = request.bodyLength;
        commonResponse.responseLength = request.failCount;
        // A canceled request is finished with no retry, no delivery and no DNS or timeout
        // feedback.
        if (request.isCanceled()) {
            request.finish("deliver-final-canceled");
            return;
        }
        // Resolved once and reused for the log and for the DNS feedback after the retry decision.
        int resolveNetworkCode = commonResponse.resolveNetworkCode();
        request.logInfo(TAG, "[updateFeedbackState] " + resolveNetworkCode);
        if (request.shouldRetry(commonResponse)) {
            request.requeue();
        } else {
            request.deliverResponse(commonResponse);
            request.finish("deliver-final");
        }
        // request.url is read after shouldRetry, so it may already hold the retry url.
        CgiDnsManager.INSTANCE.feedBackUrl(resolveNetworkCode, request.timeInfo, request.url, request.host);
        NetworkTimeoutStrategy.handleResponse(request, commonResponse);
    }

    /**
     * Skipped once the request is marked delivered; the error response is built, possibly
     * rewriting an HTML error, before the shared delivery path and the monitor notification.
     */
    public void deliverError(Request request, NetworkError networkError) {
        if (!request.isDelivered()) {
            request.markParseTime();
            request.logError(TAG, "[deliverError]");
            deliverResponse(request, request.buildErrorResponse(networkError));
            Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
                @Override
                public void call(DeliverRespMonitor deliverRespMonitor) {
                    deliverRespMonitor.onDeliverError(request, networkError);
                }
            });
        }
    }

    public void deliverNetworkResponse(Request request, NetworkResponse networkResponse) {
        if (!request.isDelivered()) {
            request.markParseTime();
            final CommonResponse parseResponse = request.parseResponse(networkResponse);
            // The result code is set before deliverResponse so the retry decision and the
            // delivered response carry it.
            parseResponse.setResponseCode(RespCodeParser.parseResultCode(request, parseResponse));
            deliverResponse(request, parseResponse);
            Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
                @Override
                public void call(DeliverRespMonitor deliverRespMonitor) {
                    deliverRespMonitor.onDeliverResponse(request, parseResponse);
                }
            });
        }
    }

    /**
     * Same steps as deliverError but without the delivered-flag check.
     */
    public void forceDeliverError(Request request, NetworkError networkError) {
        request.markParseTime();
        request.logError(TAG, "[deliverError]");
        deliverResponse(request, request.buildErrorResponse(networkError));
        Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
            @Override
            public void call(DeliverRespMonitor deliverRespMonitor) {
                deliverRespMonitor.onDeliverError(request, networkError);
            }
        });
    }

    public void logStart(@NonNull Request request) {
        request.logInfo(TAG, "[sp]start request%s", Cyclone.config.logEnabled ? " thread=" + Thread.currentThread().getName() + "," + request.getUrl() : "");
    }

    /**
     * Hook for subclasses; the base executor does nothing.
     */
    public void forceTimeOut(Request request) {
    }

    /**
     * Hook for subclasses; the base executor does nothing.
     */
    public void cancelRequest(Request request) {
    }
}

/*
 * Routes outgoing requests from submission to the request queue. sendRequest chooses a thread pool
 * from the request's priority, and the pooled job runs request and then syncRequest. syncRequest
 * rejects the request early if the network state check fails, if the block controller rejects it,
 * or if a frozen window is open; each rejection is reported to the listener as an error response.
 * Otherwise dispatchRequest either parks the request in the shared blockedRequests list or first
 * flushes the parked requests and then adds this one to RequestQueue. blockedRequests is guarded
 * by synchronizing on the list itself, and isUnblocking stops two flushes from overlapping.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.flow.ListUtil;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.text.TextUtil;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusicplayerprocess.network.base.RequestQueue;
import com.lordaren.cyclone.manager.RequestIdManager;
import com.tencent.qqmusicplayerprocess.network.util.ModelUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.builder.CycloneController;
import com.lordaren.cyclone.manager.FrozenRequestManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

public class Network {
    public static final String TAG = "Network";

    /**
     * Requests parked while blocking is enabled, kept in arrival order. Every read or change of
     * the contents synchronizes on this list; sendSessionBlockedRequests flushes it and
     * removeBlockedRequest takes single entries out.
     */
    public static final ArrayList<BlockedRequest> blockedRequests = new ArrayList<>();

    /**
     * Built once when the class initializes, from Cyclone.config.frozenConfig, so that config must
     * be ready before Network is first used.
     */
    public static final FrozenRequestManager frozenRequestManager = new FrozenRequestManager(Cyclone.config.frozenConfig);

    /**
     * Read and written only while holding the blockedRequests lock in sendSessionBlockedRequests,
     * where it marks a flush as in progress.
     */
    public static volatile boolean isUnblocking = false;

    public static class BlockedRequest {
        public RequestArgs args;
        public OnResultListener listener;

        public BlockedRequest(RequestArgs args, OnResultListener listener) {
            this.args = args;
            this.listener = listener;
        }
    }

    /**
     * Plain delegation. When reached through sendRequest it runs on a pool thread, so the listener
     * is called on that thread.
     */
    public static void request(RequestArgs args, OnResultListener listener) {
        syncRequest(args, listener);
    }

    /**
     * The listener is not called here; the request waits until sendSessionBlockedRequests
     * resubmits it or cancel removes it.
     */
    public static void blockRequest(RequestArgs args, OnResultListener listener) {
        NetworkLog.logWarn(args.requestId, TAG, "[blockRequest] Request blocked.");
        synchronized (blockedRequests) {
            blockedRequests.add(new BlockedRequest(args, listener));
        }
    }

    /**
     * Cancels the request with the given {@code requestId}.
     * Note: Requests blocked by session are removed without notifying their listener.
     *
     * @param requestId the id of the request to cancel
     */
    public static void cancel(int requestId) {
        // Ids of zero or below never name a live request, for example the 0 that sendRequest
        // returns for null args.
        if (isInvalidRequestId(requestId)) {
            return;
        }

        // if a request is canceled while being blocked, we just remove it
        // if not, we cancel it in the request queue
        if (!removeBlockedRequest(requestId)) {
            RequestQueue.INSTANCE.cancel(requestId);
        } else {
            NetworkLog.logWarn(requestId, TAG, "[cancel] cancel session block request");
        }
    }

    /**
     * Returns true only when a parked request with this id was found and removed; only the first
     * match is removed. The unlocked empty check is a cheap fast path, and the check is repeated
     * under the lock because another thread may have flushed the list in between.
     */
    public static boolean removeBlockedRequest(int requestId) {
        ArrayList<BlockedRequest> blockedRequests = Network.blockedRequests;
        if (ListUtil.isNullOrEmpty(blockedRequests)) {
            return false;
        }

        synchronized (blockedRequests) {
            if (ListUtil.isNullOrEmpty(blockedRequests)) {
                return false;
            }
            Iterator<BlockedRequest> iterator = blockedRequests.iterator();
            while (iterator.hasNext()) {
                BlockedRequest blockedRequest = iterator.next();
                if (blockedRequest.args.requestId == requestId) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Maps the int priority in RequestArgs to a pool priority: 1 gives URGENT, 3 gives NORMAL and
     * 4 gives LOW. Every other value, including the RequestArgs default of 2, falls to HIGH.
     */
    public static PriorityThreadPool.Priority getPriority(int priority) {
        switch (priority) {
            case 1: {
                return PriorityThreadPool.Priority.URGENT;
            }
            case 3: {
                return PriorityThreadPool.Priority.NORMAL;
            }
            case 4: {
                return PriorityThreadPool.Priority.LOW;
            }
            default: {
                return PriorityThreadPool.Priority.HIGH;
            }
        }
    }

    /**
     * Matches against e.toString(), which holds the exception class name as well as its message. A
     * null exception is checked as an empty string.
     */
    public static boolean containsMessage(Exception e, String msg) {
        String message = e != null ? e.toString() : "";
        return TextUtil.contains(message, msg);
    }

    public static long getRequestId() {
        return RequestIdManager.INSTANCE.currentRequestId();
    }

    /**
     * Reports a failure with the caller's code as a CommonResponse, passing -1 as the second
     * field. Any exception thrown by the listener, including RemoteException, is logged and
     * swallowed, so the caller's early return still goes ahead.
     */
    public static void handleError(int requestId, OnResultListener listener, int code, String message, Bundle extra) {
        NetworkLog.logDebug(requestId, TAG, "[handleError] (%s), request canceled.", message);
        if (listener != null) {
            try {
                listener.onResult(new CommonResponse(requestId, -1, code, message, extra));
            } catch (Exception e) {
                NetworkLog.logDebug(requestId, TAG,
                    "[handleError] %s, %s", NetworkLog.getStackTraceOrMessage(e), message);
            }
        }
    }

    /**
     * Same delivery as handleError but with a fixed code of NetworkConfig.ERROR_LOGIC; syncRequest
     * uses it when the block controller rejects a request.
     */
    public static void handleLogicError(int requestId, OnResultListener listener, String message, Bundle extra) {
        NetworkLog.logDebug(requestId, TAG, "[handleLogicError] Logic error(%s), request canceled.", message);
        if (listener != null) {
            try {
                listener.onResult(new CommonResponse(requestId, -1, NetworkConfig.ERROR_LOGIC, message, extra));
            } catch (Exception e) {
                NetworkLog.logDebug(requestId, TAG,
                    "[handleLogicError] %s, %s", NetworkLog.getStackTraceOrMessage(e), message);
            }
        }
    }


    /**
     * Same delivery with NetworkConfig.ERROR_NETWORK_BROKEN; syncRequest uses it when the network
     * state check fails.
     */
    public static void handleNetworkBroken(int requestId, OnResultListener listener, String message, Bundle extra) {
        NetworkLog.logDebug(requestId, TAG, "[handleNetworkBroken] Network is broken(%s), request discarded.", message);
        if (listener != null) {
            try {
                listener.onResult(new CommonResponse(requestId, -1, NetworkConfig.ERROR_NETWORK_BROKEN, message, extra));
            } catch (Exception e) {
                NetworkLog.logDebug(requestId, TAG,
                    "[handleNetworkBroken] %s, %s", NetworkLog.getStackTraceOrMessage(e), message);
            }
        }
    }

    /**
     * Only returns true when the device model check passes and the exception type matches one of
     * the two message patterns; on any other device it always returns false.
     */
    public static boolean isPermissionDenied(Exception e) {
        if (ModelUtil.INSTANCE.isXiaomi()) {
            if (e instanceof ConnectException && containsMessage(e, "Permission denied")) {
                return true;
            }

            if (e instanceof SocketException && containsMessage(e, "socket failed: EACCES (Permission denied)")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInvalidRequestId(int requestId) {
        return requestId <= 0;
    }

    public static boolean isAuthFailed(Exception e) { // java.net.SocketException: authentication failed
        if (e instanceof SocketException) {
            if (containsMessage(e, "authentication failed")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the system ping with two packets and a one-second deadline, and blocks until it ends.
     * An exit status of 0 returns true. Otherwise it returns true unless the output contains "100%
     * packet loss"; for example, losing one of two packets prints 50% and still returns true. An
     * IO error or interrupt returns false.
     */
    @WorkerThread
    public static boolean ping(String url) {
        boolean hasPaidPackage = false;
        Process pingProcess = null;
        try {
            pingProcess = Runtime.getRuntime().exec(new String[]{"ping", "-c", "2", "-w", "1", url});
            InputStream input = pingProcess.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuilder stringBuffer = new StringBuilder();
            String content;
            // All output is read before waitFor so the child process cannot stall on a full output
            // pipe while this thread waits for it.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            int status = pingProcess.waitFor();
            if (status == 0) {
                return true;
            }
            hasPaidPackage = stringBuffer.indexOf("100% packet loss") == -1;
        } catch (IOException | InterruptedException e) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[ping]", e);
            return false;
        } finally {
            // The process is destroyed on every path, including the early return true, so a ping
            // that is still running is not left behind.
            try {
                if (pingProcess != null) {
                    pingProcess.destroy();
                }
            } catch (Throwable ignored) {
            }
        }
        return hasPaidPackage;
    }

    /**
     * Returns 0 for null args, which isInvalidRequestId treats as invalid; otherwise it returns
     * the request id at once, and the result arrives later through the listener. applyPriority
     * runs first because it may change args before isHighPriority classifies them. High-priority
     * requests go to the IO pool without a pool priority, and the rest go to the request pool
     * ranked by getPriority.
     */
    public static int sendRequest(final RequestArgs args, final OnResultListener listener) {
        if (args == null) {
            return 0;
        }

        CycloneController controller = Cyclone.controller;
        controller.requestPriorityController.applyPriority(args);
        if (controller.requestPriorityController.isHighPriority(args)) {
            NetworkLog.logInfo(args.requestId, TAG, "[request] execute UI " + args.url);
            Cyclone.async.getIoPool().submit(new PriorityThreadPool.Job<Object>() {
                @Override
                public Object runJob(PriorityThreadPool.JobContext jobContext) {
                    Network.request(args, listener);
                    return null;
                }
            });
        } else {
            NetworkLog.logInfo(args.requestId, TAG, "[request] execute Normal " + args.url);
            Cyclone.async.getRequestPool().submitWithPriority(new PriorityThreadPool.Job<Object>() {
                @Override
                public Object runJob(PriorityThreadPool.JobContext jobContext) {
                    Network.request(args, listener);
                    return null;
                }
            }, getPriority(args.priority));
        }
        return args.requestId;
    }

    public static boolean isNetworkCode(int errorCode) {
        return NetworkCodeHelper.isHttpSuccess(errorCode);
    }

    public static void cancelRequest(int requestId) {
        cancelRequestWithError(requestId, "", 0, 0);
    }

    public static void cancelRequestWithError(int requestId, String msg, int status, int errorCode) {
        RequestQueue.INSTANCE.cancel(requestId);
    }

    /**
     * Checks run in a fixed order, and each failure reports to the listener and stops: a network
     * state of 1000, then shouldBlock, then the frozen window, which applies only to requestType
     * 400.
     */
    public static void syncRequest(RequestArgs args, OnResultListener listener) {
        NetworkLog.logWarn(args.requestId, TAG, "[syncRequest] method=%d, url=%s", args.method, args.url);
        int networkStatus = NetworkStatusManager.getObserver().checkNetworkState();
        if (networkStatus == 1000) {
            handleNetworkBroken(args.requestId, listener, "syncRequest", args.extras);
            return;
        }
        if (Cyclone.controller.reqBlockController.shouldBlock(args)) {
            handleLogicError(args.requestId, listener, "Restricted with offline mode:", args.extras);
            return;
        }
        if (frozenRequestManager.isInFrozenWindow() && args.requestType == 400) {
            handleError(
                args.requestId, listener, NetworkConfig.ERROR_OFFLINE_RESTRICTED,
                "Restricted with offline mode:",
                args.extras);
            return;
        }
        dispatchRequest(args, listener);
    }

    /**
     * With blocking enabled the request is parked. Otherwise the parked requests are resubmitted
     * through sendRequest first, so they go back through syncRequest's checks on a pool thread
     * instead of entering the queue directly, and this request may reach the queue ahead of them.
     */
    public static void dispatchRequest(RequestArgs args, OnResultListener listener) {
        if (Cyclone.controller.reqBlockController.isBlockEnabled()) {
            blockRequest(args, listener);
        } else {
            sendSessionBlockedRequests();
            RequestQueue.INSTANCE.add(args, listener);
        }
    }

    /**
     * Does nothing when the list is empty or isBlockSkipped is false. Under the lock, each parked
     * request is resubmitted in order and then the list is cleared. sendRequest only submits jobs,
     * so this loop does not re-enter itself on the same thread; those jobs later wait on this lock
     * when they reach dispatchRequest.
     */
    public static void sendSessionBlockedRequests() {
        ArrayList<BlockedRequest> blockedRequests = Network.blockedRequests;
        if (ListUtil.isNullOrEmpty(blockedRequests)) {
            return;
        }
        if (!Cyclone.controller.reqBlockController.isBlockSkipped()) { // if the session is invalid, nothing happened
            NetworkLog.logDebugPlain(TAG, "[sendSessionBlockedRequest] Session is invalid.");
            return;
        }

        synchronized (blockedRequests) {
            if (!isUnblocking) {
                isUnblocking = true;
                if (ListUtil.isNullOrEmpty(blockedRequests)) {
                    isUnblocking = false;
                    return;
                }
                for (BlockedRequest blockedRequest : blockedRequests) {
                    NetworkLog.logWarn(blockedRequest.args.requestId, TAG,
                        "[tryUnblockRequests] url: %s", blockedRequest.args.url);
                    sendRequest(blockedRequest.args, blockedRequest.listener);
                }
                // Clearing under the same lock is safe against loss because blockRequest calls
                // from other threads wait for the lock and add their entries after the clear.
                blockedRequests.clear();
                isUnblocking = false;
            } else {
                NetworkLog.logInfoPlain(TAG, "[tryUnblockRequests] unBlockingRequests is true, do nothing");
            }
        }
    }
}

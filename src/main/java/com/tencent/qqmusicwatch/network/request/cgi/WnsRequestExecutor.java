/*
 * Sends a Request over a WNS connection. execute checks for cancellation and network state, maps
 * the method, opens a connection on the shared WnsManager service, copies the headers and body,
 * and sends asynchronously. ExecuteListener passes the result to a thread pool, the priority pool
 * for priority 3 and the default pool otherwise. There ResponseJob builds a NetworkResponse and
 * delivers it or an error. Any exception while the connection is being prepared is delivered as
 * NetworkError 1100005.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.text.TextUtils;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.qqmusic.module.common.thread.ThreadPool;
import com.tencent.qqmusiccommon.utils.ThreadPools;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.base.Request;
import com.tencent.qqmusicwatch.network.request.base.RequestExecutor;
import com.tencent.wns.client.inte.HttpResult;
import com.tencent.wns.client.inte.WnsConnection;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public final class WnsRequestExecutor extends RequestExecutor {

    private static final String LOG_TAG = "WnsRequestExecutor";

    @Override
    public final void execute(Request request) {
        // A canceled request is finished before markStart, so it never records a start.
        if (request.canceled) {
            request.finish("request-wns-execute-canceled");
            return;
        }

        request.markStart();

        // With an unknown network type, an unfinished request reports a broken network through its
        // listener and is finished. An already finished request gets error 1100008 instead.
        if (!NetworkObserver.isKnownType()) {
            if (!request.getFinished()) {
                NetworkRequests.handleNetworkBroken(
                        request.getRequestId(), request.resultListener, "WnsRequestExecutor.execute", request.getExtras());
                request.finish("request-wns-execute-network-broken");
            } else {
                request.logWarning(LOG_TAG, "[execute] %s", "Network is broken(execute), http request discarded.");
                deliverError(request, new NetworkError(1100008,
                        "Network is broken(execute), http request discarded."));
            }
            return;
        }

        try {
            int wnsMethod = -1;
            // Only methods 0 and 1 are accepted and passed through unchanged. Any other method
            // throws, and the catch below delivers that as 1100005.
            switch (request.getMethod()) {
                case 0:
                    wnsMethod = 0;
                    break;

                case 1:
                    wnsMethod = 1;
                    break;

                default:
                    throw new IllegalStateException("Not support method type: " + request.getMethod());
            }

            // init must run before the static service is read, because the service is null until
            // the first init.
            WnsManager.getInstance().init();
            WnsConnection connection = WnsManager.wnsService.openConnection(wnsMethod, request.getUrl());

            // The read timeout is a fixed 5000 and ignores the timeout set on the request.
            connection.setReadTimeout(5000); // 连接超时

            //添加请求的Headers
            Map<String, String> headers = request.getHeaders();
            if (!headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    connection.setHeader(key, headers.get(key));
                }
            }
            // The request's own content type is used only when getProperty reports no Content-Type
            // after the headers are copied.
            if (TextUtils.isEmpty(connection.getProperty("Content-Type"))) {
                connection.setHeader("Content-Type", request.getContentType());
            }

            //输出请求体
            byte[] body = request.getBody();
            // The body is written and the stream closed before send(). A null body skips the
            // write.
            if (body != null) {
                BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
                bos.write(body);
                bos.close();
            }
            connection.send(new ExecuteListener(request));
            return;
        } catch (Exception exception) {
            deliverError(request, new NetworkError(1100005, exception));
        }
    }

    /**
     * Runs on the WNS callback thread and only hands the result to a pool, so the parsing and
     * delivery happen off that thread.
     */
    final class ExecuteListener implements WnsConnection.ConnectionCallback {
        private static final String LOG_TAG = "WnsExecuteListener";
        private Request request;

        ExecuteListener(Request request) {
            this.request = request;
        }

        @Override
        public final void onResult(HttpResult wnsResponse) {
            request.logDebug(LOG_TAG, "[WnsExecuteListener.onResponse] submit WnsResponseJob.");
            (request.getPriority() == 3 ?
                    ThreadPools.getPriorityPool() : ThreadPools.getDefaultPool()).submit(new ResponseJob(request, wnsResponse));
        }
    }

    /**
     * Decides the outcome from two levels: the WNS status code first, then the HTTP code.
     */
    final class ResponseJob implements ThreadPool.Job {
        private Request request;
        private HttpResult response;

        private ResponseJob(Request request, HttpResult wnsResponse) {
            this.request = request;
            this.response = wnsResponse;
        }

        @Override
        public final Object run(ThreadPool.JobContext jobContext) {
            request.logDebug(LOG_TAG, "[WnsResponseJob.run]");
            int wnsCode = response.getStatusCode();
            final int subCode = response.getSubCode();
            final int httpCode = response.getHttpCode();
            // A missing body becomes an empty array, so NetworkResponse always gets a non-null
            // body.
            final byte[] body = response.getBody() != null ?
                    response.getBody() : new byte[0];
            final String message = response.getErrorMessage();
            final Map<String, String> headers = convertHeaders(response.getHeaders());

            NetworkResponse networkResponse = new NetworkResponse(httpCode, body, headers);

            // A WNS code of 0 means the transport worked. The HTTP code then decides between
            // delivering the response and delivering an error carrying it.
            if (wnsCode == 0) {
                request.logDebug(LOG_TAG, "wnsCode=%d,subCode=%d,msg=%s,response=%s", wnsCode, subCode, message, networkResponse.toString());
                if (NetworkRequests.isSuccessCode(httpCode)) {
                    deliverResponse(request, networkResponse);
                } else {
                    deliverError(request, new NetworkError(httpCode, message, networkResponse));
                }
            } else {
                request.logWarning(LOG_TAG, "wnsCode=%d,subCode=%d,msg=%s,response=%s", wnsCode, subCode, message, networkResponse.toString());
                // 传递错误码时，加上固定的偏移值
                wnsCode = 2000000 + wnsCode;
                // The 503-to-minus-1 rewrite happens only on this WNS-failure branch. A 503 with
                // WNS code 0 takes the HTTP error path unchanged.
                if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    // 503 时状态码改为 -1
                    networkResponse.statusCode = -1;
                }
                deliverError(request, new NetworkError(wnsCode, message, networkResponse));
            }

            // The job's return value carries nothing; the result goes out through deliverResponse
            // or deliverError.
            return null;
        }
    }
}

/*
 * Gives each in-process request an increasing id, wraps it in a RequestTask and hands both to
 * TaskCanceller, which queues the task by priority and keeps it under the id for cancel. The
 * task's send loop picks an executor and checks the status, parsing the body of a 200 through the
 * request's getDataObject. On failure it rewrites the request's address to a retry host and loops
 * again. onPostExecute then reports whatever the loop left in result, errorCode and errorMsg.
 */
package com.tencent.qqmusic.innovation.network.task;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.CgiRetryStrategy;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.executor.BaseHttpExecutor;
import com.tencent.qqmusic.innovation.network.model.CgiResult;
import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusic.innovation.network.request.CommonRequest;
import com.tencent.qqmusic.innovation.network.wns.WnsHttpExecutor;
import com.tencent.qqmusic.innovation.network.wns.WnsManager;
import com.tencent.qqmusic.innovation.network.wns.WnsUrlMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Runs requests in this process, each as an AsyncTask of its priority on the TaskCanceller pool:
 * through WNS when it is started and the address maps to it, else over plain HTTP. A failed send
 * moves on to the request's retry hosts. The callback is told on AsyncTask's handler thread (the
 * one NetworkEngineManager.init ran on): the parsed answer of a 200, else the status (-1: nothing
 * came back); a cancelled request is told nothing.
 */
public final class MainProcessExecutor {
    private static final String TAG = "MainProcessExecutor";
    /**
     * Created along with the class, so init only has to touch getInstance to build the executor
     * and its HTTP executor early.
     */
    private static final MainProcessExecutor INSTANCE = new MainProcessExecutor();
    /**
     * The first id handed out is 1; -1 is kept for a null request.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final BaseHttpExecutor httpExecutor = new BaseHttpExecutor();

    public static MainProcessExecutor getInstance() {
        return INSTANCE;
    }

    public static void init() {
        getInstance();
    }

    public static int execute(CommonRequest request, ResponseCallback callback) {
        return getInstance().executeInProcess(request, callback);
    }

    /** The request id that cancel takes; -1 for a null request. */
    public int executeInProcess(CommonRequest request, ResponseCallback callback) {
        if (request == null) {
            return -1;
        }
        int id = lastId.incrementAndGet();
        TaskCanceller.getInstance().execute(id, new RequestTask(request, callback));
        return id;
    }

    /** Sends on a pool thread, answers on the handler thread. */
    final class RequestTask extends AsyncTask<Void, Void, Void> {
        private final CommonRequest request;
        private final ResponseCallback callback;
        private CgiResult result;
        /**
         * Stays -1 unless a status was received, so a send that threw or got no response reports
         * -1.
         */
        private int errorCode = -1;
        private String errorMsg;

        RequestTask(CommonRequest request, ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
            // Copied from the request so that TaskCanceller can order the task before it starts.
            this.priority = request.getPriority();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                send();
            } catch (Exception e) {
                Logger.error(TAG, "request error: " + e);
                result = null;
                errorCode = -1;
                errorMsg = String.valueOf(e);
            }
            return null;
        }

        private void send() throws Exception {
            while (true) {
                // useWns is asked again on each pass, with the request as it now stands, so a
                // retry may switch between WNS and plain HTTP.
                BaseHttpExecutor executor = useWns(request) ? WnsHttpExecutor.getInstance() : httpExecutor;
                HttpResponse response = executor.execute(request);
                // No response gives -1 and a 404 gives 404. Only 200 counts as success, so any
                // other status, 204 or 304 included, takes the retry path.
                int status = response == null ? -1 : response.getStatusLine().getStatusCode();
                if (status == 200) {
                    byte[] body = readBody(response.getEntity());
                    // A request that isn't a CgiRequest still succeeds on a 200, with null data.
                    ResponseData data = request instanceof CgiRequest ? ((CgiRequest) request).getDataObject(body) : null;
                    result = new CgiResult(status, data);
                    return;
                }
                if (response != null && response.getEntity() != null) {
                    // Frees the connection for the next send.
                    response.getEntity().consumeContent();
                }
                CgiRetryStrategy strategy = request.retryStrategy;
                String retryUrl = "";
                // A retry host is asked for only when retry is on, a strategy is set and the
                // address is not null. Otherwise retryUrl stays empty and the loop ends with the
                // error.
                if (request.retry && strategy != null && request.getUrl() != null) {
                    strategy.updateRetryMap(request.getUrl(), null);
                    retryUrl = strategy.getRetryUrl(request.getUrl());
                }
                // For example, a 503 with no retry host ends with errorCode 503 and errorMsg "http
                // status 503". With no response at all the result is -1 and "http status -1".
                if (TextUtils.isEmpty(retryUrl)) {
                    Logger.error(TAG, "request failed: " + status + " " + request.getUrl());
                    errorCode = status;
                    errorMsg = "http status " + status;
                    return;
                }
                // The request object itself takes the retry address, so the next pass sees the new
                // host, as does any later call to getUrl.
                request.setUrl(retryUrl);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            // A null callback means the caller wants no answer; the request was still sent.
            if (callback == null) {
                return;
            }
            try {
                // result is set only on the 200 path, so a null result always leads to onError.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(errorCode, errorMsg);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "callback gone: " + e);
            }
        }
    }

    /**
     * WNS is used only when all four checks hold: the request is a CgiRequest, WNS has started, it
     * is enabled, and it maps this request.
     */
    private static boolean useWns(CommonRequest request) {
        return request instanceof CgiRequest && WnsManager.isStarted() && WnsManager.getInstance().isWnsEnabled()
                && WnsUrlMapper.shouldUseWns((CgiRequest) request);
    }

    static byte[] readBody(HttpEntity entity) throws java.io.IOException {
        if (entity == null) {
            // A 200 without an entity gives an empty array rather than null.
            return new byte[0];
        }
        InputStream in = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // The body is unpacked only when the answer's Content-Encoding says gzip, compared without
        // regard to case.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            in = new GZIPInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when reading fails; when the GZIPInputStream is in place,
            // closing it also closes the stream beneath it.
            in.close();
        }
    }
}

/*
 * Runs asynchronous HTTP calls on one shared OkHttpClient and turns each outcome into a single
 * callback. Callers build a RequestCall with one of the static builder factories and pass it to
 * execute, which enqueues it. OkHttp's callback then sorts the result into transport failure,
 * cancellation, HTTP error or success. Failures are wrapped in TVSNetworkException, and results
 * are handed to the ResponseCallback through AppExecutors. cancel finds in-flight calls by request
 * tag and only looks at this instance's client.
 */
package com.tencent.ai.tvs.network;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.system.data.TVSExceptionMessageBody;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.processor.ResponseParser;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.interceptor.LoggingInterceptor;
import com.tencent.ai.tvs.network.builder.GetBuilder;
import com.tencent.ai.tvs.network.builder.PostBuilder;
import com.tencent.ai.tvs.network.builder.PostMultipartBuilder;
import com.tencent.ai.tvs.network.request.RequestCall;
import com.tencent.ai.tvs.network.executor.AppExecutors;
import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * HttpManager持有一个共享的OkHttpClient实例
 * 实现单例模式
 */
@SuppressWarnings({"RedundantArrayCreation", "unchecked"})
  public final class HttpManager extends ResponseParser{

    // Shared by every request: OkHttp pools connections and threads per client, and cancel only
    // scans this client's dispatcher.
    public     OkHttpClient client;
    AppExecutors executor;

    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connection failures are not retried silently, so each one reaches onFailure; each of
        // connect, read and write then times out after 10 seconds.
        builder.retryOnConnectionFailure(false);
        builder = builder.connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(10000L, TimeUnit.MILLISECONDS);
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        // Added as an application interceptor, so each call is logged once, outside any retries or
        // redirects.
        builder.addInterceptor(loggingInterceptor);
        client = builder.build();
        executor = AppExecutors.getInstance();
    }

    public static HttpManager getInstance() {
        // The instance is created in InstanceHolder's static initializer, which the JVM runs once,
        // thread-safely, when InstanceHolder is first used.
        return InstanceHolder.get();
    }

    /**
     * 通过executor回调处理结果
     */
    private void notifySuccess(Object response, ResponseCallback callback, int reqId) {
        if (callback == null) return;
        // The callback runs on the executor's work thread rather than on OkHttp's callback thread.
        executor.executeOnWorkThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response, reqId);
            }
        });
    }

    private void notifyFailure(Call call, TVSNetworkException ex, ResponseCallback callback, int reqId) {
        if (callback == null) return;
        executor.executeOnWorkThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, ex, reqId);
            }
        });
    }

    public static GetBuilder newGetBuilder() {
        return new GetBuilder();
    }

    public static PostMultipartBuilder newPostMultipartBuilder() {
        return new PostMultipartBuilder();
    }

    public static PostBuilder newPostBuilder() {
        return new PostBuilder();
    }

    /**
     * 设置OkHttpClient的请求回调
     */
    public void execute(RequestCall requestCall, ResponseCallback callback) {
        // A null callback becomes the no-op emptyCallback, so the code below needs no further null
        // checks.
        if (callback == null){
            callback = ResponseCallback.emptyCallback;
        }
        // The number logged and passed to every callback as reqId is the request's getTimeout()
        // value.
        int reqId = requestCall.request.getTimeout();
        final ResponseCallback finalCallback = callback;
        requestCall.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("TVSHttpManager", "requestCall onFailure reqId: " + reqId + ", exception: " + e.getMessage());
                // Transport failures get kind -1 and a code taken from the exception class name's
                // hash, so the same exception type always maps to the same code.
                String exceptionClassName = e.getClass().getName();
                TVSNetworkException exception = new TVSNetworkException(-1,
                        TextUtils.isEmpty(exceptionClassName) ? -1 : exceptionClassName.hashCode(), e);
                notifyFailure(call, exception, finalCallback, reqId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call canceled after its response arrived is reported as a failure of kind
                    // -1, with the hash of "Canceled!" as its code.
                    if (call.isCanceled()) {
                        TVSNetworkException exception = new TVSNetworkException(-1,
                                "Canceled!".hashCode(), "Canceled!");
                        notifyFailure(call, exception, finalCallback, reqId);
                        return;
                    } else {
                        Logger.debug("TVSHttpManager", "requestCall onResponse reqId: " + reqId + ", response: " + response.code());
                    }

                    // For a non-2xx status the body is read as text, and if it parses as a
                    // Directive whose body is a TVSExceptionMessageBody, its description is
                    // appended; for example, a 500 with an unparseable body yields kind -2, code
                    // 500 and the message "retCode : 500".
                    if (!ResponseCallback.isSuccessful(response)) {
                        ResponseBody responseBody = response.body();
                        String errMsg = responseBody != null ? responseBody.string() : "";
                        Logger.error("TVSHttpManager", "requestCall onResponse error : " + errMsg);
                        String errInfo = "retCode : " + response.code();
                        try {
                            Directive exceptionDirective =
                                    (Directive) parseJson(errMsg.getBytes("UTF-8"), Directive.class);
                            String desc = ((TVSExceptionMessageBody) exceptionDirective.body).description;
                            errInfo += ", " + desc;
                        } catch (Exception e) {
                            Logger.debug("TVSHttpManager", "requestCall onResponse parseExceptionDirective failed : " + e.getMessage());
                        }
                        TVSNetworkException exception = new TVSNetworkException(-2, response.code(), errInfo);
                        Logger.error("TVSHttpManager", "requestCall onResponse error reqId: " + reqId + ", exception: " + exception.getMessage());
                        notifyFailure(call, exception, finalCallback, reqId);
                        return;
                    }

                    // On success the raw Response goes to onResponse through the executor, and
                    // parseResponse is then called directly on this thread.
                    notifySuccess(response, finalCallback, reqId);
                    finalCallback.parseResponse(response, reqId);
                } catch (Exception e) {
                    Logger.error("TVSHttpManager", "requestCall onResponse error reqId: " + reqId + ", exception: " + e.getMessage());
                    String exceptionString = e.getMessage();
                    int code = TextUtils.isEmpty(exceptionString) ? -1 : exceptionString.hashCode();
                    TVSNetworkException exception = new TVSNetworkException(-2, code, e);
                    notifyFailure(call, exception, finalCallback, reqId);
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the body is closed once
                    // processing here ends.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });

    }


    /**
     * 取消指定tag的请求
     */
    public void cancel(Object tag) {
        // Queued calls are checked first, then running ones; tag must not be null because equals
        // is called on it, and calls whose request tag differs or is null are skipped.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    // Holder idiom: HttpManager is built only when InstanceHolder is first initialized.
    public static final class InstanceHolder {
        private static HttpManager instance;

        static {
            instance = new HttpManager();
        }

        public static HttpManager get() {
            return instance;
        }
    }
}

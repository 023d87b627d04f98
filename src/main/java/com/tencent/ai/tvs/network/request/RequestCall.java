/*
 * Turns a Request into an OkHttp Call and hands it to HttpManager. execute asks the Request for
 * its OkHttp form, picks a client, either HttpManager's shared one or a copy of it with custom
 * timeouts when any timeout was set, stores the new Call in call, then passes itself and the
 * callback to HttpManager.execute. The connect and read timeout setters return this so they can be
 * chained before execute.
 */
package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.HttpManager;
import com.tencent.ai.tvs.network.callback.ResponseCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class RequestCall
{
    public Call call;
    private okhttp3.Request okRequest;
    private OkHttpClient client;

    public long connectTimeout;
    private long writeTimeout;
    public long readTimeout;
    public Request request;

    public RequestCall(Request pRequest)
    {
        request = pRequest;
    }

    /**
     * Picks the request and client the same way execute does, but only returns the new Call
     * without handing it to HttpManager.
     */
    private Call buildCall(ResponseCallback pResponseCallback)
    {
        okRequest = request.toRequest(pResponseCallback);
        OkHttpClient httpClient;

        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0)
        {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000;
            readTimeout = readTimeout > 0 ? readTimeout : 10000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000;

            HttpManager httpManager = HttpManager.InstanceHolder.get();
            client = new OkHttpClient.Builder(httpManager.client).connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).
                    writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
            httpClient = client;
        }
        else
        {
            httpClient = HttpManager.InstanceHolder.get().client;
        }

        call = httpClient.newCall(okRequest);
        return call;
    }

    private okhttp3.Request buildRequest(ResponseCallback pResponseCallback)
    {
        return request.toRequest(pResponseCallback);
    }

    public final Request getRequest()
    {
        return request;
    }

    public final RequestCall setConnectTimeout(long timeout)
    {
        connectTimeout = timeout;
        return this;
    }

    public final void execute(ResponseCallback pResponseCallback)
    {
        okRequest = request.toRequest(pResponseCallback);
        OkHttpClient httpClient;

        // If any one timeout is positive, each unset one defaults to 10000 ms and is written back
        // into its field; for example readTimeout 5000 alone gives connect 10000, read 5000 and
        // write 10000.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0)
        {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000;
            readTimeout = readTimeout > 0 ? readTimeout : 10000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000;

            HttpManager httpManager = HttpManager.InstanceHolder.get();
            // The client is derived from the shared one, so only the timeouts differ; the derived
            // client is kept in client.
            client = new OkHttpClient.Builder(httpManager.client).connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).
                    writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
            httpClient = client;
        }
        else
        {
            httpClient = HttpManager.InstanceHolder.get().client;
        }

        // The Call is stored before HttpManager.execute receives this object, so getCall already
        // returns it.
        call = httpClient.newCall(okRequest);

        Call currentCall = call;
        HttpManager httpManager = HttpManager.InstanceHolder.get();

        // A null callback is replaced by ResponseCallback.emptyCallback before the hand-off.
        if (pResponseCallback == null)
        {
            pResponseCallback = ResponseCallback.emptyCallback;
        }

        int requestId = request.getTimeout();

        httpManager.execute(this, pResponseCallback);
    }

    public final RequestCall setReadTimeout(long timeout)
    {
        readTimeout = timeout;

        return this;
    }


    public final Call getCall()
    {
        return call;
    }
}

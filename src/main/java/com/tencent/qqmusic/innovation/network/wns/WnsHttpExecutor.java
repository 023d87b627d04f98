/*
 * Sends CGI requests through the HTTP client supplied by the WNS service instead of a direct
 * connection, using one lazily created instance. getRequestUrl picks the address: the request's
 * own WNS url when it has one, otherwise WnsUrlMapper's translation of the plain url. execute
 * builds the request through the inherited createHttpRequest, tags it with a command header
 * derived from the plain url, and runs it. A null or non-CGI request, or an I/O failure, yields
 * null rather than an exception.
 */
package com.tencent.qqmusic.innovation.network.wns;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.innovation.network.executor.BaseHttpExecutor;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusic.innovation.network.request.CommonRequest;
import com.tencent.wns.client.inte.WnsServiceHolder;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class WnsHttpExecutor extends BaseHttpExecutor {
    private static final String TAG = "WnsHttpExecutor";
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile WnsHttpExecutor instance;

    private WnsHttpExecutor() {
    }

    public static WnsHttpExecutor getInstance() {
        if (instance == null) {
            synchronized (WnsHttpExecutor.class) {
                if (instance == null) {
                    instance = new WnsHttpExecutor();
                }
            }
        }
        return instance;
    }

    private static void logRequestHeaders(HttpUriRequest request) {
        Header[] allHeaders = request.getAllHeaders();
        if (allHeaders != null) {
            for (Header header : allHeaders) {
                MLog.i("jdoe", "requestHeader:  " + header.getName() + " = " + header.getValue());
            }
        }
    }

    private static int getServiceUnavailableCode() {
        return 503;
    }

    @Override
    public final String getRequestUrl(CgiRequest request) {
        String url;
        // A null request gives an empty string, not null, while the mapper path below can still
        // give null when no rule matches the url.
        if (request == null) {
            return "";
        }
        MLog.d(TAG, "src url : " + request.getUrl());
        if (TextUtils.isEmpty(request.getWnsUrl())) {
            url = WnsUrlMapper.toWnsUrl(request.getUrl());
        } else {
            url = request.getWnsUrl();
        }
        MLog.d(TAG, "wns url : " + url);
        return url;
    }

    @Override
    public final HttpResponse execute(CommonRequest r) {
        if (r == null) {
            MLog.d(TAG, "request is empty");
            return null;
        } else if (!(r instanceof CgiRequest)) {
            return null;
        } else {
            CgiRequest request = (CgiRequest) r;
            // The timeouts, 5000 ms each, are written onto the service client's own parameters on
            // every call rather than onto this one request.
            HttpClient httpClient = WnsServiceHolder.getService().getHttpClient();
            httpClient.getParams().setParameter("http.connection.timeout", 5000);
            HttpResponse response = null;
            httpClient.getParams().setParameter("http.socket.timeout", 5000);
            HttpUriRequest realRequest = createHttpRequest(request);
            realRequest.setHeader("wns-http-reqcmd", WnsUrlMapper.getCmdFromUrl(request.getUrl()));
            MLog.d(TAG, "KEY_HTTP_CMD : " + WnsUrlMapper.getCmdFromUrl(request.getUrl()));
            try {
                response = httpClient.execute(realRequest);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}

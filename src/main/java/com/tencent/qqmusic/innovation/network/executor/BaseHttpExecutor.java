/*
 * Turns a CommonRequest into an Apache HttpClient GET or POST and runs it on one lazily built,
 * shared client. execute calls createHttpRequest, which asks getRequestUrl for the address of a
 * CgiRequest, so a subclass can send the same request elsewhere by overriding that one method. The
 * response comes back unread, and the caller must read or consume its entity so the pooled
 * connection is freed.
 */
package com.tencent.qqmusic.innovation.network.executor;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.NetworkConstants;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;
import com.tencent.qqmusic.innovation.network.request.CommonRequest;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Sends a request straight to its own address over HTTP. */
public class BaseHttpExecutor {
    private static final String TAG = "BaseHttpExecutor";
    /**
     * Built on first use by getClient and then shared by every request this executor sends.
     */
    private HttpClient client;

    public String getRequestUrl(CgiRequest request) {
        return request == null ? "" : request.getUrl();
    }

    /** The headers, the body (posted when there is one) and, for a compressed request, gzip. */
    protected HttpUriRequest createHttpRequest(CommonRequest request) {
        // Only a CgiRequest goes through getRequestUrl; any other request is sent to its own
        // address as it stands.
        String url = request instanceof CgiRequest ? getRequestUrl((CgiRequest) request) : request.getUrl();
        HttpUriRequest httpRequest;
        // True for METHOD_POST and also for any request that has a body, so a GET with content
        // goes out as a POST.
        if (request.isPost()) {
            HttpPost post = new HttpPost(url);
            String content = request.getPostContent();
            if (content != null) {
                try {
                    post.setEntity(new StringEntity(content, "UTF-8"));
                } catch (Exception e) {
                    Logger.error(TAG, "post content: " + e);
                }
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(url);
        }
        for (Map.Entry<String, String> head : request.getHeads().entrySet()) {
            httpRequest.setHeader(head.getKey(), head.getValue());
        }
        if (request instanceof CgiRequest && ((CgiRequest) request).isCompressed()) {
            // Set after the request's own headers, so it replaces any Accept-Encoding they held.
            // MainProcessExecutor.readBody unpacks a gzip answer.
            httpRequest.setHeader("Accept-Encoding", "gzip");
        }
        return httpRequest;
    }

    /** Null when the request could not be sent. */
    public HttpResponse execute(CommonRequest request) {
        if (request == null) {
            return null;
        }
        try {
            // Only IOException turns into null. A runtime exception reaches the caller, such as
            // HttpGet's IllegalArgumentException for a malformed address.
            return getClient().execute(createHttpRequest(request));
        } catch (IOException e) {
            Logger.error(TAG, "execute " + request.getUrl() + ": " + e);
            return null;
        }
    }

    /**
     * Synchronized so that two threads sending at once can't both build a client.
     */
    private synchronized HttpClient getClient() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, NetworkConstants.CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, NetworkConstants.READ_TIMEOUT);
            SchemeRegistry schemes = new SchemeRegistry();
            schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // Requests run on several pool threads at once, so the connections are pooled.
            client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        }
        return client;
    }
}

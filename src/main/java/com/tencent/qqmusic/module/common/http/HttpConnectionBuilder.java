/*
 * Sets up and opens an HttpURLConnection from mutable public fields: url, method, headers,
 * timeouts and an optional proxy. build turns the url into a connection and copies the headers and
 * timeouts onto it. When an https url names an IP address, build also installs SNI-aware TLS
 * handling, then sets the method; it does not connect. buildAndConnect then connects and follows
 * 302 responses. For each hop it rewrites url and the Host header on this builder and builds a
 * fresh connection. After a redirect, the builder therefore holds the final url instead of the one
 * first set.
 */
package com.tencent.qqmusic.module.common.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.http.ssl.TlsSniHostnameVerifier;
import com.tencent.qqmusic.module.common.http.ssl.TlsSniSocketFactory;
import com.tencent.qqmusic.module.common.url.HostUtil;
import com.tencent.qqmusic.module.common.url.UrlUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpConnectionBuilder {
    public static final String TAG = "HttpConnectionBuilder";
    // Same redirect limit the platform applies when it follows redirects itself.
    private static final int MAX_REDIRECTS = 20;
    public final HttpHeader headers = new HttpHeader();
    public String url;
    public final HttpTimeout timeout = new HttpTimeout();
    public ProxyOption proxyOption = null;
    public String method = HttpMethod.GET;

    /**
     * 构造 {@link HttpURLConnection} 对象
     */
    public HttpURLConnection build() throws Exception {
        URL u = new URL(url);
        HttpURLConnection connection = openConnection(u);
        addHeaders(connection);
        applyTimeouts(connection);
        // Must run after addHeaders, because it reads the Host request property that addHeaders
        // copied onto the connection.
        applySniSocket(connection, u);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(method);

        return connection;
    }

    /**
     * 构造 {@link HttpURLConnection} 对象，并设置请求方法
     */
    public HttpURLConnection buildWithMethod(@HttpMethod String method) throws Exception {
        // Overwrites the method field, so later build calls also use this method, including those
        // made while following redirects.
        this.method = method;
        return build();
    }

    public void addHeaders(HttpURLConnection connection) {
        // Each value in a header's list becomes its own request property, so a name with two
        // values is sent twice.
        for (Map.Entry<String, List<String>> entry : headers.getHeaders().entrySet()) {
            for (String value : entry.getValue()) {
                connection.addRequestProperty(entry.getKey(), value);
            }
        }
    }

    public void applyTimeouts(HttpURLConnection connection) {
        connection.setConnectTimeout(timeout.connectTimeout);
        connection.setReadTimeout(timeout.readTimeout);
    }

    public HttpURLConnection openConnection(@NonNull URL url) throws IOException {
        HttpURLConnection connection;
        // A null proxyOption, or one whose proxy is null, falls back to the default route.
        if (this.proxyOption != null && this.proxyOption.proxy != null) {
            connection = (HttpURLConnection) url.openConnection(this.proxyOption.proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }

    /**
     * 构造 {@link HttpURLConnection} 对象，处理重定向，并连接到远程服务器
     */
    public HttpURLConnection buildAndConnect() throws Exception {
        HttpURLConnection connection = build();
        return followRedirects(connection);
    }

    /**
     * 循环处理重定向
     */
    public HttpURLConnection followRedirects(HttpURLConnection connection) throws Exception {
        return followRedirects(connection, 0);
    }

    private HttpURLConnection followRedirects(HttpURLConnection connection, int redirectCount) throws Exception {
        // Turns off automatic following so that a 302 reaches the check below, which also updates
        // the Host header for the new url.
        connection.setInstanceFollowRedirects(false);
        connection.connect();

        // Only 302 is followed; other redirect codes such as 301 or 307 are returned to the caller
        // unchanged.
        int responseCode = connection.getResponseCode();
        // Counts 0 through 19 may redirect, so at most 20 hops are followed, and the connection
        // reached at count 20 is returned even if it is another 302.
        if (responseCode == HttpStatus.FOUND && redirectCount < MAX_REDIRECTS) {
            String location = connection.getHeaderField(HttpHeaderConst.LOCATION);
            if (!TextUtils.isEmpty(location)) {
                CMLog.logger.info(TAG, "[redirectConnect] redirect " + connection.getURL().toString() + " to " + location);
                // 更新重定向地址和 Host 到 Builder
                this.url = new URL(connection.getURL(), location).toString();
                String host = UrlUtil.getHost(this.url);
                // Replaces every existing Host value, so the next build sends the new host and,
                // for IP https urls, uses it for SNI.
                this.headers.set(HttpHeaderConst.HOST, host);
                connection.disconnect();
                // build reapplies headers, timeouts and method to the new url; recursion depth
                // grows by one per hop.
                return followRedirects(build(), redirectCount + 1);
            } else {
                CMLog.logger.info(TAG, "[buildAndConnect] need redirect but location is empty");
            }
        }
        return connection;
    }

    public void applySniSocket(HttpURLConnection connection, URL u) {
        // Only https urls whose host is a literal IP address get custom TLS handling; all others
        // keep the platform defaults.
        if (!url.startsWith("https")) {
            return;
        }
        if (!HostUtil.isIp(u.getHost())) {
            return;
        }
        // 以 IP 直连的 https 请求，用 Host 头作为 SNI 和证书校验的主机名
        String verifyHost = connection.getRequestProperty(HttpHeaderConst.HOST);
        if (TextUtils.isEmpty(verifyHost)) {
            // Fails before connecting when no Host header was given, since there is then no name
            // to check the certificate against.
            throw new RuntimeException("[supportCustomDns] https request, host is ip, but empty target host, it will throw SSLPeerUnverifiedException!!");
        }

        // 只有 HttpsURLConnection 才能进一步处理
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection sslConn = (HttpsURLConnection) connection;
            sslConn.setSSLSocketFactory(new TlsSniSocketFactory(verifyHost));
            // Both objects use verifyHost, so the SNI name and the certificate check use the Host
            // header value, not the IP.
            sslConn.setHostnameVerifier(new TlsSniHostnameVerifier(verifyHost));
        }
    }
}

/*
 * Builds the HTTP plumbing for the WNS layer. createConnection checks a URL and wraps it in an
 * HttpWnsConnection, toUrl parses a URL bound to HttpStreamHandler's shared instance, and
 * createClient puts together an Apache HttpClient. In that client the plain "http" scheme goes
 * through a ServiceSocketFactory over the current WNS service, and "https" uses the stock SSL
 * socket factory. ClientConfig decides between a pooling connection manager and the thread-safe
 * one.
 */
package com.tencent.wns.http;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wns.client.inte.WnsServiceHolder;
import com.tencent.wns.http.socket.ServiceSocketFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class HttpClientFactory {
    private static final ClientConfig DEFAULT_CONFIG = new ClientConfig();
    private static final int SO_TIMEOUT_MS = 45000;
    private static final int CONNECTION_TIMEOUT_MS = 20000;

    public static com.tencent.wns.client.inte.WnsConnection createConnection(int type, String url) throws MalformedURLException {
        if (TextUtils.isEmpty(url)) {
            throw new MalformedURLException("url is empty.");
        }
        if (!url.startsWith("http://")) {
            throw new MalformedURLException("not support the https protocol.");
        }
        return new HttpWnsConnection(type, url);
    }

    public static URL toUrl(String url) throws MalformedURLException {
        if (TextUtils.isEmpty(url)) {
            // Unlike createConnection, null or empty input returns null instead of throwing; a
            // non-empty malformed string still throws from the URL constructor.
            return null;
        }
        return new URL(null, url, HttpStreamHandler.getInstance());
    }

    public static HttpClient createClient() {
        return createClient(null);
    }

    // The passed config is ignored; the default config is always used
    private static HttpClient createClient(ClientConfig config) {
        config = DEFAULT_CONFIG;
        BasicHttpParams params = new BasicHttpParams();
        // Stale checking is off, so a reused connection is not probed first. Connect timeout is 20
        // s, read timeout 45 s, Nagle is disabled, socket buffers are 8192 bytes and the protocol
        // is HTTP/1.1.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT_MS);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // A failure here is logged under the "download" tag and swallowed, so the client is still
        // built, possibly with one or both schemes unregistered.
        try {
            schemeRegistry.register(new Scheme("http", createSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        } catch (Throwable e) {
            Log.e("download", "", e);
        }
        ClientConnectionManager connectionManager;
        // DEFAULT_CONFIG has enabled false, so the pooling branch is skipped and a
        // ThreadSafeClientConnManager is built from params.
        if (config.enabled) {
            PoolingClientConnectionManager pool = new PoolingClientConnectionManager(schemeRegistry, config.timeout, config.timeUnit);
            // Non-positive limits, such as the -1 defaults, leave the pool's own limits in place.
            if (config.maxPerRoute > 0) {
                pool.setDefaultMaxPerRoute(config.maxPerRoute);
            }
            if (config.maxConnections > 0) {
                pool.setMaxTotal(config.maxConnections);
            }
            connectionManager = pool;
        } else {
            connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        }
        DefaultHttpClient client = new com.tencent.wns.http.client.WnsHttpClient(connectionManager, params);
        // The route planner takes the manager's registry, so routes resolve against the schemes
        // registered above.
        client.setRoutePlanner(new DefaultHttpRoutePlanner(connectionManager.getSchemeRegistry()));
        return client;
    }

    public static SocketFactory createSocketFactory() {
        // Each call makes a new factory bound to whatever service the holder returns at that
        // moment.
        return new ServiceSocketFactory(WnsServiceHolder.getService());
    }

    private static HttpContext createHttpContext() {
        return new BasicHttpContext();
    }

    /**
     * The no-arg constructor leaves pooling off with -1 for every limit; ClientConfig(true) sets
     * 30 total connections, 2 per route and a 120-second timeout.
     */
    public static final class ClientConfig {
        public boolean enabled = false;
        public long timeout = -1;
        public TimeUnit timeUnit = TimeUnit.SECONDS;
        public int maxConnections = -1;
        public int maxPerRoute = -1;

        public ClientConfig() {
        }

        public ClientConfig(boolean enabled) {
            this.enabled = enabled;
            if (this.enabled) {
                this.maxConnections = 30;
                this.maxPerRoute = 2;
                this.timeout = 120;
                this.timeUnit = TimeUnit.SECONDS;
            }
        }
    }

    /**
     * Holds the socket-pool and keep-alive switches, with the pool on and keep-alive off by
     * default; ENABLED and DISABLED name those two values.
     */
    public static final class ConnectionFlags {
        static final boolean ENABLED = true;
        static final boolean DISABLED = false;
        public boolean useSocketPool = true;
        public boolean useKeepAlive = false;
    }
}

package com.tencent.base.os;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Plain HTTP for the WNS service's own uploads, directly or through the device's proxy, and the
 * holder of HttpBase, the base of DeviceInfo.DeviceInfoDetails.HttpDeviceInfo.
 */
public final class Http {
    public abstract static class HttpBase {
    }

    /** Which route the uploads settled on: not yet tried, direct, or through the proxy. */
    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    /** The device's HTTP proxy as the system gives it now; a null host when there is none. */
    public static final class Proxy {
        public static final Proxy current = new Proxy();

        public String getHost() {
            return System.getProperty("http.proxyHost");
        }

        public int getPort() {
            try {
                return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                return 80;
            }
        }
    }

    /** A proxy to send through; DEFAULT stands for the device's current one. */
    public static final class ProxyConfig {
        public static final ProxyConfig DEFAULT = new ProxyConfig(null, 0);
        public final String host;
        public final int port;

        public ProxyConfig(String host, int port) {
            this.host = host;
            this.port = port;
        }

        java.net.Proxy toProxy() {
            String h = host != null ? host : Proxy.current.getHost();
            int p = host != null ? port : Proxy.current.getPort();
            return h == null ? java.net.Proxy.NO_PROXY
                    : new java.net.Proxy(java.net.Proxy.Type.HTTP, InetSocketAddress.createUnresolved(h, p));
        }
    }

    /** Status and body of an answer. */
    public static final class Result {
        public final int code;
        public final byte[] body;

        Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Sends body (gzip-packed when asked) with the given method and headers; null when no answer
     * came (a failed connect, a timeout).
     */
    public static Result request(String url, String method, byte[] body, boolean gzip, ProxyConfig proxy,
                                 int connectTimeout, int readTimeout, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy.toProxy()));
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                if (gzip) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                OutputStream out = conn.getOutputStream();
                OutputStream os = gzip ? new GZIPOutputStream(out) : out;
                os.write(body);
                os.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new Result(code, data.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A 2xx answer. */
    public static boolean isSuccess(Result result) {
        return result != null && result.code >= 200 && result.code < 300;
    }
}

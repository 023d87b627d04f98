/*
 * Runs HTTP requests off the calling thread: execute maps each request's priority onto a priority
 * thread pool and queues a RequestExecuteJob, whose run checks cancellation and network state
 * before calling doRequest. doRequest opens an HttpURLConnection, adding a TLS context and strict
 * hostname checking for HTTPS. It then applies the timeout, headers and method, writes any POST
 * body, and reads the body through readContent only for success status codes. Failures inside
 * doRequest come back as a NetworkError carrying the partly filled NetworkResponse, and run hands
 * the outcome to deliverResponse or deliverError. One ByteArrayPool is shared by all jobs of an
 * executor.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.text.TextUtils;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.blackkey.backend.frameworks.network.request.ssl.CertificateTrustManager;
import com.tencent.qqmusic.qzdownloader.cache.ByteArrayPool;
import com.tencent.qqmusic.innovation.common.util.thread.PriorityThreadPool;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool2;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.base.Request;
import com.tencent.qqmusicwatch.network.request.base.RequestExecutor;
import com.tencent.qqmusicwatch.network.request.info.PooledOutputStream;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public final class HttpRequestExecutor extends RequestExecutor {
    private static final String TAG = "HttpRequestExecutor";
    private static final int BUFFER_SIZE = 4096;
    private static final int THREAD_COUNT = 4;
    /**
     * Shared by every job of this executor; readContent borrows its read buffer from here and
     * backs its PooledOutputStream with it, returning the buffer in a finally block.
     */
    private ByteArrayPool bufferPool = new ByteArrayPool(BUFFER_SIZE);
    /**
     * Built with TAG and THREAD_COUNT; every execute call queues onto this one pool.
     */
    private PriorityThreadPool threadPool = new PriorityThreadPool(TAG, THREAD_COUNT);

    /**
     * Maps priority codes 1, 2 and 3 to HIGH, NORMAL and LOW; any other value, such as 0 or 7,
     * falls back to NORMAL.
     */
    private static PriorityThreadPool.Priority priorityOf(int priority) {
        switch (priority) {
            case 1:
                return PriorityThreadPool.Priority.HIGH;
            case 2:
                return PriorityThreadPool.Priority.NORMAL;
            case 3:
                return PriorityThreadPool.Priority.LOW;
            default:
                return PriorityThreadPool.Priority.NORMAL;
        }
    }

    @Override
    public final void execute(Request request) {
        this.threadPool.submit(new RequestExecuteJob(request), priorityOf(request.getPriority()));
    }

    /**
     * Inner class so each job can reach the executor's buffer pool and delivery methods; each job
     * holds exactly one request.
     */
    final class RequestExecuteJob implements ThreadPool2.Job<Void> {
        private Request request;

        RequestExecuteJob(Request request) {
            this.request = request;
        }

        private String replaceToHttp(String url) {
            try {
                return url.replaceAll("https", "http");
            } catch (Exception e) {
                this.request.logWarning(HttpRequestExecutor.TAG, "[replaceToHttp] %s", e.toString());
                return url;
            }
        }

        private String getUrl(Request request, Proxy proxy) {
            return request.getUrl();
        }

        /**
         * Returns a response only for a success status, with headers, status and data filled.
         * Every other path throws a NetworkError with this same networkResponse attached, so
         * callers can still read whatever headers and status code were received.
         */
        private NetworkResponse doRequest() throws NetworkError {
            NetworkResponse networkResponse = new NetworkResponse();
            HttpURLConnection connection = null;
            try {
                String url = getUrl(this.request, null);
                connection = (HttpURLConnection) new URL(url).openConnection();

                // HTTPS connections get a new TLS context per request, whose only trust manager is
                // a CertificateTrustManager over a KeyStore of the default type, plus strict
                // hostname verification.
                if (connection instanceof HttpsURLConnection) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    TrustManager[] trustManagers = {new CertificateTrustManager(keyStore)};
                    sslContext.init(null, trustManagers, null);
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    httpsConnection.setHostnameVerifier(new StrictHostnameVerifier());
                }
                // The request timeout is used both for connecting and for each read, in
                // milliseconds as HttpURLConnection expects.
                connection.setConnectTimeout(request.getTimeout());
                connection.setReadTimeout(request.getTimeout());
                connection.setUseCaches(false);
                connection.setDoInput(true);
                Map<String, String> headers = request.getHeaders();
                // Headers are added rather than set; a null or empty map adds nothing.
                if (headers != null && headers.size() > 0) {
                    for (String headerName : headers.keySet()) {
                        connection.addRequestProperty(headerName, headers.get(headerName));
                    }
                }
                // Method code 0 is GET and 1 is POST; any other code throws IllegalStateException,
                // which the Throwable catch below turns into error 1000006.
                if (this.request.getMethod() == 0) { // GET
                    connection.setRequestMethod("GET");
                } else {
                    if (this.request.getMethod() != 1) {
                        throw new IllegalStateException("Not support method type: " + this.request.getMethod());
                    }
                    connection.setRequestMethod("POST");
                    byte[] body = this.request.getBody();
                    // A POST with a null body sends no output. Otherwise getContentType is added
                    // as Content-Type only when the headers did not already supply one, and the
                    // stream is closed before the response is read.
                    if (body != null) {
                        connection.setDoOutput(true);
                        if (TextUtils.isEmpty(connection.getRequestProperty("Content-Type"))) {
                            connection.addRequestProperty("Content-Type", this.request.getContentType());
                        }
                        DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                        stream.write(body);
                        stream.close();
                    }
                }
                // getHeaderFields makes HttpURLConnection send the request, so headers are
                // captured here even for failing status codes.
                networkResponse.headers = HttpRequestExecutor.this.convertHeaders(connection.getHeaderFields());
                int responseCode = connection.getResponseCode();
                networkResponse.statusCode = responseCode;
                // Only success codes have their body read. For a 404, for example, the response
                // keeps its headers and statusCode 404 but data stays unset, and the NetworkError
                // below carries code 404.
                if (NetworkRequests.isSuccessCode(responseCode)) {
                    networkResponse.data = readContent(connection);
                    return networkResponse;
                }
                throw new NetworkError(responseCode, "Request failed, statusCode=" + responseCode, networkResponse);
            } catch (NetworkError e) {
                e.response = networkResponse;
                throw e;
            } catch (SocketTimeoutException e2) {
                throw new NetworkError(1000003, e2, networkResponse);
            } catch (ConnectException e3) {
                // An unreachable-network connect failure gets 1100008, the same code run uses when
                // the network type is unknown; other connect failures get 1100014.
                if (NetworkRequests.exceptionContains(e3, "ENETUNREACH")) {
                    throw new NetworkError(1100008, e3, networkResponse);
                }
                throw new NetworkError(1100014, e3, networkResponse);
            } catch (SocketException e4) {
                throw new NetworkError(1100001, e4, networkResponse);
            } catch (EOFException e5) {
                throw new NetworkError(1100011, e5, networkResponse);
            } catch (ProtocolException e6) {
                throw new NetworkError(1100012, e6, networkResponse);
            } catch (UnknownHostException e7) {
                throw new NetworkError(1100013, e7, networkResponse);
            } catch (IOException e8) {
                throw new NetworkError(1100001, e8, networkResponse);
            } catch (Throwable th) {
                throw new NetworkError(1000006, th, networkResponse);
            } finally {
                // Disconnects on every path; readContent has already closed its streams by this
                // point.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void writeBody(HttpURLConnection connection) throws IOException {
            byte[] body = this.request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                if (TextUtils.isEmpty(connection.getRequestProperty("Content-Type"))) {
                    connection.addRequestProperty("Content-Type", this.request.getContentType());
                }
                DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                stream.write(body);
                stream.close();
            }
        }

        /**
         * Copies the whole body into a PooledOutputStream sized by the declared content length,
         * which HttpURLConnection reports as -1 when the server sends none. It reads through a
         * pooled buffer requested with BUFFER_SIZE / 4, i.e. 1024. A null stream from both sources
         * is treated as an IOException.
         */
        private byte[] readContent(HttpURLConnection connection) throws NetworkError, IOException {
            // Falls back to the error stream when the input stream is unavailable.
            InputStream inputStream;
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e2) {
                inputStream = connection.getErrorStream();
            }

            PooledOutputStream byteArrayOutputStream = new PooledOutputStream(HttpRequestExecutor.this.bufferPool, connection.getContentLength());
            byte[] buf = null;
            try {
                if (inputStream == null) {
                    throw new IOException("server error when get content stream");
                }
                buf = HttpRequestExecutor.this.bufferPool.getBuffer(BUFFER_SIZE / 4);
                while (true) {
                    int read = inputStream.read(buf);
                    if (read == -1) {
                        return byteArrayOutputStream.toByteArray();
                    }
                    byteArrayOutputStream.write(buf, 0, read);
                }
            } catch (Exception e) {
                try {
                    String content = new String(byteArrayOutputStream.toByteArray());
                    this.request.logError(HttpRequestExecutor.TAG, e, "[getContent] content=%s", content);
                    if (NetworkRequests.isHtml(content)) {
                        String message = "Illegal HTML content with exception:" +
                                e.toString();
                        this.request.logWarning(HttpRequestExecutor.TAG, "[getContent] %s", message);
                        throw new NetworkError(1000012, message);
                    }
                } catch (Exception e2) {
                    // The HTML NetworkError is thrown inside this try, so it is rethrown here
                    // rather than swallowed; only failures of the detection itself are logged.
                    if (e2 instanceof NetworkError) {
                        throw e2;
                    }
                    this.request.logWarning(
                            HttpRequestExecutor.TAG,
                            "[getContent] Exception when detect html: %s",
                            e2.toString());
                }
                throw e;
            } finally {
                HttpRequestExecutor.this.bufferPool.returnBuffer(buf);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e3) {
                        this.request.logWarning(
                                HttpRequestExecutor.TAG,
                                "[getContent] Close connection inputStream: %s",
                                e3.toString());
                    }
                }
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e4) {
                    this.request.logWarning(
                            HttpRequestExecutor.TAG,
                            "[getContent] Close outputStream: %s",
                            e4.toString());
                }
            }
        }

        private HttpURLConnection openConnection(Proxy proxy, String url) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                TrustManager[] trustManagers = {new CertificateTrustManager(keyStore)};
                sslContext.init(null, trustManagers, null);
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsConnection.setHostnameVerifier(new StrictHostnameVerifier());
            }
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null && headers.size() > 0) {
                for (String headerName : headers.keySet()) {
                    connection.addRequestProperty(headerName, headers.get(headerName));
                }
            }
            if (this.request.getMethod() == 0) { // GET
                connection.setRequestMethod("GET");
            } else {
                if (this.request.getMethod() != 1) {
                    throw new IllegalStateException("Not support method type: " + this.request.getMethod());
                }
                connection.setRequestMethod("POST");
                writeBody(connection);
            }
            return connection;
        }

        @Override
        public final Void run(ThreadPool2.JobContext jobContext) {
            this.request.logDebug(HttpRequestExecutor.TAG, "start request");
            this.request.markStart();
            // A canceled request is finished without any delivery.
            if (this.request.canceled) {
                this.request.finish("request-http-execute-canceled");
                return null;
            }
            // With an unknown network type no connection is attempted. An unfinished request is
            // reported through handleNetworkBroken and then finished; one already finished instead
            // gets NetworkError 1100008 through deliverError.
            if (!NetworkObserver.isKnownType()) {
                if (!this.request.getFinished()) {
                    NetworkRequests.handleNetworkBroken(
                            this.request.getRequestId(),
                            this.request.resultListener,
                            "RequestExecuteJob.run",
                            this.request.getExtras());
                    this.request.finish("request-http-execute-network-broken");
                } else {
                    String message = "Network is broken(RequestExecuteJob.run), http request discarded.";
                    this.request.logWarning(HttpRequestExecutor.TAG, "[RequestExecuteJob.run] %s", message);
                    HttpRequestExecutor.this.deliverError(this.request, new NetworkError(1100008, message));
                }
                return null;
            }
            // doRequest turns every exception from its try block into a NetworkError, so catching
            // only NetworkError covers request failures.
            try {
                HttpRequestExecutor.this.deliverResponse(this.request, doRequest());
            } catch (NetworkError e) {
                HttpRequestExecutor.this.deliverError(this.request, e);
            }
            return null;
        }
    }
}

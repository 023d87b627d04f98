package com.tencent.qqmusic.module.common.tls;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.support.annotation.NonNull;

import com.tencent.qqmusic.module.common.CommonLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p/>
 * 支持 SNI 的 TLS Socket
 * <p/>
 * <pre>
 * OkHttpClient okHttpClient = new OkHttpClient.Builder().sslSocketFactory(new SniSocketFactory("域名A")).build();
 * </pre>
 */
public final class SniSocketFactory extends SSLSocketFactory {
    /**
     * Log tag only; it deliberately differs from the class name.
     */
    private static final String TAG = "TlsSniSocketFactory";

    /**
     * Fetched once per instance and used for every socket this factory creates.
     */
    private final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private final String hostname;

    /**
     * This one hostname is used for SNI and for verification on every socket, whatever host is
     * passed to createSocket.
     */
    public SniSocketFactory(@NonNull String hostname) {
        this.hostname = hostname;
    }

    /**
     * Always returns an empty array.
     */
    @Override
    public final String[] getDefaultCipherSuites() {
        return new String[0];
    }

    /**
     * Always returns an empty array.
     */
    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Not supported, always returns null.
     *
     * @param addr The peer's address
     * @param port The peer's port
     */
    @Override
    public final Socket createSocket(final InetAddress addr, final int port) {
        // Only the layered createSocket(Socket, String, int, boolean) overload produces a socket;
        // callers of this and the other overloads get null.
        CommonLogger.LOG.info(TAG, "[createSocket] not support with InetAddress and port, return null");
        return null;
    }

    /**
     * Not supported, always returns null.
     *
     * @param host The host name
     * @param port The port
     */
    @Override
    public final Socket createSocket(final String host, final int port) {
        CommonLogger.LOG.info(TAG, "[createSocket] not support with host and port, return null");
        return null;
    }

    /**
     * Not supported, always returns null.
     *
     * @param host The host name
     * @param port The port
     * @param localAddress The local IP address to bind the socket to
     * @param localPort The port on the local machine
     */
    @Override
    public final Socket createSocket(final String host, final int port, final InetAddress localAddress,
                                     final int localPort) {
        CommonLogger.LOG
                .info(TAG,
                        "[createSocket] not support with host, port, localHost and localPort, return null");
        return null;
    }

    /**
     * Not supported, always returns null.
     *
     * @param address The peer's IP address
     * @param port The peer's port
     * @param localAddress The local IP address to which the socket is bound
     * @param localPort The port to which the socket is bound
     */
    @Override
    public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                                     final int localPort) {
        CommonLogger.LOG
                .info(TAG,
                        "[createSocket] not support with address, host, localAddress and localPort, return null");
        return null;
    }

    /**
     * Creates a SSLSocket connected to the address of the provided socket. The SNI hostname is
     * the one given to the constructor, and the session is verified against that hostname.
     *
     * @param socket The peer's socket
     * @param autoClose If true, the provided socket is closed
     * @throws IOException if an I/O error occurs when creating the socket
     */
    @Override
    public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        // Get peer address
        InetAddress address = socket.getInetAddress();
        // The peer address is read before the plain socket may be closed, because the SSL socket
        // opens its own new connection to that address and port.
        if (autoClose) {
            // we don't need the host socket anymore
            socket.close();
        }
        // Create an SSL socket
        final SSLCertificateSocketFactory sslSocketFactory =
                (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // getDefault(0) means no handshake timeout.
        final SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(address, port);
        // Enable all supported protocols
        sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        // Set up SNI before the handshake
        if (Build.VERSION.SDK_INT >= 17) {
            CommonLogger.LOG.info(TAG, "[createSocket] Setting SNI hostname");
            sslSocketFactory.setHostname(sslSocket, hostname);
        } else {
            CommonLogger.LOG
                    .error(TAG, "[createSocket] No documented SNI support on Android <4.2, trying with reflection");
            // A failure here is only logged and the handshake goes ahead without SNI. The server
            // may then present a certificate for another name, and the check below fails.
            try {
                java.lang.reflect.Method setHostnameMethod =
                        sslSocket.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(sslSocket, hostname);
            } catch (Exception e) {
                CommonLogger.LOG.errorWithCause(TAG, "SNI not support", e);
            }
        }
        // Verify the session against the configured hostname
        SSLSession tlsSession = sslSocket.getSession();
        if (!hostnameVerifier.verify(hostname, tlsSession)) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("[createSocket] Customized cannot verify hostname: " + hostname);
        }
        return sslSocket;
    }
}

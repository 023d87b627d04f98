/*
 * Socket factory for https connections made to an IP address. It wraps an already connected plain
 * socket in TLS, sends a fixed host name for SNI, and checks the server certificate against that
 * name with the platform default verifier. Only the layered createSocket(Socket, String, int,
 * boolean) builds a socket: the four other createSocket overloads log and return null, and both
 * cipher suite lists are empty. Two instances are equal only when they hold the same non-empty
 * host.
 */
package com.tencent.qqmusic.module.common.http.ssl;

import android.annotation.SuppressLint;
import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.CMLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSniSocketFactory extends SSLSocketFactory {
    public static final String TAG = "TlsSniSocketFactory";
    /**
     * Platform default verifier, used after the handshake to match the certificate against host.
     */
    public final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public final String host;

    public TlsSniSocketFactory(@NonNull String host) {
        super();
        this.host = host;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @SuppressLint("SSLCertificateSocketFactoryCreateSocket")
    @Override
    public Socket createSocket(Socket socket, String verify, int port, boolean autoClose) throws IOException {
        // The argument is the handshake timeout in milliseconds; zero means no timeout.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // The passed verify name is only logged; host is used for the TLS socket, so the IP from
        // the url is not used as the TLS name.
        SSLSocket sslSocket = (SSLSocket)factory.createSocket(socket, host, port, autoClose);
        // Enables every protocol the socket supports, not only the default set.
        sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        CMLog.logger.info(TAG, "[createSocket] link:" + verify + " verify:" + host);
        // Sets the SNI name on the socket before the handshake starts.
        factory.setHostname(sslSocket, host);

        // 校验证书是否与目标 host 匹配
        SSLSession session = sslSocket.getSession();
        boolean cannotVerifyHostname = !hostnameVerifier.verify(host, session);
        if (cannotVerifyHostname) {
            // Closes the socket before throwing, so the caller never receives an unverified TLS
            // socket.
            sslSocket.close();
            throw new SSLPeerUnverifiedException("[createSocket] Customized cannot verify hostname: " + host);
        }

        return sslSocket;
    }

    @Override
    public boolean equals(Object object) {
        if (TextUtils.isEmpty(this.host) || !(object instanceof TlsSniSocketFactory)) {
            return false;
        }

        String host = ((TlsSniSocketFactory)object).host;
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return this.host.equals(host);
    }

    @Override
    public Socket createSocket(String host, int port) {
        CMLog.logger.info(TAG, "[createSocket] not support with host and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        CMLog.logger.info(TAG, "[createSocket] not support with host, port, localHost and localPort, return null");
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) {
        CMLog.logger.info(TAG, "[createSocket] not support with InetAddress and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        CMLog.logger.info(TAG, "[createSocket] not support with address, host, localAddress and localPort, return null");
        return null;
    }
}

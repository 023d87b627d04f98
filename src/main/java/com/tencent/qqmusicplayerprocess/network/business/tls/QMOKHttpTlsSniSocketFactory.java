/*
 * Creates TLS sockets layered over an already connected socket, using a fixed host name for SNI
 * and certificate checks instead of the host actually dialed. Only the layered createSocket
 * overload builds a socket; the other overloads log and return null, and both cipher-suite lists
 * are empty. The session is checked against verifyHost with OkHttp's hostname verifier, and the
 * socket is closed on a mismatch. Two factories compare equal when they share the same verifyHost.
 */
package com.tencent.qqmusicplayerprocess.network.business.tls;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lordaren.cyclone.CycloneLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

public class QMOKHttpTlsSniSocketFactory extends SSLSocketFactory {
    public static final String TAG = "QMOKHttpTlsSniSocketFactory";

    /**
     * The name sent in SNI and matched against the peer certificate; equals and hashCode also use
     * it as the factory's identity.
     */
    public final String verifyHost;

    public QMOKHttpTlsSniSocketFactory(@NonNull String verifyHost) {
        super();
        this.verifyHost = verifyHost;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) {
        CycloneLog.defaultInstance.info(TAG, "[createSocket] not support with host and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // getDefault(0) returns Android's certificate-checking factory with no handshake timeout.
        SSLCertificateSocketFactory sslFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);

        // the handshake uses verifyHost for SNI instead of the connected host
        SSLSocket ssl = (SSLSocket) sslFactory.createSocket(socket, verifyHost, port, autoClose);
        // Enables every protocol version the socket supports, not only its default set.
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        String log = "[createSocket] link:" + host + " verify:" + verifyHost;
        CycloneLog.defaultInstance.info(TAG, log);

        // Sets the SNI name on the socket before the session is requested, so the handshake
        // presents verifyHost.
        sslFactory.setHostname(ssl, verifyHost);

        // getSession runs the handshake if it has not taken place yet.
        SSLSession sslSession = ssl.getSession();
        OkHostnameVerifier verifier = OkHostnameVerifier.INSTANCE;

        // If verifyHost is null, there is no session or the certificate does not match verifyHost,
        // the socket is closed before the exception is thrown.
        if (verifyHost == null || sslSession == null || !verifier.verify(verifyHost, sslSession)) {
            ssl.close();
            throw new SSLPeerUnverifiedException("[createSocket] Customized cannot verify hostname: " + verifyHost);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        CycloneLog.defaultInstance.info(TAG, "[createSocket] not support with host, port, localHost and localPort, return null");
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        CycloneLog.defaultInstance.info(TAG, "[createSocket] not support with InetAddress and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        CycloneLog.defaultInstance.info(TAG, "[createSocket] not support with address, host, localAddress and localPort, return null");
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // A null or empty verifyHost makes the factory unequal to every object, itself included.
        if (TextUtils.isEmpty(verifyHost) || !(o instanceof QMOKHttpTlsSniSocketFactory)) {
            return false;
        }
        final String other = ((QMOKHttpTlsSniSocketFactory) o).verifyHost;
        return !TextUtils.isEmpty(other) && verifyHost.equals(other);
    }

    @Override
    public int hashCode() {
        return verifyHost == null ? 0 : verifyHost.hashCode();
    }
}

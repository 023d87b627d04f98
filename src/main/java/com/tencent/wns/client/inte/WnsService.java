/*
 * Declares the client service that the rest of the client calls. It covers setup and lifecycle
 * (init, startClient, connect, disconnect, reset, release), sending requests whose results arrive
 * through Callbacks, cancelling by an int, and registering listeners. It also provides HTTP
 * helpers for building URLs and opening WnsConnection objects. The constants give two HTTP header
 * names and status 503.
 */
package com.tencent.wns.client.inte;

import android.app.Application;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SocketFactory;

public interface WnsService {

    String HTTP_REQ_CMD_HEADER = "wns-http-reqcmd";
    String HTTP_RESULT_HEADER = "wns-http-result";
    int HTTP_SERVICE_UNAVAILABLE = 503;

    void setAutoReconnect(boolean autoReconnect);

    void release();

    int getConnectionState();

    String getDeviceId();

    /**
     * Each constant stores a display string identical to its constant name, and toString returns
     * that stored string.
     */
    enum WnsSDKStatus {
        Disconnected("Disconnected"),
        NeedAuthWifi("NeedAuthWifi"),
        Connecting("Connecting"),
        Connected("Connected");

        /**
         * The parameter is named name, so this.name is needed to assign the field rather than the
         * parameter.
         */
        WnsSDKStatus(String name) {
            this.name = name;
        }

        private String name;

        @Override
        public final String toString() {
            return name;
        }
    }

    interface ServiceFlags {
        int FLAG_A = 0;
        int FLAG_B = 1;
        int FLAG_C = 2;
    }

    public interface EventListener {
        void onEvent();
        void onEvent(String event, String data);
    }

    public interface StatusListener {
        void onStatusChanged();
    }

    public interface ActionListener {
        void onAction();
    }

    int getStatus();

    void disconnect();

    void connect();

    int sendRequestDefault(String cmd, int timeout, byte[] body, Callbacks.ErrorCallback callback);
    
    String getSdkVersion();

    void reset();

    void addResponseCallback(String uin, Callbacks.ProfileCallback callback);

    void addRequestCallback(String uin, Callbacks.RequestCallback callback);

    void reportEvent(String detail, long timeMillis, HashMap<String, String> externMap);

    void setDebugServer(String host, int port);

    void addActionListener(ActionListener listener);

    void addStatusListener(StatusListener listener);

    void init(Application context, InitParams sdkConfig);

    void startClient(int appid, String appver, String channelid, boolean verificationMode, int whichDns);

    void startClient(int appid, String appver, String channelid, boolean verificationMode);

    void subscribe(int type, String token, Callbacks.DataCallback callback);

    HttpClient getHttpClient();

    SocketFactory getSocketFactory();

    URL buildUrl(String url) throws MalformedURLException;

    WnsConnection openConnection(int type, String url) throws MalformedURLException;

    long getServerTime();

    int sendRequest(String cmd, int timeout, byte[] body, int flags, Callbacks.ErrorCallback callback);

    void cancelRequest(int seqNo);
}

/*
 * Process-wide singleton receiver for network and Wi-Fi broadcasts. After init registers it,
 * connectivity changes are turned into a network type code and sent to every NetworkListener, and
 * Wi-Fi changes update a 0-4 signal level, or -1. pause and resume keep a separate connected flag
 * with a nesting depth. release unregisters the receiver and clears the context so that init can
 * run again.
 */
package com.tencent.ai.tvs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateReceiver instance;
    private static final Object instanceLock = new Object();
    /**
     * Iteration over a synchronizedList must hold the list's own lock, which is why each loop
     * below synchronizes on the list.
     */
    private final List<NetworkListener> networkListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<StateCallback> stateCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts pause calls since the last resume; only the first of them changes connected.
     */
    private int depth = 0;
    /**
     * Last signal level, 0 to 4, or -1 when there is no usable signal; only changes of it are
     * logged.
     */
    private int lastSignal = -1;
    public Context context;
    /**
     * Within this class only pause and resume change this flag; the broadcasts do not.
     */
    public boolean connected = false;

    private NetworkStateReceiver() {
    }

    public static NetworkStateReceiver getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new NetworkStateReceiver();
            }
            return instance;
        }
    }

    /**
     * A second call is ignored until release has cleared the context.
     */
    public final void init(Context context) {
        if ((this.context != null)) {
            // inited
            return;
        }

        this.context = context;

        // an RSSI of -127 means no usable signal
        int rssi = WifiUtil.getRssi(context);
        // With 5 levels, calculateSignalLevel returns 0 to 4, so -1 stays distinct as the
        // no-signal value.
        this.lastSignal = (rssi == -127) ? -1 : WifiManager.calculateSignalLevel(rssi, 5);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(this, filter);
    }

    public final void addListener(NetworkListener listener) {
        synchronized (this.networkListeners) {
            this.networkListeners.add(listener);
        }
    }

    /**
     * Example: pause, pause leaves depth 2 and connected false; one resume resets depth to 0 and
     * sets connected true. A resume when already connected with depth 0 changes nothing.
     */
    public final void resume() {
        synchronized (this) {
            boolean isConnected = this.connected;
            if (!isConnected || depth != 0) {
                this.depth = 0;
                this.connected = true;
                // switched to connected
                synchronized (this.stateCallbacks) {
                    for (StateCallback listener : this.stateCallbacks) {
                    }
                }
            }
        }
    }

    /**
     * Only the first pause of a nested run sets connected to false; each call increments depth.
     */
    public final void pause() {
        synchronized (this) {
            if (this.depth == 0) {
                synchronized (this.stateCallbacks) {
                    for (StateCallback listener : this.stateCallbacks) {
                    }
                }

                this.connected = false;
            }

            this.depth++;
        }
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void release() {
        if (null != this.context) {
            this.context.unregisterReceiver(this);
            this.context = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Network type codes sent to listeners: 1 Wi-Fi, 0 mobile, 2 any other connected type, and
        // -1 when there is no active connected network.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            int networkType = -1;
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                    networkType = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // MOBILE
                    networkType = 0;
                } else {
                    // UNKNOWN
                    networkType = 2;
                }
            }
            synchronized (this.networkListeners) {
                for (NetworkListener listener : this.networkListeners) {
                    listener.onNetworkChanged(networkType);
                }
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)
                || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // All three Wi-Fi actions are handled alike by reading the current RSSI rather than
            // any intent extra.
            int signal = -1;
            int rssi = WifiUtil.getRssi(context);
            if (rssi != -127) {
                signal = WifiManager.calculateSignalLevel(rssi, 5);
            }
            if (lastSignal != signal) {
                lastSignal = signal;
                synchronized (this.stateCallbacks) {
                    for (StateCallback listener : this.stateCallbacks) {
                    }
                }
                Logger.debug("NetWorkStateReceiver", "rssi:" + lastSignal);
            }

        }
    }

    public interface NetworkListener {
        void onNetworkChanged(int netType);
    }

    public interface StateCallback {
        void onConnected();

        void onDisconnected();
    }
}

/*
 * Watches connectivity broadcasts and classifies each one as Wi-Fi, mobile or error. After a 1500
 * ms debounce it fans the settled state out to every NetworkChangeInterface in a static registry
 * shared by all instances. The receiver feeds dispatchState, which stores the state and posts a
 * token-stamped delayed message; the handler acts only on the newest token and calls handleState,
 * which notifies listeners under LOCK. register() attaches the receiver and adds this instance's
 * networkListener, which turns a mobile or Wi-Fi connection into callback.onNetworkRestore().
 * unregister() undoes both steps and re-arms the initial skip.
 */
package com.tencent.qqmusicsdk.network.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 网络监听器
 */
public class NetWorkListener {

    public interface NetworkChangeInterface {
        void onMobileConnected();

        void onWifiConnected();

        void onNetworkDisconnected();
    }

    public static final String TAG = "NetWorkListener";

    /**
     * Shared by all NetWorkListener instances, so a state handled by any instance reaches every
     * registered listener, including the networkListener of other instances.
     */
    public static ConcurrentLinkedQueue<NetworkChangeInterface> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Guards both registry updates and the notification loops, so check-then-add and iteration do
     * not interleave.
     */
    public final static Object LOCK = new Object();

    public NetworkCallback callback;

    public final Context context;
    /**
     * Serves both as the initial skip count and as the state dispatched for non-connectivity
     * actions. Its value 1 equals STATE_ERROR, so such a dispatch is handled as an error.
     */
    public static final int DEFAULT_STATE = 1;
    /**
     * Number of dispatches still to drop before any message is posted. It starts at 1, so the
     * first dispatch after construction or unregister() only records the state.
     */
    public int pendingSkips = 1;
    public static final long DELAY_MILLIS = 1500;
    public final int STATE_UNKNOWN = 0;
    public final int STATE_ERROR = 1;
    public final int STATE_WIFI = 2;
    public final int STATE_MOBILE = 3;
    /**
     * STATE_UNKNOWN has no case in handleState, so the initial value triggers no notification.
     */
    public int currentState = STATE_UNKNOWN;
    public int lastState = STATE_UNKNOWN;

    public NetWorkListener(Context context) {
        this.context = context;
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    /**
     * Availability comes from NetworkChecker, which may consult the special-need interface; only
     * after that is Wi-Fi versus mobile asked of ApnManager.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            try {
                if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    SDKLog.debug(TAG, "网络状态已经改变");
                    if (NetworkChecker.isNetworkAvailable()) {
                        if (ApnManager.isWifiNetwork()) {
                            dispatchState(STATE_WIFI);
                        } else {
                            dispatchState(STATE_MOBILE);
                        }
                    } else {
                        dispatchState(STATE_ERROR);
                    }
                } else {
                    dispatchState(DEFAULT_STATE);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener$1","onReceive");
            }
        }
    };

    @SuppressLint("WrongConstant")
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastUtils.INSTANCE.registerGlobalReceiver(context, connectivityReceiver, filter, 4);
        registerNetworkChangeInterface(networkListener);
    }

    public void unregister() {
        unRegisterNetworkChangeInterface(networkListener);
        try {
            // If unregisterReceiver throws, for example because the receiver was not registered,
            // the catch skips the reset below and pendingSkips keeps its value.
            context.unregisterReceiver(connectivityReceiver);
            synchronized(stateLock) {
                // Re-arms the skip so the next register() again drops its first dispatch.
                pendingSkips = DEFAULT_STATE;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","unRegister");
            SDKLog.printException(TAG, e);
        }
    }

    public static void registerNetworkChangeInterface(NetworkChangeInterface l) {
        try {
            synchronized (LOCK) {
                if (l != null && !listeners.contains(l)) {
                    listeners.add(l);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","registerNetworkChangeInterface");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public static void unRegisterNetworkChangeInterface(NetworkChangeInterface l) {
        try {
            synchronized (LOCK) {
                if (l != null && listeners.contains(l)) {
                    listeners.remove(l);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","unRegisterNetworkChangeInterface");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public final void onConnectMobileNet() {
        SDKLog.debug(TAG, "Connect 3G/2G");
        try {
            // ConcurrentLinkedQueue's iterator is weakly consistent and LOCK is reentrant, so a
            // listener may register or unregister from inside its callback without an exception.
            synchronized (LOCK) {
                // The catch sits outside the loop, so a listener that throws stops delivery to the
                // listeners after it in the queue; the same holds for the other two notifiers.
                Iterator<NetworkChangeInterface> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    NetworkChangeInterface listener = iterator.next();
                    listener.onMobileConnected();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","Event_ConnectMobileNet");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public final void onConnectWifi() {
        SDKLog.debug(TAG, "Connect Wifi");

        try {
            synchronized (LOCK) {
                Iterator<NetworkChangeInterface> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    NetworkChangeInterface listener = iterator.next();
                    listener.onWifiConnected();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","Event_ConnectWifi");
            SDKLog.error(TAG, e.getMessage());
        }

    }

    public final void onNetworkError() {
        SDKLog.debug(TAG, "ERROR NET");
        try {
            synchronized (LOCK) {
                Iterator<NetworkChangeInterface> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    NetworkChangeInterface listener = iterator.next();
                    listener.onNetworkDisconnected();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener","Event_NetWorkDisConnect");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public int messageToken = 0;
    /**
     * Guards currentState, lastState, pendingSkips and messageToken. handleMessage holds it while
     * listeners run, so callbacks execute with both stateLock and LOCK held.
     */
    public final Object stateLock = new Object();

    // Skips the first pending changes, then posts a delayed message so that only the latest change is handled
    public final void dispatchState(int state) {
        synchronized (this.stateLock) {
            // lastState moves only on an actual change, so repeating a state keeps the older
            // value.
            if (state != this.currentState) {
                this.lastState = this.currentState;
            }
            this.currentState = state;
            if (this.pendingSkips <= 0) {
                // Example: WIFI at 0 ms posts token 1 for 1500 ms, and MOBILE at 500 ms posts
                // token 2 for 2000 ms. Message 1 finds messageToken at 2 and is dropped; message 2
                // runs handleState, which reads currentState MOBILE.
                ++this.messageToken;
                this.handler.sendEmptyMessageDelayed(this.messageToken, DELAY_MILLIS);
            } else {
                --this.pendingSkips;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it binds to
     * the Looper of the thread constructing the NetWorkListener, and that thread must have one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (stateLock) {
                try {
                    int token = msg.what;
                    // Only the most recently posted message triggers the state handling
                    if (messageToken == token) {
                        // handleState reads currentState at delivery time, not the state that
                        // posted the message.
                        handleState();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/network/utils/NetWorkListener$2","handleMessage");
                    SDKLog.error(TAG, e.getMessage());
                }

            }
        }
    };

    public final void handleState() {
        switch (currentState) {
            case STATE_ERROR:
                onNetworkError();
                break;
            case STATE_WIFI:
                onConnectWifi();
                break;
            case STATE_MOBILE:
                onConnectMobileNet();
                break;
        }
    }

    /**
     * Both connection events map to onNetworkRestore, disconnection is ignored, and nothing
     * happens while callback is null.
     */
    public NetworkChangeInterface networkListener = new NetworkChangeInterface() {
        @Override
        public void onMobileConnected() {
            if (callback != null) {
                callback.onNetworkRestore();
            }
        }

        @Override
        public void onWifiConnected() {
            if (callback != null) {
                callback.onNetworkRestore();
            }
        }

        @Override
        public void onNetworkDisconnected() {

        }

    };

}

/*
 * Keeps the device's network type as one static code and tells registered listeners when it
 * changes. init reads the type once, then registers a receiver for CONNECTIVITY_ACTION on the
 * application context. Each broadcast calls updateApn again and notifies listeners only if the
 * code differs from the one before. Before init and after destroy there is no receiver, so
 * getApnType reads the system on every call and no listener hears of changes. All the query
 * helpers go through getApnType, and listeners may register before or after init.
 */
package com.tencent.qqmusiccommon.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The current network type as a code (1000 none, 1020 mobile of unknown kind, 1021 2G, 1022 3G,
 * 1023 4G, 1024 5G, 1030 Wi-Fi), refreshed on each connectivity broadcast after init. On a change,
 * listeners hear onNetworkAvailable for mobile, onNetworkLost for Wi-Fi and onNetworkChanged for
 * no network, as NetworkObserver delivers them.
 */
public final class ApnManager {
    private static final String TAG = "ApnManager";
    public static final int NONE = 1000, MOBILE = 1020, G2 = 1021, G3 = 1022, G4 = 1023, G5 = 1024, WIFI = 1030;

    /**
     * Being a set, adding one listener twice keeps a single entry; iteration runs over a snapshot,
     * so a listener may unregister itself from inside a callback.
     */
    private static final Set<NetworkChangeInterface> listeners = new CopyOnWriteArraySet<>();
    /**
     * -1 means not read yet and is none of the codes; volatile because the receiver writes it on
     * the main thread while getters may read it from any thread.
     */
    private static volatile int apnType = -1;
    /**
     * Non-null exactly while the receiver is registered; init and destroy set and clear it
     * together under the class lock.
     */
    private static Context appContext;
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wi-Fi and Ethernet both map to 1030, so switching from one to the other leaves old
            // equal to the new code and nobody is notified.
            int old = apnType;
            updateApn();
            if (old != apnType) notifyListeners();
        }
    };

    private ApnManager() {
    }

    public static synchronized void init(Context context) {
        if (appContext != null || context == null) return;
        // The application context is kept so that neither the static field nor the registered
        // receiver holds on to a shorter-lived component such as an Activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        updateApn();
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns at once if init never ran. apnType keeps its last value, but getApnType re-reads it
     * on every call once appContext is null.
     */
    public static synchronized void destroy(Context context) {
        if (appContext == null) return;
        appContext.unregisterReceiver(receiver);
        appContext = null;
    }

    private static Context context() {
        // Falls back to UtilContext before init; if that is null too, cm() returns null and
        // updateApn settles on NONE.
        return appContext != null ? appContext : UtilContext.getContext();
    }

    private static ConnectivityManager cm() {
        Context c = context();
        return c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Any connected type other than Wi-Fi or Ethernet is classified by its subtype in mobileCode.
     * No active network, a network that is not connected, or a thrown exception all give NONE.
     */
    public static void updateApn() {
        int type = NONE;
        try {
            ConnectivityManager cm = cm();
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    type = WIFI;
                } else {
                    type = mobileCode(info.getSubtype());
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "updateApn", e);
        }
        // apnType is written once, at the end, so readers never see a value between steps.
        apnType = type;
    }

    /**
     * For example, LTE gives 1023 and NR gives 1024; IWLAN counts as 4G, and any subtype not
     * listed here gives 1020.
     */
    private static int mobileCode(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT: case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return G2;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0: case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return G3;
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
                return G4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return G5;
            default:
                return MOBILE;
        }
    }

    private static void notifyListeners() {
        for (NetworkChangeInterface l : listeners) {
            // Each call is guarded, so one failing listener does not stop the rest of the loop.
            try {
                if (apnType == WIFI) l.onNetworkLost();
                else if (apnType == NONE) l.onNetworkChanged();
                else l.onNetworkAvailable();
            } catch (Exception e) {
                MLog.e(TAG, "notifyListeners", e);
            }
        }
    }

    public static int getApnType() {
        // After init, the cached code is returned as it is; otherwise each call asks
        // ConnectivityManager afresh.
        if (apnType == -1 || appContext == null) updateApn();
        return apnType;
    }

    /**
     * Alias of getApnType, like getNetType below.
     */
    public static int getNetWorkType() {
        return getApnType();
    }

    public static int getNetType() {
        return getApnType();
    }

    public static boolean isNetworkAvailable() {
        return getApnType() != NONE;
    }

    public static boolean isWifiNetwork() {
        return getApnType() == WIFI;
    }

    public static boolean isWifiNetWork() {
        return isWifiNetwork();
    }

    public static boolean isWifi() {
        return isWifiNetwork();
    }

    /**
     * True for codes 1020 to 1024.
     */
    public static boolean isMobileNetwork() {
        int t = getApnType();
        return t != NONE && t != WIFI;
    }

    /** True when the system restricts this app's background data use. */
    public static boolean isRestricted() {
        ConnectivityManager cm = cm();
        // False when no ConnectivityManager can be obtained. Only the ENABLED status counts, so
        // the whitelisted and disabled states both give false.
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * Null is ignored. Listeners are called only from the receiver, so they hear nothing until
     * init has run.
     */
    public static void registerNetworkListener(NetworkChangeInterface l) {
        if (l != null) listeners.add(l);
    }

    public static void unregisterNetworkListener(NetworkChangeInterface l) {
        if (l != null) listeners.remove(l);
    }

    /**
     * This method and registerNetworkChangeInterface are aliases of registerNetworkListener.
     */
    public static void addNetworkChangeListener(NetworkChangeInterface l) {
        registerNetworkListener(l);
    }

    public static void registerNetworkChangeInterface(NetworkChangeInterface l) {
        registerNetworkListener(l);
    }
}

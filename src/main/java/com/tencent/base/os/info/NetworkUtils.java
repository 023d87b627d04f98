/*
 * Every state query goes through getNetworkState, which asks ConnectivityManager for the active
 * network on each call, so no value is cached between calls; the many getters are thin aliases
 * over it. Operators come from TelephonyManager's operator codes mapped by providerOf. A
 * NetworkSignalReceiver is created and registered lazily, the first time register or
 * getSignalStrength runs; it refreshes every registered object on a connectivity change and
 * supplies the mobile signal level.
 */
package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.base.Global;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current network read from ConnectivityManager, the mobile operator, and the signal level.
 * Objects passed to register are refreshed on each connectivity change.
 */
public class NetworkUtils {
    /**
     * CopyOnWriteArrayList lets the receiver walk the list while another thread registers, with no
     * lock; duplicates are not filtered, so an object registered twice is refreshed twice per
     * change.
     */
    private static final List<Refreshable> refreshables = new CopyOnWriteArrayList<>();
    private static NetworkSignalReceiver receiver;

    protected NetworkUtils() {
    }

    /**
     * Synchronized so that concurrent first calls create and register only one receiver; the field
     * is read and written only here, under this lock.
     */
    private static synchronized NetworkSignalReceiver receiver() {
        if (receiver == null) {
            receiver = new NetworkSignalReceiver() {
                @Override
                public void onConnectivityChanged() {
                    for (Refreshable r : refreshables) r.refresh();
                }
            };
            receiver.register();
        }
        return receiver;
    }

    public static void register(Refreshable refreshable) {
        // The receiver is started even when refreshable is null, so this call always begins
        // listening.
        receiver();
        if (refreshable != null) refreshables.add(refreshable);
    }

    public static NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager hands null to fromNetworkInfo instead of failing here.
        return NetworkState.fromNetworkInfo(cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static NetworkState getCurrState() {
        return getNetworkState();
    }

    public static boolean isNetworkAvailable() {
        return getNetworkState().isConnected();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static NetworkType getNetworkType() {
        return getNetworkState().getType();
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.WIFI;
    }

    public static boolean isEthernet() {
        return getNetworkType() == NetworkType.ETHERNET;
    }

    public static boolean isMobile() {
        NetworkType t = getNetworkType();
        // OTHERS counts as mobile, so any type except NONE, WIFI and ETHERNET returns true.
        return t == NetworkType.MOBILE_2G || t == NetworkType.MOBILE_3G || t == NetworkType.MOBILE_4G || t == NetworkType.OTHERS;
    }

    public static String getApnName() {
        return getNetworkState().getApnName();
    }

    public static String getApn() {
        return getApnName();
    }

    public static String getAccessPointName() {
        return getNetworkState().getAccessPoint().getName();
    }

    /** True on a mobile "wap" access point, which goes through the operator's proxy. */
    public static boolean isWap() {
        // For example CMWAP ("cmwap"), WAP_3G ("3gwap") and CTWAP give true, while NONE ("none")
        // gives false; the name is never null since each constant has a literal one.
        return getAccessPointName().endsWith("wap");
    }

    public static boolean isProxyEnabled() {
        // Only the host property is checked; an empty host counts as no proxy, and the port is
        // ignored.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isProxyAvailable() {
        return isProxyEnabled();
    }

    /** The signal level of the mobile network, or -1 while unknown. */
    public static int getSignalStrength() {
        // Creates and registers the receiver on the first call.
        return receiver().getSignalLevel();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ServiceProvider providerOf(String mccMnc) {
        // A null code, like any code not listed below, gives NONE.
        if (mccMnc == null) return ServiceProvider.NONE;
        // Codes must match exactly, so a code with extra characters or spaces falls to NONE.
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return ServiceProvider.CHINA_MOBILE;
            case "46001": case "46006": case "46009":
                return ServiceProvider.CHINA_UNICOM;
            case "46003": case "46005": case "46011":
                return ServiceProvider.CHINA_TELECOM;
            default:
                return ServiceProvider.NONE;
        }
    }

    /** The operator of the network in use, or with fromSim that of the SIM card. */
    public static ServiceProvider getProvider(boolean fromSim) {
        TelephonyManager tm = telephony();
        if (tm == null) return ServiceProvider.NONE;
        // fromSim chooses the SIM card's operator code over the code of the network the device is
        // on.
        return providerOf(fromSim ? tm.getSimOperator() : tm.getNetworkOperator());
    }

    public static ServiceProvider getProvider() {
        return getProvider(false);
    }

    public static ServiceProvider getServiceProvider() {
        return getProvider();
    }

    public static ServiceProvider getSimProvider() {
        return getProvider(true);
    }

    /** The operator name of the network in use; "" when unknown. */
    public static String getOperatorInfo() {
        TelephonyManager tm = telephony();
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}

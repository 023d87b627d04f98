/*
 * Sorts the device's current network into integer codes. getNetworkBean reads the active
 * NetworkInfo from ConnectivityManager. getNetworkCodeFromInfo maps a missing or disconnected
 * network to CODE_NO_NETWORK, Wi-Fi to CODE_WIFI and mobile to getMobileNetworkCode. That method
 * turns the telephony network type into a 2G/3G/4G/5G code and checks the service-state text for
 * NR to tell 5G NSA apart from plain 4G. The boolean helpers wrap getNetworkCode, which turns any
 * throwable into CODE_UNKNOWN.
 */
package com.lordaren.fireeye.lib.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public final class NetworkUtil {

    public static final String TAG = "NetworkUtil";

    public static final int CODE_INVALID = 900;

    public static final int CODE_NO_NETWORK = 1000;
    public static final int CODE_UNKNOWN = 1010;
    public static final int CODE_MOBILE_UNKNOWN = 1020;

    public static final int CODE_MOBILE_2G = 1021;
    public static final int CODE_MOBILE_3G = 1022;
    public static final int CODE_MOBILE_4G = 1023;

    public static final int CODE_MOBILE_5G = 1024;

    public static final int CODE_MOBILE_5G_NSA = 1025;
    public static final int CODE_WIFI = 1030;

    /**
     * Handled like LTE in getMobileNetworkCode, so it can resolve to either 4G or 5G NSA.
     */
    public static final int NETWORK_TYPE_LTE_CA = 19;

    /**
     * Returned by resolveNrNetworkType when the service state shows an NR link, and mapped
     * straight to CODE_MOBILE_5G.
     */
    public static final int NETWORK_TYPE_NR = 20;

    /**
     * Returns NETWORK_TYPE_NR when the default data subscription's ServiceState text reports NR,
     * and otherwise the given type unchanged. Below Android O the state is null, so the input
     * comes back, and any exception also falls back to the input.
     */
    @SuppressLint("MissingPermission")
    public static int resolveNrNetworkType(TelephonyManager telephonyManager, int networkType) {
        try {
            // Because this branch needs O or later, getDataSubscriptionId always takes its
            // N-and-later path here, not the -1 fallback.
            ServiceState serviceState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.createForSubscriptionId(getDataSubscriptionId()).getServiceState() : null;
            return serviceState != null && hasNrConnection(serviceState.toString()) ? NETWORK_TYPE_NR : networkType;
        } catch (Exception e) {
            return networkType;
        }
    }

    /**
     * Mutable pair of a network code and the NetworkInfo it came from; the setters return this so
     * calls can be chained, as ofCode(x).setNetworkInfo(i).
     */
    public static class NetworkBean {
        public int code = CODE_UNKNOWN;
        @Nullable
        public NetworkInfo networkInfo = null;

        public static NetworkBean ofCode(int code) {
            return new NetworkBean().setCode(code);
        }

        /**
         * Builds a new bean with the same code, but it shares the same NetworkInfo reference as
         * the original.
         */
        public NetworkBean copy() {
            return ofCode(code).setNetworkInfo(networkInfo);
        }

        public NetworkBean setNetworkInfo(NetworkInfo info) {
            networkInfo = info;
            return this;
        }

        public NetworkBean setCode(int code) {
            this.code = code;
            return this;
        }

    }

    /**
     * A null context, a missing ConnectivityManager or an exception while reading the active
     * network each give CODE_UNKNOWN with null info. Otherwise the code comes from
     * getNetworkCodeFromInfo, where a null active network becomes CODE_NO_NETWORK.
     */
    @NonNull
    @WorkerThread
    public static NetworkBean getNetworkBean(Context context) {
        if (context == null) {
            return NetworkBean.ofCode(CODE_UNKNOWN);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkBean.ofCode(CODE_UNKNOWN);
        }
        NetworkInfo networkInfo;
        try {
            networkInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return NetworkBean.ofCode(CODE_UNKNOWN);
        }

        int networkCode = getNetworkCodeFromInfo(context, networkInfo);
        return NetworkBean.ofCode(networkCode)
                .setNetworkInfo(networkInfo);
    }

    /**
     * Catches Throwable so callers such as isWifi and isNetworkConnected get CODE_UNKNOWN instead
     * of an exception.
     */
    @WorkerThread
    public static int getNetworkCode(@Nullable Context context) {
        try {
            return getNetworkBean(context).code;
        } catch (Throwable throwable) {

            return CODE_UNKNOWN;
        }
    }

    /**
     * The connectivity check runs before the type check, so a Wi-Fi network that is not connected
     * still gives CODE_NO_NETWORK; types other than Wi-Fi and mobile keep CODE_UNKNOWN.
     */
    @WorkerThread
    public static int getNetworkCodeFromInfo(@NonNull Context context, @Nullable NetworkInfo info) {
        int code = CODE_UNKNOWN;
        if (info == null || !info.isConnected()) {
            return CODE_NO_NETWORK;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            code = CODE_WIFI;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            code = getMobileNetworkCode(context);
        }
        return code;
    }

    /**
     * Default data subscription on Android N and later, and -1 on older versions.
     */
    public static int getDataSubscriptionId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? SubscriptionManager.getDefaultDataSubscriptionId() : -1;
    }

    @SuppressLint("MissingPermission")
    public static int getMobileNetworkCode(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return CODE_MOBILE_UNKNOWN;
        }
        // Seeded with CODE_MOBILE_UNKNOWN (1020), which matches no case below. Without the
        // permission the switch therefore lands in default and returns CODE_MOBILE_UNKNOWN.
        int networkType = CODE_MOBILE_UNKNOWN;
        // reading the network type requires READ_PHONE_STATE
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            networkType = telephonyManager.getNetworkType();
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE: //2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case 16:  //android.telephony.TelephonyManager.NETWORK_TYPE_GSM :
                return CODE_MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: //3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case 17: //android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CODE_MOBILE_3G;
            // These types can be reported while NR is attached alongside LTE. If
            // resolveNrNetworkType finds NR in the service state the result is CODE_MOBILE_5G_NSA,
            // otherwise CODE_MOBILE_4G.
            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
            case NETWORK_TYPE_LTE_CA:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                if (resolveNrNetworkType(telephonyManager, networkType) == NETWORK_TYPE_NR) {
                    return CODE_MOBILE_5G_NSA;
                }
                return CODE_MOBILE_4G;
            case NETWORK_TYPE_NR:
                return CODE_MOBILE_5G;
            default:
                return CODE_MOBILE_UNKNOWN;
        }
    }

    /**
     * Only CODE_NO_NETWORK counts as disconnected, so CODE_UNKNOWN, including the fallback from a
     * failed lookup, is treated as connected.
     */
    public static boolean isConnectedCode(int code) {
        return code != CODE_NO_NETWORK;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnectedCode(NetworkUtil.getNetworkCode(context));
    }

    /**
     * Text match on ServiceState.toString(); null or empty input gives false. A state string
     * containing "nrState=CONNECTED" gives true.
     */
    public static boolean hasNrConnection(@Nullable String serviceState) {
        return !TextUtils.isEmpty(serviceState) && (serviceState.contains("nrState=NOT_RESTRICTED") || serviceState.contains("nrState=CONNECTED"));
    }

    public static boolean isWifiCode(int code) {
        return code == CODE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifiCode(NetworkUtil.getNetworkCode(context));
    }
}

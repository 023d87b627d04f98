/*
 * Sorts the device's connection into integer codes: 1000 for none, 1030 for Wi-Fi, 1021–1025 for
 * cellular generations, and 1020 or 1010 when the type is not recognised. getNetworkBean reads the
 * active NetworkInfo, and getNetworkCode splits it by connection type. getMobileNetworkCode maps
 * the telephony type onto a generation and upgrades LTE to "4G plus" when the ServiceState text
 * shows an NR link. isCurrentNetworkConnected and isCurrentWifi ask the observer held by
 * NetworkStatusManager instead of the system.
 */
package com.tencent.qqmusic.module.common.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.network.ip.IpUtil;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

public final class NetworkUtil {
    public static final String TAG = "NetworkUtil";

    /**
     * 网络无效的状态码
     */
    public static final int NETWORK_CODE_INVALID = 900;

    /**
     * 网络未连接状态码
     */
    public static final int NETWORK_CODE_NONE = 1000;

    /** The state before the network was first read, and the one with no network. */
    public static final int TYPE_INIT = NETWORK_CODE_INVALID;
    public static final int TYPE_NONE = NETWORK_CODE_NONE;

    /**
     * 网络不可识别状态码
     */
    public static final int NETWORK_CODE_UNKNOWN = 1010;

    /**
     * 移动网络，但具体的移动网络型号不可识别
     */
    public static final int NETWORK_CODE_MOBILE_UNKNOWN = 1020;

    /**
     * 2G网络状态码
     */
    public static final int NETWORK_CODE_2G = 1021;

    /**
     * 3G网络状态码
     */
    public static final int NETWORK_CODE_3G = 1022;

    /**
     * 4G网络状态码
     */
    public static final int NETWORK_CODE_4G = 1023;

    /**
     * 5G网络状态码
     */
    public static final int NETWORK_CODE_5G = 1024;

    /**
     * 4GPlus网络状态码
     */
    public static final int NETWORK_CODE_4G_PLUS = 1025;

    /**
     * WiFi网络状态码
     */
    public static final int NETWORK_CODE_WIFI = 1030;

    /**
     * 4G网络CA即载波聚合能力状态码
     */
    public static final int NETWORK_TYPE_LTE_CA = 19;


    /**
     * NR（5G）网络类型，也用于标记 ServiceState 中已检测到 NR 连接
     */
    public static final int TELEPHONY_NR_STATE = 20;

    /**
     * 包装后的网络描述
     */
    public static class NetworkBean{
        /**
         * A bean built without a setter reports unknown (1010) with no NetworkInfo.
         */
        public int networkType = NETWORK_CODE_UNKNOWN;
        @Nullable
        public NetworkInfo networkInfo = null;

        public static NetworkBean create(int networkType){
            return new NetworkBean().setNetworkType(networkType);
        }

        /**
         * The new bean holds the same NetworkInfo reference as this one; only the holder object is
         * new.
         */
        public NetworkBean copy(){
            return create(this.networkType).setNetworkInfo(networkInfo);
        }

        public NetworkBean setNetworkInfo(NetworkInfo info){
            this.networkInfo = info;
            return this;
        }

        public NetworkBean setNetworkType(int type){
            this.networkType = type;
            return this;
        }
    }


    public static boolean isNetworkConnected(int networkType) {
        // Only 1000 counts as disconnected, so 1010, 1020 and even the pre-read value 900 all
        // return true.
        return networkType != NETWORK_CODE_NONE;
    }

    public static boolean isCurrentNetworkConnected(Context context) {
        return isNetworkConnected(NetworkStatusManager.getObserver().checkNetworkState());
    }

    public static boolean isCellularNetwork(int networkType) {
        // 1020, mobile with an unrecognised generation, is not counted as cellular here.
        return networkType == NETWORK_CODE_2G
                || networkType == NETWORK_CODE_3G
                || networkType == NETWORK_CODE_4G
                || networkType == NETWORK_CODE_5G
                || networkType == NETWORK_CODE_4G_PLUS;
    }

    @SuppressLint("MissingPermission")
    public static int getNrAdjustedNetworkType(TelephonyManager telephonyManager, int networkType) {
        try {
            ServiceState service = null;
            // createForSubscriptionId and getServiceState need API 26. Below that, service stays
            // null and the type passes through unchanged. At API 26 and above, getDefaultSubId
            // never takes its -1 branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager data = telephonyManager.createForSubscriptionId(getDefaultSubId());
                service = data.getServiceState();
            }
            if (service != null && isNrConnected(service.toString())) {
                networkType = NetworkUtil.TELEPHONY_NR_STATE;
            }
        } catch (Exception ignored) {
        }
        return networkType;
    }

    public static boolean isNrConnected(String serviceStateStr) {
        // The check matches text in ServiceState.toString(). For example,
        // "...nrState=CONNECTED..." gives true, while "nrState=NONE", null or an empty string
        // gives false.
        return !TextUtils.isEmpty(serviceStateStr)
                && (serviceStateStr.contains("nrState=NOT_RESTRICTED")
                    || serviceStateStr.contains("nrState=CONNECTED"));
    }



    @NonNull
    @WorkerThread
    public static NetworkBean getNetworkBean(Context context) {
        // Each early exit returns unknown (1010) with no NetworkInfo, so callers always get a
        // non-null bean.
        if (context == null) {
            return NetworkBean.create(NETWORK_CODE_UNKNOWN);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetworkBean.create(NETWORK_CODE_UNKNOWN);
        }
        NetworkInfo networkInfo = null;
        try {
            //noinspection deprecation
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return NetworkBean.create(NETWORK_CODE_UNKNOWN);
        }
        // A null networkInfo is still passed on; getNetworkCode turns it into 1000.
        int code = getNetworkCode(context, networkInfo);
        return NetworkBean.create(code).setNetworkInfo(networkInfo);
    }



    @WorkerThread
    public static int getNetworkCode(@NonNull Context context, @Nullable NetworkInfo networkInfo) {
        // A null or not-yet-connected NetworkInfo counts as no network. A connected Wi-Fi gives
        // 1030, mobile is refined further, and any other type, such as Ethernet, gives 1010.
        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_CODE_WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return getMobileNetworkCode(context);
            } else {
                return NETWORK_CODE_UNKNOWN;
            }
        } else {
            return NETWORK_CODE_NONE;
        }
    }

    public static int getDefaultSubId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        // Below API 24 there is no default data subscription query, so -1 is returned.
        return -1;
    }

    public static int getMobileNetworkCode(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return NETWORK_CODE_MOBILE_UNKNOWN;
        }
        // Without READ_PHONE_STATE the value stays 1020. That matches no telephony case, so the
        // default branch returns 1020, mobile unknown.
        int networkType = NETWORK_CODE_MOBILE_UNKNOWN;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            networkType = telephonyManager.getNetworkType();
        }

        switch(networkType){
           case TelephonyManager.NETWORK_TYPE_CDMA:
           case TelephonyManager.NETWORK_TYPE_IDEN:
           case TelephonyManager.NETWORK_TYPE_GPRS:
           case TelephonyManager.NETWORK_TYPE_EDGE:
           case TelephonyManager.NETWORK_TYPE_1xRTT:
           case TelephonyManager.NETWORK_TYPE_GSM:
               return NETWORK_CODE_2G;
           case TelephonyManager.NETWORK_TYPE_EVDO_A:
           case TelephonyManager.NETWORK_TYPE_HSPA:
           case TelephonyManager.NETWORK_TYPE_EVDO_0:
           case TelephonyManager.NETWORK_TYPE_HSDPA:
           case TelephonyManager.NETWORK_TYPE_EVDO_B:
           case TelephonyManager.NETWORK_TYPE_EHRPD:
           case TelephonyManager.NETWORK_TYPE_UMTS:
           case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
           case TelephonyManager.NETWORK_TYPE_HSPAP:
           case TelephonyManager.NETWORK_TYPE_HSUPA:
               return NETWORK_CODE_3G;
           case TelephonyManager.NETWORK_TYPE_IWLAN:
           case TelephonyManager.NETWORK_TYPE_LTE:
           // 19 is the LTE carrier-aggregation type, which has no named constant in older SDKs.
           // For example, LTE whose ServiceState contains "nrState=CONNECTED" is adjusted to 20
           // and returns 1025; without NR it returns 1023.
           case NETWORK_TYPE_LTE_CA:
               int adjust = getNrAdjustedNetworkType(telephonyManager, networkType);
               if (adjust == TELEPHONY_NR_STATE) {
                   return NetworkUtil.NETWORK_CODE_4G_PLUS;
               } else {
                   return NetworkUtil.NETWORK_CODE_4G;
               }
           // A telephony type of 20 (NR) maps directly to 5G, 1024.
           case TELEPHONY_NR_STATE:
               return NetworkUtil.NETWORK_CODE_5G;
           default:
               return NetworkUtil.NETWORK_CODE_MOBILE_UNKNOWN;
       }
    }

    /**
     * 获取wifi的IP地址
     * @return ip地址
     */
    @Nullable
    public static String getWifiIp() {
        try {
            String ip = null;
            // Returns null when permission is missing, when the Wi-Fi service or connection info
            // is absent, when the address is 0, or on any Throwable.
            if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                return null;
            }
            Context context = Global.getContext().getApplicationContext();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            if (wifiinfo == null) {
                return null;
            }
            int ipValue = wifiinfo.getIpAddress();
            // A zero address is treated as having no address.
            if (ipValue == 0) {
                return null;
            }
            ip = IpUtil.intToIp(ipValue);
            return ip;
        } catch (Throwable e) {
            CMLog.logger.error("CacheValueProxy", "getWifiIp error" + e);
            return null;
        }
    }

    public static boolean isWifiCode(int networkType) {
        return networkType == NetworkUtil.NETWORK_CODE_WIFI;
    }

    public static boolean isCurrentWifi(Context context) {
        // This asks the NetworkStatusManager observer's checkNetworkState, so it reflects the
        // observer's view rather than a direct ConnectivityManager query.
        return isWifiCode(NetworkStatusManager.getObserver().checkNetworkState());
    }
}

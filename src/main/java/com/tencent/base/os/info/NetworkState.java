/*
 * Snapshot of one network connection, built only by fromNetworkInfo from a platform NetworkInfo.
 * It records the connected flag and the APN taken from the extra info. It also records an access
 * point resolved from that APN, and a type taken from the connectivity type or, for mobile links,
 * mapped from the subtype code. A null NetworkInfo yields the shared EMPTY instance. Two snapshots
 * are equal when their connected flag, type and APN name match.
 */
package com.tencent.base.os.info;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 存储网络的状态信息
 */
public final class NetworkState {
    /**
     * Public subtype codes that the switch in toNetworkType handles alongside the TelephonyManager
     * constants.
     */
    public static final int TYPE_CODE_16 = 16;
    public static final int TYPE_CODE_17 = 17;
    public static final int TYPE_CODE_18 = 18;
    public static final int TYPE_CODE_19 = 19;
    private static final int CODE_NINE_A = 9;
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_FOUR = 4;
    private static final int CODE_FIVE = 5;
    private static final int CODE_SIX = 6;
    private static final int CODE_SEVEN = 7;
    private static final int CODE_EIGHT = 8;
    private static final int CODE_NINE_B = 9;
    private static final int CODE_TEN = 10;
    private static final int CODE_ELEVEN = 11;
    private static final int CODE_TWELVE = 12;
    private static final int CODE_THIRTEEN = 13;
    private static final int CODE_FOURTEEN = 14;
    private static final int CODE_FIFTEEN = 15;
    /**
     * Shared result for a null NetworkInfo: not connected, type NONE and access point NONE.
     */
    private static final NetworkState EMPTY =
            new NetworkState(false, null, AccessPoint.NONE, NetworkType.NONE);
    /**
     * The defaults mean a snapshot reads as disconnected and NONE unless fromNetworkInfo sets its
     * fields.
     */
    boolean connected = false;
    private String apnName = null;
    public NetworkType type = NetworkType.NONE;
    AccessPoint accessPoint = AccessPoint.NONE;
    private NetworkInfo networkInfo;

    private NetworkState() {
    }

    /**
     * @param connected     是否连接network
     * @param apnName       network name
     * @param accessPoint   接入点
     * @param type          network type
     */
    private NetworkState(
            final boolean connected, final String apnName, final AccessPoint accessPoint, final NetworkType type) {
        this.accessPoint = accessPoint;
        this.type = type;
    }

    /**
     * convert network subtype to network type
     * @param subType   network subtype
     */
    private static NetworkType toNetworkType(final int subType) {
        NetworkType type;
        // Groups radio subtype codes into generations. For example, NETWORK_TYPE_LTE gives
        // MOBILE_4G and code 0 gives MOBILE_2G. Any code not listed falls through to OTHERS.
        switch (subType) {
            case CODE_ZERO:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case CODE_ELEVEN:
            case TYPE_CODE_16:
                type = NetworkType.MOBILE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case CODE_SIX:
            case CODE_TWELVE:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case CODE_FOURTEEN:
            case CODE_FIFTEEN:
            case TYPE_CODE_17:
                type = NetworkType.MOBILE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TYPE_CODE_18:
            case TYPE_CODE_19:
                type = NetworkType.MOBILE_4G;
                break;
            default:
                type = NetworkType.OTHERS;
        }
        return type;
    }

    /**
     * 从 networkInfo 中获取网络状态
     * @param networkInfo   networkInfo
     * @return 网络状态信息
     */
    public static NetworkState fromNetworkInfo(final NetworkInfo networkInfo) {
        // Callers always get a non-null state, even with no active network.
        if (networkInfo == null) {
            return EMPTY;
        }
        NetworkState state = new NetworkState();
        state.setConnected(networkInfo.isConnected());
        // The extra info may be null; getApnName turns null into "".
        state.setApnName(networkInfo.getExtraInfo());
        // Reads the APN back through getApnName, so forName is given "" rather than null.
        state.setAccessPoint(AccessPoint.forName(state.getApnName()));
        // Wi-Fi and Ethernet are classified by connection type alone. Any other connection type is
        // classified by its subtype.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                state.setType(NetworkType.WIFI);
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                state.setType(NetworkType.ETHERNET);
                break;
            default:
                state.setType(NetworkState.toNetworkType(networkInfo.getSubtype()));
        }
        state.setNetworkInfo(networkInfo);
        return state;
    }

    private void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    private void setType(NetworkType type) {
        this.type = type;
    }

    private void setApnName(String apnName) {
        this.apnName = apnName;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Deprecated
    private static boolean isThirdOrFourthGen(final int subType) {
        // True only for subtypes that toNetworkType maps to MOBILE_3G or MOBILE_4G.
        NetworkType networkType = toNetworkType(subType);
        return (networkType == NetworkType.MOBILE_3G || networkType == NetworkType.MOBILE_4G);
    }


    private boolean readConnected() {
        return connected;
    }

    private NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final String getApnName() {
        // A missing APN is reported as the empty string, which keeps equals free of null checks.
        if (apnName == null) {
            return "";
        }
        return apnName;
    }

    /** The mobile operator the device is on now. */
    public final ServiceProvider getProvider() {
        // The provider is not part of the snapshot: each call asks NetworkUtils, so the answer
        // reflects the device now and not the moment the snapshot was taken.
        return NetworkUtils.getProvider();
    }

    public final NetworkType getType() {
        return type;
    }

    public final AccessPoint getAccessPoint() {
        return accessPoint;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof NetworkState) {
            NetworkState other = (NetworkState) obj;
            // accessPoint and networkInfo are not compared. For example, two connected WIFI
            // states, one with apnName null and one with "", are equal because both names read as
            // "".
            return (other.readConnected() == this.readConnected() && other.getType().equals(type)
                    && other.getApnName().equals(getApnName()));
        }
        return false;
    }

    @Override
    public final String toString() {
        // Prints the raw field, so a missing APN shows as "null" here, unlike getApnName.
        return "NetworkState [connected=" + connected + ", apnName=" + apnName + ", type=" + type + ", accessPoint="
                + accessPoint + "]";
    }
}

/*
 * Wraps one shared network-state observer from the common network module behind static methods. It
 * also reads two global system settings for a proxy check. register must run before every other
 * method except isProxyEnabled, because it creates the observer the rest dereference; until then
 * those calls throw NullPointerException. The type checks each ask the observer for its current
 * integer state and compare it with fixed codes, and listeners pass straight through to it.
 * isProxyEnabled uses only the Context and the two setting keys assigned in the static
 * initializer.
 */
package com.tencent.blackkey.apn;

import android.content.Context;
import android.provider.Settings;

import com.tencent.qqmusic.module.common.CommonLogger;
import com.tencent.qqmusic.module.common.network.NetworkListener;

public final class NetworkObserver {
    private static String proxyOnKey;
    private static String proxyTypeKey;
    private static com.tencent.qqmusic.module.common.network.NetworkObserver observer;

    public static int getNetworkType() {
        return observer.checkNetworkState();
    }

    private static void unregister(Context context) {
        CommonLogger.LOG.info("NetworkObserver", "[unregisterReceiver]");
        try {
            observer.unregisterReceiver(context);
        } catch (Exception e) {
            CommonLogger.LOG.errorThrowable("NetworkObserver", e);
        }
    }

    public static boolean isType1030() {
        return observer.checkNetworkState() == 1030;
    }

    /**
     * Each call builds a new observer, initializes it with the context, registers its receiver,
     * and replaces whatever observer the field held before.
     */
    public static void register(Context context) {
        observer = new com.tencent.qqmusic.module.common.network.NetworkObserver();
        observer.init(context);
        CommonLogger.LOG.info("NetworkObserver", "[registerReceiver]");
        observer.registerReceiver(context);
    }

    public static void addListener(NetworkListener networkListener) {
        observer.addListener(networkListener);
    }

    private static void setCurrentType(Integer num) {
        observer.setNetworkState(num);
    }

    /**
     * A null listener is ignored rather than handed to the observer.
     */
    public static void removeListener(NetworkListener networkListener) {
        if (networkListener != null) {
            observer.removeListener(networkListener);
        }
    }

    public static boolean isKnownType() {
        return observer.checkNetworkState() != 1000;
    }

    public static boolean isType1021() {
        return observer.checkNetworkState() == 1021;
    }

    /**
     * Queries the state once and is true for exactly the three codes 1021, 1022 and 1023.
     */
    public static boolean isMobileType() {
        int netType = observer.checkNetworkState();
        return netType == 1021 || netType == 1022 || netType == 1023;
    }

    private static boolean isType1022() {
        return observer.checkNetworkState() == 1022;
    }

    private static boolean isType1023() {
        return observer.checkNetworkState() == 1023;
    }

    private static Integer getCurrentType() {
        return observer.getNetworkState();
    }

    static {

        proxyTypeKey = "bluetooth_proxy_network_type";
        proxyOnKey = "bluetooth_net_proxy_on";
    }

    /**
     * Both settings default to 0 when absent, so a device that never wrote the on key reports
     * false; on=1 with type=1 also gives false.
     */
    public static boolean isProxyEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), proxyOnKey, 0) == 1 && Settings.Global.getInt(context.getContentResolver(), proxyTypeKey, 0) == 0;
    }
}

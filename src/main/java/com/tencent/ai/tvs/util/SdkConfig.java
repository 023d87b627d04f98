/*
 * Static holder for SDK-wide settings: the application context, the product id and key, the alert
 * listener, the API version and the debug flags. init must run before requireContext. The context
 * uses double-checked locking on a volatile field so that it is set once, and later init calls
 * keep the first context.
 */
package com.tencent.ai.tvs.util;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ai.tvs.capability.alerts.AlertListener;

public class SdkConfig {

    private static String productId, productKey;
    private static volatile Context appContext;
    private static Bundle extras = new Bundle();
    private static AlertListener alertListener = null;
    public static String apiVersion;

    private static boolean debug;

    static {
        //by default in v2 domain and api
        apiVersion = "v2";
    }

    private SdkConfig() {
    }

    /**
     * A null context fails at once. Only the application context is stored, so an Activity passed
     * in is not retained; if it has no application context the call throws and appContext stays
     * null.
     */
    public static void init(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        } else if (appContext == null) {
            synchronized (SdkConfig.class) {
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                    if (appContext == null) {
                        throw new IllegalArgumentException("please check context, context's getApplicationContext returns null");
                    }
                }
            }
        }
    }

    public static void setAlertListener(AlertListener listener) {
        alertListener = listener;
    }

    public static void setProductId(String productId) {
        SdkConfig.productId = productId;
    }

    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    /**
     * Unlike getAppContext, which may return null, this fails loudly when init has not run.
     */
    public static Context requireContext() {
        if (appContext == null) {
            throw new IllegalStateException("please init application context!");
        }
        return appContext;
    }

    public static void setProductKey(String productKey) {
        SdkConfig.productKey = productKey;
    }

    public static AlertListener getAlertListener() {
        return alertListener;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getProductKey() {
        return productKey;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Separate from the debug field used by setDebug and isDebug; changing one does not change the
     * other.
     */
    public static boolean debugMode = false;
}

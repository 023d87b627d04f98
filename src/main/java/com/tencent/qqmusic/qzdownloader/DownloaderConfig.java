/*
 * Holds process-wide downloader settings in static fields: the application context, a status
 * callback and a network callback that hosts may replace, and a shared ThreadPool named
 * downloader. init must run before anything reads getAppContext. It stores the context, starts
 * NetworkMonitor and, while DeviceInfo has no context yet, fills in the carrier name from the SIM
 * subscriber id. Until a host registers its own callbacks, the defaults report every switch off
 * and the network unavailable.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qqmusic.module.common.thread.ThreadPool;
import com.tencent.qqmusic.qzdownloader.module.base.interfaces.NetCallback;
import com.tencent.qqmusic.qzdownloader.module.base.interfaces.StatusCallback;
import com.tencent.qqmusic.qzdownloader.module.common.DeviceInfo;

/**
 * Downloader configuration.
 */
public final class DownloaderConfig {

    /**
     * Default until setStatusCallback replaces it: the start, stop and release hooks do nothing
     * and every switch returns false, so reporting, debug and the enabled flag all read as off.
     */
    private static StatusCallback statusCallback = new StatusCallback() {
        @Override
		public final void onStop() {
        }

        @Override
		public final void onStart() {
        }

        @Override
		public final boolean isReportEnabled() {
            return false;
        }

        @Override
		public final boolean isEnabled() {
            return false;
        }

        @Override
		public final boolean isDebugEnabled() {
            return false;
        }

        @Override
		public final void onRelease() {
        }
    };

    /**
     * Default until setNetCallback supplies another: it reports no network and no WAP, and ignores
     * change notices.
     */
    private static NetCallback netCallback = new NetCallback() {

        @Override
        public final boolean isNetworkAvailable() {
            return false;
        }

        @Override
        public final boolean isWapNetwork() {
            return false;
        }

        @Override
        public final void onChanged() {
        }
    };

    /**
     * Null until init runs; QzDownloaderManager's factory methods return null while it is unset.
     */
    private static Context appContext;

	private static final ThreadPool threadPool = new ThreadPool(
			"downloader", 1);

    /**
     * @return Application Context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Initialization operation
     * @param context Application context
     */
    public static void init(Context context) {
        // NetworkMonitor.init ignores every call after its first, so a repeated init here only
        // replaces appContext.
        appContext = context;
        NetworkMonitor.init(context);
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        Context ctx = appContext;
        // The carrier lookup runs only while DeviceInfo.context is null; this pass sets it, so
        // later init calls skip the lookup.
        if (deviceInfo.context == null) {
            deviceInfo.context = ctx;
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = null;
            // getSubscriberId can throw, for example a SecurityException when the phone-state
            // permission is missing; any Throwable leaves subscriberId null and the carrier
            // becomes unknown.
            try {
                subscriberId = telephonyManager.getSubscriberId();
            } catch (Throwable e) {
            }
            // The carrier is derived from the MCC/MNC prefix of the subscriber id
            String operator;
            // Null and empty ids both give unknown; an id starting 46001 gives ChinaUnicom, and
            // one with none of the listed prefixes gives unknown.
            if (subscriberId != null && !"".equals(subscriberId)) {
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                    operator = "ChinaMobile";
                } else if (subscriberId.startsWith("46001")) {
                    operator = "ChinaUnicom";
                } else if (subscriberId.startsWith("46003")) {
                    operator = "ChinaTelecom";
                } else {
                    operator = "unknown";
                }
            } else {
                operator = "unknown";
            }
            deviceInfo.operator = operator;
            DeviceInfo.initialize(ctx);
        }
    }

    /**
     * Sets the status callback; null is ignored.
     */
    public static void setStatusCallback(StatusCallback callback) {
        if (callback != null) {
            statusCallback = callback;
        }
    }

    /**
     * Sets the network callback; null is ignored.
     */
    public static void setNetCallback(NetCallback callback) {
        if (callback != null) {
            netCallback = callback;
        }
    }

    /**
     * Never null: this is either the default or the last non-null callback passed to
     * setStatusCallback.
     */
    public static StatusCallback getStatusCallback() {
        return statusCallback;
    }

    /**
     * Never null, since setNetCallback ignores null.
     */
    public static NetCallback getNetCallback() {
        return netCallback;
    }

    public static ThreadPool getThreadPool() {
        return threadPool;
    }

    /** The host's status switches (same as getStatusCallback). */
    public static StatusCallback getConfig() {
        return statusCallback;
    }

    /** LogConfig writes each line at once, so no line is held back here. */
    public static void flushLog() {
    }
}

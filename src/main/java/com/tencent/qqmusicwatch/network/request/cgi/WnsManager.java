/*
 * Keeps one process-wide WNS client. init() starts the client with the app id, a version derived
 * from the app version and the channel id, then registers listeners, connects and applies the
 * current background or foreground reconnect policy. The service lives in a static field that
 * WnsRequestExecutor reads directly after it calls init(). bindUid and unbindUid register
 * uid-keyed callbacks that set or clear bindedUid, and both refuse to run until init has finished.
 * The server time, received through the action listener or after a bind, updates the common wid.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.tencent.base.Global;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.qqmusic.innovation.common.util.DeviceUtil;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusiccommon.config.AppConfig;
import com.tencent.qqmusiccommon.config.ChannelConfig;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.client.log.ClientLogger;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class WnsManager {
    /**
     * This field is set inside the bind callback and cleared by the unbind callback and by
     * disconnect(). It is volatile so that callback threads and callers see each other's writes.
     */
    private volatile String bindedUid;
    private static WnsManager instance;
    private static final int APP_ID = 201915; // APPID
    private static final String LOG_TAG = "WnsApiManager";

    public static final int CODE_SLOT_0 = 0;
    public static final int CODE_SLOT_1 = 1;
    public static final int CODE_SLOT_2 = 2;
    public static final int CODE_SLOT_3 = 3;
    public static final int CODE_SLOT_4 = 4;
    public static final int CODE_SLOT_5 = 5;
    public static final int CODE_SLOT_6 = 6;
    public static final int CODE_SLOT_7 = 7;
    public static final int CODE_SLOT_8 = 8;
    public static final int CODE_SLOT_9 = 9;
    public static final int CODE_SLOT_10 = 10;
    public static final int CODE_SLOT_11 = 11;
    public static final int CODE_SLOT_12 = 12;
    public static final int CODE_SLOT_13 = 13;
    public static final int CODE_SLOT_14 = 14;
    public static final int ERROR_WNS_10000 = 10000;
    public static final int ERROR_WNS_10001 = 10001;
    public static final int ERROR_WNS_10002 = 10002;
    public static final int ERROR_WNS_10003 = 10003;
    public static final int ERROR_WNS_10100 = 10100;
    public static final int ERROR_WNS_10101 = 10101;
    public static final int ERROR_WNS_10102 = 10102;
    private static final String LOG_TAG_MANAGER = "WnsApiManager";

    /**
     * This flag is set only as the last step of init(). Because of that, init re-runs its steps if
     * it threw partway, and bind and unbind refuse until connect and the reconnect policy have
     * been applied.
     */
    private volatile boolean mIsInited;

    public interface Callback {
        void onComplete();
    }

    /**
     * The field is package-private so WnsRequestExecutor can read it, and it stays null until
     * init() runs. sendRequest, the background and foreground handlers and disconnect check it for
     * null first.
     */
    static WnsService wnsService;
    private static final String PREF_DEBUG_KEY = "PREF_KEY_WNS_DEBUG";

    /**
     * This listener is handed to Global.init. Only the two-argument event does anything, and it
     * only logs.
     */
    public static final WnsService.EventListener DEFAULT_LISTENER = new WnsService.EventListener() {
        @Override
        public final void onEvent() {}

        @Override
        public final void onEvent(String s, String s1) {
            Logger.info(LOG_TAG, "showDialog:" + s + ":" + s1);
        }
    };

    private long m_commonWid;
    /**
     * The default is true, so the first init switches auto-reconnect on unless the foreground
     * handler has cleared this flag first.
     */
    private boolean mAppBackground = true;
    private boolean mDebugMode = false;

    private WnsManager() {
    }

    /**
     * The method is synchronized so concurrent first calls cannot create two managers.
     */
    public synchronized static WnsManager getInstance() {
        if (instance == null) {
            instance = new WnsManager();
        }
        return instance;
    }

    /**
     * Finds the running process entry whose pid matches this process. It returns null when the
     * system service or the process list is missing or when nothing matches. init only logs the
     * result.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Subscribes bodyText under subCmd. It does nothing before init has set the service, and any
     * exception from subscribe is logged, not thrown.
     */
    private void sendRequest(int subCmd, String bodyText, final Callback callback) {
        if (wnsService == null) {
            return;
        }

        try {
            wnsService.subscribe(subCmd, bodyText, new Callbacks.DataCallback() {
                @Override
                public final void onData(Responses.LongResponse longResponse) {
                    if (callback != null) {
                        try {
                            longResponse.getWnsCode();
                            longResponse.getWnsSubCode();
                            longResponse.getErrMsg();
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(LOG_TAG, "sendRequest:subscribe failed, subCmd:" + subCmd + " e:" + e);
        }
    }

    /**
     * Returns true as soon as the callback is registered, before any result arrives. bindedUid is
     * assigned inside the callback even when the result is null.
     */
    private boolean bindUid(final String uid) {
        if (!mIsInited) {
            Logger.error(LOG_TAG, "unBindUid:mIsInited:false");
            return false;
        }

        Logger.debug(LOG_TAG, "bindUid:" + uid);
        wnsService.addResponseCallback(uid, new Callbacks.ProfileCallback() {
            @Override
            public final void onResult(Responses.EmptyAckResponse iWnsBindResult) {
                if (iWnsBindResult != null) {
                    Logger.debug(LOG_TAG, "iWnsBindResult:wnscode:" + iWnsBindResult.getWnsCode() + " WnsSubCode():" + iWnsBindResult.getWnsSubCode()
                            + " bizcode:" + iWnsBindResult.getBizCode() + " errmsg:" + iWnsBindResult.getErrMsg());
                } else {
                    Logger.debug(LOG_TAG, "iWnsBindResult:wnscode iWnsBindResult is null!");
                }
                bindedUid = uid;
            }
        });

        setCommonWid(wnsService.getServerTime());
        return true;
    }

    private static Pair<String, String> parseAppVersion(String version) {
        final String majorAppVersion;
        String minorAppVersion;
        if (version.contains(".")) {
            final int lastDotIndex = version.lastIndexOf(".");
            minorAppVersion = version.substring(lastDotIndex + 1);
            majorAppVersion = version.substring(0, lastDotIndex);
        } else {
            long versionNumber;
            try {
                versionNumber = Long.parseLong(version);
            } catch (Throwable e) {
                versionNumber = -1;
            }

            // Zero, negative and unparsable input, including numbers too large for a long, all
            // give two empty strings.
            if (versionNumber > 0) {
                long minor = versionNumber % 100;
                versionNumber /= 100;

                long patch = versionNumber % 100;
                versionNumber /= 100;

                long major = versionNumber % 100;
                // Tracing 1020304: minor is 4, patch is 3, the next pair is 2, and the top pair is
                // 1, giving "1.2.3" and "4". Digits above the top pair are dropped by the %100.
                majorAppVersion = "" + (versionNumber / 100) % 100 + "." + major + "." + patch;
                minorAppVersion = "" + minor;
            } else {
                majorAppVersion = "";
                minorAppVersion = "";
            }
        }
        return new Pair<>(majorAppVersion, minorAppVersion);
    }

    /**
     * Returns true once the unbind callback is registered. bindedUid is cleared only when that
     * callback fires. The method logs and returns false if init has not run or nothing is bound.
     */
    private boolean unbindUid() {
        String msg = "";
        if (!mIsInited) {
            msg = "unBindUid:mIsInited:false";
        } else if (bindedUid != null) {
            Logger.debug(LOG_TAG, "unBindUid:" + bindedUid);
            wnsService.addRequestCallback(bindedUid, new Callbacks.RequestCallback() {
                @Override
                public final void onResponse(Responses.EmptyResponse iWnsUnbindResult) {
                    Logger.debug(LOG_TAG, "iWnsUnbindResult:wnscode:" + iWnsUnbindResult.getWnsCode() + " WnsSubCode():"
                            + iWnsUnbindResult.getWnsSubCode() + " bizcode:" + iWnsUnbindResult.getBizCode() + " errmsg:" + iWnsUnbindResult.getErrMsg());
                    bindedUid = null;
                }
            });

            return true;
        } else {
            msg = "mBindedUid == null";
        }

        Logger.error(LOG_TAG, msg);
        return false;
    }

    /**
     * init() returns false when the manager is already initialised, so this is true only on the
     * call that did the initialising.
     */
    private boolean ensureInitialized() {
        return init();
    }

    private long getCommonWid() {
        return m_commonWid;
    }

    /**
     * Zero and unchanged values are ignored. The log shows the old value, written before any
     * update.
     */
    public final void setCommonWid(long commonWid) {
        Logger.debug(LOG_TAG, "[setCommonWid] wid=" + m_commonWid);
        if (m_commonWid != commonWid && 0 != commonWid) {
            m_commonWid = commonWid;
        }
    }

    /**
     * Synchronized and guarded by mIsInited, so the setup runs once, and later calls return false.
     * Global.init comes before the service is fetched, and startClient comes before connect.
     */
    public final synchronized boolean init() {
        if (mIsInited) {
            return false;
        }
        Global.init(MusicApplication.get(), DEFAULT_LISTENER);
        WnsLogger.getInstance().enabled = true;
        ClientLogger.getInstance().enabled = true;
        Logger.debug(LOG_TAG, "initWnsProcess:" + getProcessName(MusicApplication.getContext()));
        wnsService = WnsServiceHolder.getService();
        Logger.debug(LOG_TAG, "wns:" + wnsService);

        // Only the major part of the parsed version goes to startClient; the minor part is
        // discarded.
        Pair<String, String> appVersion = parseAppVersion(GsonHelper.firstNonNull(DeviceUtil.getAppVersionName(MusicApplication.getContext()),
                "" + AppConfig.getVersionCode()));
        String your_appversion = appVersion.first;// 版本号
        String your_channelid = ChannelConfig.loadChannelId(); // 渠道号
        wnsService.startClient(APP_ID, your_appversion, your_channelid, false, 1);
        Logger.debug(LOG_TAG, "APP_ID:" + APP_ID + "  your_appversion:" + your_appversion + " your_channelid:"
                + your_channelid);

        // Each action refreshes the common wid from the server time, and setCommonWid ignores
        // zero.
        wnsService.addActionListener(new WnsService.ActionListener() {
            @Override
            public final void onAction() {
                WnsService service = wnsService;
                if (wnsService != null) {
                    setCommonWid(service.getServerTime());
                }
            }
        });
        wnsService.addStatusListener(new WnsService.StatusListener() {
            @Override
            public final void onStatusChanged() {
            }
        });

        wnsService.connect();
        Log.i(LOG_TAG, "wns inited:mAppBackground:" + mAppBackground);
        // Applies the reconnect policy for the state recorded before init ran.
        if (mAppBackground) {
            onEnterBackground();
        } else {
            onEnterForeground();
        }
        mIsInited = true;
        Logger.debug(LOG_TAG, "exit initWnsProcess");
        return true;
    }

    /**
     * init() is called every time, but after the first call it returns at once because of the
     * mIsInited check.
     */
    public final WnsService getWnsService() {
        init();
        return wnsService;
    }

    /**
     * In the foreground, auto-reconnect is turned off. The flag is recorded even when the service
     * is still null, so a later init applies it.
     */
    private synchronized void onEnterForeground() {
        Logger.debug(LOG_TAG, "[dispatchApplicationEnterForeground]");
        mAppBackground = false;
        WnsService service = wnsService;
        if (wnsService == null) {
            return;
        }
        service.setAutoReconnect(false);
    }

    /**
     * In the background, auto-reconnect is turned on. As with the foreground handler, the flag is
     * stored first so init honours it.
     */
    private synchronized void onEnterBackground() {
        Logger.debug(LOG_TAG, "[dispatchApplicationEnterBackground]");
        mAppBackground = true;

        WnsService service = wnsService;
        if (wnsService == null) {
            return;
        }
        service.setAutoReconnect(true);
    }

    private boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * Forgets the bound uid without sending an unbind. mIsInited stays true, so a later init()
     * returns early and does not call connect again.
     */
    public final void disconnect() {
        WnsService service = wnsService;
        if (service != null) {
            bindedUid = null;
            service.disconnect();
        }
    }
}

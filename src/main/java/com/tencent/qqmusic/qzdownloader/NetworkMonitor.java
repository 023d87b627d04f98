/*
 * Tracks the device's active network as an APN string, maps it to a carrier code and tells
 * registered listeners when the APN changes. init must be called once with a context: it creates
 * the shared NetworkState and registers a receiver for connectivity broadcasts, and every later
 * init is ignored. On each broadcast the receiver re-detects the APN, clears the DNS caches when
 * connected on a different APN, calls each live listener, and only then stores the new APN and ISP
 * code. Listeners are held through weak references, so one that nothing else holds stops being
 * called. isWifi, isMobile and isNetworkConnected query ConnectivityManager afresh each time
 * instead of reading the cached state.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.module.common.DeviceInfo;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.common.DnsCacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkMonitor {

    private static final String TAG = "NetworkManager";
    /**
     * Carrier codes returned by getIspType; an APN matching no carrier falls back to DeviceInfo's
     * default rather than ISP_OTHER.
     */
    public static final int ISP_UNKNOWN = 0;
    public static final int ISP_CMCC = 1;
    public static final int ISP_UNICOM = 2;
    public static final int ISP_TELECOM = 3;
    public static final int ISP_OTHER = 4;

    private NetworkMonitor() {
    }

    /**
     * Lower-case substrings matched against APN names; detectApn lower-cases the network's extra
     * info so these can match.
     */
    public static final class ApnType {

        public static final String APN_NONE = "none";
        public static final String APN_CMCC = "cmcc";
        public static final String APN_CMNET = "cmnet";
        public static final String APN_CMWAP = "cmwap";
        public static final String APN_CTNET = "ctnet";
        public static final String APN_CTWAP = "ctwap";
        public static final String APN_3GNET = "3gnet";
        public static final String APN_3GWAP = "3gwap";
        public static final String APN_HASH777 = "#777";
        public static final String APN_UNICOM = "unicom";
        public static final String APN_UNINET = "uninet";
        public static final String APN_UNIWAP = "uniwap";
        public static final String APN_CMCT = "cmct";
        public static final String APN_UNKNOWN = "unknown";
        public static final String APN_WIFI = "wifi";

    }

    /**
     * Cached view of the active network: apn starts as none and ispType as ISP_UNKNOWN until
     * refresh or a broadcast updates them.
     */
    public static final class NetworkState {

        public NetworkState(Context context) {
            this.context = context;
        }

        private Context context;

        String apn = "none";
        int ispType = 0;

        public final String getApn() {
            return apn;
        }

        /**
         * Returns none with no active or connected network, wifi for a Wi-Fi connection, otherwise
         * the lower-cased extra info or unknown when there is none; any Throwable, such as from a
         * null context, also yields unknown.
         */
        public final String detectApn() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = null;
                if (cm != null) {
                    ni = cm.getActiveNetworkInfo();
                }
                if (ni == null || !ni.isConnected()) {
                    return "none";
                }

                if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
                    return "wifi";
                }

                if (ni.getExtraInfo() != null) {
                    return ni.getExtraInfo().toLowerCase();
                } else {
                    return "unknown";
                }
            } catch (Throwable e) {
            }

            return "unknown";
        }

        /**
         * Same sequence as the broadcast receiver, but uses DnsCacheManager.refresh instead of
         * clearing the caches inline.
         */
        public final void refresh() {
            String newApn = detectApn();

            int newIspType = getIspType(newApn);

            LogConfig.log("NetworkManager", "old apn:" + apn + "  new apn:"
                    + newApn + " old isp:" + ispType + " new isp:"
                    + newIspType, null);

            // A move to none normally skips the DNS refresh, since isNetworkConnected is then
            // false.
            if (NetworkMonitor.isNetworkConnected()
                    && !newApn.equals(apn)) {
            	DnsCacheManager.getInstance().refresh();
            }

            if (!newApn.equals(apn)) {
                synchronized (listenersLock) {
                    // Iterates over a copy so a listener that adds or removes listeners from
                    // onNetworkChanged does not disturb the loop; entries whose listener was
                    // collected are skipped but stay in the list.
                    for (WeakReference<NetworkChangeListener> wr : new ArrayList<WeakReference<NetworkChangeListener>>(listeners)) {
                        NetworkChangeListener l = wr.get();
                        if (l != null) {
                            l.onNetworkChanged();
                        }
                    }
                }
            }

            // Written last so the comparisons above still see the previous APN.
            apn = newApn;
            ispType = newIspType;
        }

        private Context getContext() {
            return context;
        }

        private void setApn(String apn) {
            this.apn = apn;
        }
    }

    /**
     * Null until init; getCurrentApn returns none while it is unset.
     */
    private static NetworkState currentState;

    /**
     * The first context passed to init; once set, later init calls do nothing, and the direct
     * ConnectivityManager and WifiManager queries read it.
     */
    private static Context context;
    private static final Object listenersLock = new Object();
    /**
     * Holds weak references only; entries for collected listeners remain and are skipped when
     * notifying.
     */
    private static List<WeakReference<NetworkChangeListener>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<NetworkChangeListener>>());

    private static final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action != null
                    && action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            	LogConfig.log(TAG,
                        "[mNetWorkListener] onConnectivityChange", null);

                // Read without a null check; it is set in init before the receiver is registered.
                NetworkState oldState = currentState;
                String newApn = oldState.detectApn();
                int newIspType = getIspType(newApn);
                
                LogConfig.log(TAG, "old apn:" + oldState.apn
                        + "  new apn:" + newApn + " old isp:" + oldState.ispType
                        + " new isp:" + newIspType, null);

                if (NetworkMonitor.isNetworkConnected() && !newApn.equals(oldState.apn)) {
                	// Reset the DNS caches for the new network
                	DnsCacheManager m = DnsCacheManager.getInstance();
                	// Keys are compared ignoring case; a null or different key stamps
                	// lastKeyChangeTime with the current time, then the key is stored and the DNS
                	// entries, host list and IP set are emptied.
                	String key = DnsCacheManager.getCurrentKey();
                	LogConfig.log("DnsService", "DNSService reset. Key:" + m.cacheKey + " currKey:" + key, null);
                	if(null == key || !key.equalsIgnoreCase(m.cacheKey)){
                		m.lastKeyChangeTime = System.currentTimeMillis();
                	}
                	m.cacheKey = key;
                	m.dnsCache.entries.clear();
                	m.hostList.clear();
                	m.ipSet.clear();
                }

                // Listeners fire on any APN change, including a move to none, whether or not the
                // DNS caches were reset above.
                if (!newApn.equals(oldState.apn)) {
                    synchronized (listenersLock) {
                        for (WeakReference<NetworkChangeListener> wr : new ArrayList<WeakReference<NetworkChangeListener>>(listeners)) {
                            NetworkChangeListener l = wr.get();
                            if (l != null) {
                                l.onNetworkChanged();
                            }
                        }
                    }
                }

                oldState.apn = newApn;
                oldState.ispType = newIspType;
            }
        }
    };

    public interface NetworkChangeListener {

        void onNetworkChanged();
    }

    /**
     * Only the first call takes effect; the context is kept statically and the receiver stays
     * registered on it, and DownloaderConfig passes the application context it received from
     * QzDownloaderManager.
     */
    public static void init(Context in_context) {
        if (context != null) {
            return;
        }

        context = in_context;
        currentState = new NetworkState(context);
        registerReceiver(context);
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per change.
     */
    public static void addListener(NetworkChangeListener l) {
        synchronized (listenersLock) {
            listeners.add(new WeakReference<NetworkChangeListener>(l));
        }
    }

    private static int getDefaultIspType() {
        return DeviceInfo.getDefaultIspType();
    }

    /**
     * Uses the cached APN but detects afresh when it is none, so a network that came up before any
     * broadcast is still seen; for example a cached none with Wi-Fi connected returns wifi without
     * updating the cache.
     */
    public static String getCurrentApn() {
        if (currentState == null) {
            return "none";
        } else {
            String ret = currentState.getApn();

            if (ret.equals("none")) {
                ret = currentState.detectApn();
            }

            return ret;
        }
    }

    /**
     * Derived from the current APN on each call, not from the cached ispType.
     */
    public static int getCurrentIspType() {
        return getIspType(getCurrentApn());
    }

    private static void registerReceiver(Context context) {
        LogConfig.log(TAG, "[registerReceiver]", null);

        final IntentFilter mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mConnReceiver, mNetworkStateChangedFilter);
    }

    /**
     * Compares by identity and removes only the first matching entry, so a listener added twice
     * needs two calls.
     */
    public static void removeListener(NetworkChangeListener l) {
        synchronized (listenersLock) {
            final List<WeakReference<NetworkChangeListener>> temp = new ArrayList<WeakReference<NetworkChangeListener>>(listeners);
            for (WeakReference<NetworkChangeListener> wr : temp) {
                NetworkChangeListener vl = wr.get();
                if (vl == l) {
                    listeners.remove(wr);
                    break;
                }
            }
        }
    }

    /**
     * Substring match: an APN such as cmwap or 3gwap counts as WAP, while wifi, none and unknown
     * do not.
     */
    public static boolean isWapNetwork() {
        String apn = getCurrentApn();
        if (TextUtils.isEmpty(apn)) {
            return false;
        }
        return apn.contains(ApnType.APN_CMWAP)
                || apn.contains(ApnType.APN_UNIWAP)
                || apn.contains(ApnType.APN_3GWAP)
                || apn.contains(ApnType.APN_CTWAP);
    }

	/**
	 * Carriers are tried in the order mobile, unicom, telecom, so the first matching substring
	 * wins; for example 3gnet gives ISP_UNICOM, wifi matches nothing and takes DeviceInfo's
	 * default, and null or empty gives ISP_UNKNOWN.
	 */
	public static int getIspType(String Apn) {
        if (TextUtils.isEmpty(Apn))
            return ISP_UNKNOWN;
        if (Apn.contains(ApnType.APN_CMNET) || Apn.contains(ApnType.APN_CMWAP) || Apn.contains(ApnType.APN_CMCC))
            return ISP_CMCC;
        if (Apn.contains(ApnType.APN_UNINET) || Apn.contains(ApnType.APN_UNIWAP) || Apn.contains(ApnType.APN_UNICOM) || Apn.contains(ApnType.APN_3GNET) || Apn.contains(ApnType.APN_3GWAP))
            return ISP_UNICOM;
        if (Apn.contains(ApnType.APN_CTWAP) || Apn.contains(ApnType.APN_CTNET) || Apn.contains(ApnType.APN_CMCT) || Apn.contains(ApnType.APN_HASH777))
            return ISP_TELECOM;
        return getDefaultIspType();
    }

    /**
     * A missing context or a failing service is caught and reported as false.
     */
    public static boolean isWifi() {
        NetworkInfo netWorkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                netWorkInfo = cm.getActiveNetworkInfo();
            }

            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (ConnectivityManager.TYPE_WIFI == netWorkInfo.getType()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isMobile() {
        NetworkInfo netWorkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                netWorkInfo = cm.getActiveNetworkInfo();
            }
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (ConnectivityManager.TYPE_MOBILE == netWorkInfo.getType()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Unlike isWifi and isMobile, a caught Throwable here reports true, so callers treat an
     * unreadable state as connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo netWorkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                netWorkInfo = cm.getActiveNetworkInfo();
            }
            return netWorkInfo != null && netWorkInfo.isConnected();
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * Null before init, when there is no connection info, or on any Throwable.
     */
    public static String getWifiBssid() {
        String bssid = null;
        try {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifimanager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }
        } catch (Throwable e) {
        }

        return bssid;
    }
}

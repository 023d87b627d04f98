/*
 * Builds a network identifier from the current network type plus either the SIM operator code on
 * cellular or the Wi-Fi IP otherwise.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.module.common.text.TextUtil;

/**
 * 网络id获取
 */
public class NetworkIdHelper {
    public static final String TAG = "NetworkIdHelper";

    public static final String NULL_PLACEHOLDER = "null";

    public static final String SEPARATOR = "_";

    @WorkerThread
    public static String getNetworkId() {
        String networkId;
        int networkType = NetworkStatusManager.getObserver().checkNetworkState();
        if (NetworkUtil.isCellularNetwork(networkType)) {
            networkId = TelephonyHelper.getSimMccMnc();
        } else {
            networkId = NetworkUtil.getWifiIp();
        }
        // An empty id is replaced by the text null before joining, so the result carries both the
        // type number and an id part, separated by an underscore.
        networkId = TextUtil.defaultIfEmpty(networkId, NULL_PLACEHOLDER);

        networkId = TextUtil.join(SEPARATOR, "" + networkType, networkId);
        return networkId;
    }
}

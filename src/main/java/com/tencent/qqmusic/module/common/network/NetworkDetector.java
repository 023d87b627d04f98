/*
 * Reports whether the device has a usable network through a ConnectivityManager, which init must
 * set from a Context before any other method except pingTest runs. isActiveNetworkAvailable, and
 * checkNetworkAvailable, which only returns its result, count the active network as usable only
 * when the system has validated it. getActiveOrAvailableNetwork falls back to scanning every known
 * network. pingTest checks reachability separately by running a shell ping.
 */
package com.tencent.qqmusic.module.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.tencent.qqmusic.module.common.CMLog;

public class NetworkDetector {
    public static final String TAG = "NetworkDetector";
    public ConnectivityManager connectivityManager;

    @TargetApi(21)
    public NetworkDetector() {
    }

    @TargetApi(23)
    public Boolean isActiveNetworkAvailable() {
        boolean value = false;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // With no capabilities for the active network, the result stays false, so the Boolean
        // returned is never null.
        if (capabilities != null) {
            // NET_CAPABILITY_VALIDATED is set only once the system has confirmed internet access
            // on that network, so a connected network without internet access gives false.
            value = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            CMLog.logger.info(TAG, "[detect] " + capabilities);
            CMLog.logger.info(TAG, "[detect] final:" + value + " up:" + capabilities.getLinkUpstreamBandwidthKbps()
                    + " down:" + capabilities.getLinkDownstreamBandwidthKbps());
            return value;
        } else {
            return value;
        }
    }

    @TargetApi(21)
    public Network getActiveOrAvailableNetwork() {
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            return activeNetwork;
        }
        // With no default network, the first network whose NetworkInfo reports available wins, in
        // the order getAllNetworks lists them; null means none qualified.
        Network[] allNetworks = connectivityManager.getAllNetworks();
        if (allNetworks != null) {
            for (Network network : allNetworks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return network;
                }
            }
        }
        return null;
    }

    public void init(Context context) {
        connectivityManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public Boolean pingTest() {
        Runtime runtime = Runtime.getRuntime();
        Boolean value = null;
        Process process = null;
        try {
            // waitFor blocks until the process exits, so call this off the main thread. Exit code
            // 0 gives true and any other code gives false. An exception leaves value null, so
            // callers see three outcomes.
            process = runtime.exec("ping -c 3 music.example");
            int i = process.waitFor();
            value = i == 0;
            CMLog.logger.info(TAG, "[ping] " + value);
        } catch (Exception e) {
            CMLog.logger.errorWithCause(TAG, "[ping] error", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }

    public Boolean checkNetworkAvailable() {
        return isActiveNetworkAvailable();
    }

}

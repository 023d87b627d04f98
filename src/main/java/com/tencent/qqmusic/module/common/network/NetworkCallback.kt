/*
 * Reports connectivity through ConnectivityManager.NetworkCallback. onNetworkLost registers the
 * callback, onNetworkChanged unregisters it, and while it is registered onAvailable and onLost
 * push a NetworkBean to netStateChanged. getNetworkBean resolves the current state to one integer
 * code. It reads either the active Network's capabilities or, when useActiveNetwork is false, the
 * older activeNetworkInfo. A failure while reading leaves the code at 1010.
 */
package com.tencent.qqmusic.module.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.Global

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkCallback(
    val context: Context,
    val useActiveNetwork: Boolean,
    netStateChanged: (NetworkUtil.NetworkBean) -> Unit
) : NetworkObserverInterface {
    private val tag = "NetworkCallback"
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)

            CMLog.h(tag, "[onAvailable] $network")

            // The state is read 5 ms later on a Default-dispatcher thread rather than inside the
            // callback; onCapabilitiesChanged only logs and reports nothing.
            Global.postDelayed(Runnable {
                val networkBean = getNetworkBean()
                netStateChanged.invoke(networkBean)
            } ,5)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            CMLog.h(tag, "[onCapabilitiesChanged] $network")
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            CMLog.h(tag, "[onLost] $network")
            // Loss is reported as TYPE_NONE at once, without querying ConnectivityManager and
            // without the delay used in onAvailable.
            val networkBean = NetworkUtil.NetworkBean.create(NetworkUtil.TYPE_NONE)
            netStateChanged.invoke(networkBean)
        }
    }

    override fun onNetworkChanged() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            CMLog.e(tag, e)
        }
    }

    /**
     * 从ConnectivityManager读取当前网络状态
     */
    override fun getNetworkBean(): NetworkUtil.NetworkBean {
        // Starting value, kept when reading throws or when the legacy branch finds a connected
        // network that is neither Wi-Fi nor mobile.
        var state = 1010
        try {
            if (useActiveNetwork) {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)

                state = resolveNetworkType(network, capabilities)
            } else {
                // Legacy path: connected Wi-Fi gives 1030, connected mobile gives
                // NetworkUtil.getMobileNetworkCode, and a disconnected or missing network gives
                // TYPE_NONE. A connected TYPE_ETHERNET network, for example, reaches the last
                // branch and keeps 1010.
                val activeNetwork = connectivityManager.activeNetworkInfo
                state = if (activeNetwork != null) {
                    if (activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                        1030
                    } else if (activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                        NetworkUtil.getMobileNetworkCode(context)
                    } else if (!activeNetwork.isConnected) {
                        NetworkUtil.TYPE_NONE
                    } else {
                        state
                    }
                } else {
                    NetworkUtil.TYPE_NONE
                }
            }
        } catch (e: Exception) {
            CMLog.h(tag, "[fetchCurrentNetwork] e = $e")
        }

        CMLog.h(tag, "[fetchCurrentNetwork] state = $state")
        return NetworkUtil.NetworkBean.create(state)
    }

    override fun onNetworkLost() {
        try {
            val builder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

            val request = builder.build()
            // From Android 7 the callback follows the system default network and the built request
            // goes unused; earlier versions receive every network that has the internet
            // capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } else {
                connectivityManager.registerNetworkCallback(request, networkCallback)
            }
        } catch (e: Exception) {
            CMLog.e(tag, e)
        }
    }

    /**
     * A null network or null capabilities give TYPE_NONE. Wi-Fi transport is checked before
     * cellular, so a network reporting both yields 1030. Any other transport, such as Ethernet,
     * yields 1010.
     */
    private fun resolveNetworkType(network: Network?, capabilities: NetworkCapabilities?) = if (network == null || capabilities == null) {
        NetworkUtil.TYPE_NONE
    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        1030
    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        NetworkUtil.getMobileNetworkCode(context)
    } else {
        1010
    }
}

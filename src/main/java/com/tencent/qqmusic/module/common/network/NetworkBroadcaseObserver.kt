/*
 * Reports connectivity through the CONNECTIVITY_ACTION broadcast. onNetworkLost registers the
 * receiver and onNetworkChanged unregisters it. While it is registered, each such broadcast reads
 * the state with NetworkUtil.getNetworkBean and passes it to netStateChanged on the main thread,
 * where broadcasts registered without a Handler are delivered.
 */
package com.tencent.qqmusic.module.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import com.tencent.qqmusic.module.common.CMLog

class NetworkBroadcaseObserver(
    val context: Context,
    netStateChanged: (NetworkUtil.NetworkBean) -> Unit
) : NetworkObserverInterface {

    private val tag = "NetworkBroadcaseObserver"

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored.
            intent ?: return
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val networkBean = getNetworkBean()
                CMLog.h(tag, "[onReceive] ConnectivityManager netType:${networkBean.networkType}")

                netStateChanged.invoke(networkBean)
            }
        }
    }

    override fun onNetworkChanged() {
        try {
            // Unregistering a receiver that is not registered throws, and the exception is only
            // logged, so a second call is harmless.
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            CMLog.e(tag, e)
        }
    }

    override fun getNetworkBean(): NetworkUtil.NetworkBean = NetworkUtil.getNetworkBean(context)

    override fun onNetworkLost() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // From Android 13 the receiver is registered as not exported, so only the system or this
        // app can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

}

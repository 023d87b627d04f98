/*
 * Reports whether the device holds at least one usable non-local IP address, and offers two ways
 * to check. hasValidNetworkAddress scans every interface that is up through java.net.
 * hasValidActiveLinkAddress asks ConnectivityManager, by reflection, for the addresses of the
 * active link. Both skip wildcard, link-local and loopback addresses through
 * isLocalOrLoopbackAddress and let IPValidator judge the rest. The first accepted address returns
 * true, and any exception yields false.
 */
package com.tencent.qqmusic.module.common.network.ip

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

object IPTypeUtils {
    fun hasValidNetworkAddress(): Boolean {
        try {
            for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp) {
                    continue
                }
                for (interfaceAddress in ni.interfaceAddresses) {
                    val address = interfaceAddress.address
                    if (isLocalOrLoopbackAddress(address)) {
                        continue
                    }
                    // Only the bare address reaches the validator: for example "2001:db8::1%wlan0"
                    // becomes "2001:db8::1". A '%' at index 0 would leave the string unchanged.
                    var hostAddress = address.hostAddress
                    // 去掉地址中 '%' 之后的部分
                    val percentIndex = hostAddress.indexOf('%')
                    if (percentIndex > 0) {
                        hostAddress = hostAddress.substring(0, percentIndex)
                    }
                    if (IPValidator.getInstance().isValid(hostAddress)) {
                        return true
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    fun isLocalOrLoopbackAddress(address: InetAddress): Boolean {
        return address.isAnyLocalAddress || address.isLinkLocalAddress || address.isLoopbackAddress
    }

    //getActiveLinkProperties 与 getAllAddresses 不是公开接口，只能通过反射调用
    @SuppressLint("DiscouragedPrivateApi")
    fun hasValidActiveLinkAddress(context: Context): Boolean {
        try {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val getActiveLinkProperties = ConnectivityManager::class.java.getDeclaredMethod("getActiveLinkProperties")
            // A null result means there are no active link properties, which counts as no valid
            // address.
            val activeLinkProperties = getActiveLinkProperties.invoke(connMgr) ?: return false
            val getAllAddresses = LinkProperties::class.java.getDeclaredMethod("getAllAddresses")
            val allAddresses = getAllAddresses.invoke(activeLinkProperties) as List<InetAddress>
            allAddresses.forEach { address ->
                if (!isLocalOrLoopbackAddress(address) && IPValidator.getInstance().isValid(address.hostAddress)) {
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }
}

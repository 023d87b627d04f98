/*
 * Tells whether a string parses as a URI whose host contains a colon, the mark of an IPv6 literal;
 * every other outcome gives false.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.URI
import kotlin.jvm.JvmStatic

class SupportIPv6Manager {
    companion object {
        const val TAG = "SupportIPv6Manager"

        // An IPv6 literal host contains ':' characters
        @JvmStatic
        fun isIpv6(host: String?): Boolean {
            // Null input returns false at once.
            val u: String = host ?: return false
            if (u.isNotEmpty()) {
                try {
                    val uri = URI(u)
                    if (uri.host!!.contains(":")) {
                        return true
                    }
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusic/qplayer/core/speedtest/SupportIPv6Manager\$Companion", "isIpv6")
                    QLog.d(TAG, e)
                }
            }
            return false
        }
    }
}

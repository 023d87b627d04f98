/*
 * Decides whether a URL's host is an IP-style host.
 */
package com.tencent.qqmusiccommon.util

import android.net.Uri
import android.text.TextUtils
import com.tencent.qqmusic.module.common.url.HostUtil
import java.util.regex.Pattern

object Util4PhoneExt {
    @JvmStatic
    fun isIpHost(hostUrl: String?): Boolean {
        if (TextUtils.isEmpty(hostUrl)) {
            return false
        }
        // A null or empty host from the parsed URL returns false.
        val host = Uri.parse(hostUrl).host
        if (TextUtils.isEmpty(host)) {
            return false
        }

        if (HostUtil.isIpAddress(host)) {
            return true
        }

        // Fallback: the host counts as IP-like when every dot-separated part holds only digits.
        // For example, 123.456 returns true.
        val list = host!!.split("\\.".toRegex())
        // trailing empty parts are ignored
        val subList = list.dropLastWhile { it.isEmpty() }.toTypedArray()
        // The * also matches an empty part, so a host such as 1..2 passes.
        val p = Pattern.compile("^[0-9]*$")
        for (item in subList) {
            if (!p.matcher(item).find()) {
                return false
            }
        }
        return true
    }
}

/*
 * Supplies the privacy text from resources and keeps a last-modified time that other code reads
 * through the field or the getter.
 */
package com.tencent.qqmusic.qplayer

import android.content.Context
import com.tencent.qqmusic.qplayer.logininfo.R
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object PrivacyHelper {
    @JvmField
    var lastModifyTime: Long = 0

    fun getLastModifyTime(): Long = lastModifyTime

    fun getPrivacyText(context: Context): String {
        return context.getString(R.string.privacy_text)
    }

    fun updatePrivacyLastModifyTime(timeString: String?) {
        // A null string stores 0. An unparsable string such as "abc" is logged through
        // MethodCallLogger and also stores 0.
        lastModifyTime = try { timeString?.toLong() ?: 0 } catch (e: Throwable) { MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/PrivacyHelper", "updatePrivacyLastModifyTime") ; 0L }
    }
}

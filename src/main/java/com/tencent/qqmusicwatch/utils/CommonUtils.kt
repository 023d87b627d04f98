/*
 * Static device, text and date helpers. The device IDs are built by hashing telephony IDs and the
 * Android ID into a UUID and keeping the string without dashes in a private field, so only the
 * first successful call computes a value. Other helpers escape XML by chained substring
 * replacement, close streams quietly, render stack traces and convert epoch millis or "yyyy-MM-dd
 * HH:mm:ss" strings to whole days. Every context-dependent helper gets its context from
 * MusicApplication.get().
 */
package com.tencent.qqmusicwatch.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.tencent.qqmusicwatch.MusicApplication
import java.io.Closeable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object CommonUtils {
    /** The call form of the legacy requests for [userAgent] (another JVM name: its getter holds getUserAgent). */
    @JvmName("userAgentHeader")
    fun getUserAgent(): String = userAgent


    @JvmStatic
    fun millisToDays(millis: Long): Long {
        // Integer division truncates, so 90,000,000 ms becomes 90,000 s, then 25 h, then 1 day.
        // The count is from the epoch in UTC, with no time-zone offset.
        return millis / 1000 / 3600 / 24
    }

    // 返回uuid，机器标识
    @JvmStatic
    val uuid: String
        get() {
            // No value is stored here; buildUUID returns its cached value after the first success.
            val context = MusicApplication.get()
            return buildUUID(context)
        }

    /**
     * Stays null until buildUUID succeeds, which is why a later call retries after a failure.
     */
    private var openUdid2: String? = null


    /**
     * 获取UUID，机器标识
     */
    @JvmStatic
    private fun buildUUID(context: Context?): String {
        if (openUdid2 == null && context != null) {
            try {
                val telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Kotlin string concatenation turns a null ID into the text "null", so hashCode is
                // never called on null.
                val deviceId = "" + telephonyManager.deviceId
                val SimSerialNumber = "" + telephonyManager.simSerialNumber
                val androidId = "" + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                // The deviceId hash is shifted into the upper 32 bits and combined with the SIM
                // serial hash by bitwise OR.
                val largeValue = deviceId.hashCode().toLong() shl 32 or SimSerialNumber.hashCode().toLong()
                // The ANDROID_ID hash becomes the most significant half. The 36-character UUID
                // text has four dashes, so 32 hex characters remain after they are removed.
                val uuid = UUID(androidId.hashCode().toLong(), largeValue)
                // 去掉uuid中的-分隔符
                val uuidString = uuid.toString()
                if (uuidString != null) {
                    openUdid2 = uuid.toString().replace("-", "")
                }
            } catch (e: Exception) {
                // Any failure, such as a missing phone-state permission, returns "" and leaves
                // openUdid2 null.
                return ""
            }
        }
        return openUdid2!!
    }

    /**
     * 对XML字符串进行转义
     *
     * @param oldstring 待转义的字符串
     * @return 转义后的字符串
     */
    @JvmStatic
    fun encodeXml(oldstring: String?): String? {
        var oldstring = oldstring
        // Null input gives an empty string, not null.
        if (oldstring == null) return ""
        // '&' must be escaped first, or the '&' in the entities added below would be escaped
        // again. For example, "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
        oldstring = replaceString(oldstring, "&", "&amp;")
        oldstring = replaceString(oldstring, "<", "&lt;")
        oldstring = replaceString(oldstring, ">", "&gt;")
        oldstring = replaceString(oldstring, "\"", "&quot;")

        return oldstring
    }

    /**
     * 替换字符串里面某个字符串
     *
     * @param srcString 源字符串
     * @param findStr   要替换的字符串
     * @param newStr    新字符串
     * @return 替换后的字符串
     */
    @JvmStatic
    private fun replaceString(srcString: String?, findStr: String, newStr: String): String? {
        if (srcString == null) {
            return null
        }
        var findStrLen = 0
        var fromIndex = 0
        var subStart = 0
        var retStr = ""

        // The source is scanned with indexOf, without regex. For "a&b&" with "&" and "&amp;", the
        // result is "a&amp;b&amp;".
        findStrLen = findStr.length

        fromIndex = srcString.indexOf(findStr)
        if (fromIndex < 0) {
            // With no match, the source instance itself is returned unchanged.
            return srcString
        }
        while (fromIndex >= 0) {
            retStr += srcString.substring(subStart, fromIndex)
            retStr += newStr
            // The search resumes after the whole match, so inserted text is never rescanned and
            // overlapping matches are not counted.
            subStart = fromIndex + findStrLen
            fromIndex = srcString.indexOf(findStr, subStart)
        }

        // The text after the last match is appended.
        retStr += srcString.substring(subStart)
        return retStr

    }

    /**
     * 格式化字符表，这种格式化方法是为了再手机端保证不崩溃
     *
     * @param format 自定义格式
     * @param param  格式化参数
     */
    @JvmStatic
    private fun format(format: String, vararg param: Any): String {
        // The pattern is kept as the fallback, so a bad specifier or mismatched arguments returns
        // the unformatted pattern. Locale.CHINA fixes the digit and separator style.
        var string = format
        try {
            string = String.format(Locale.CHINA, format, *param)
        } catch (ex: Exception) {
        }

        return string
    }

    @JvmStatic
    private fun getStackTraceString(tr: Throwable?): String {
        // With no throwable, the current thread's stack is printed after a marker line.
        if (tr == null) {
            try {
                val sb = StringBuilder()
                sb.append("<Throwable is null>\n")
                val t = Thread.currentThread()
                val stackTrace = t.stackTrace
                if (stackTrace?.isNotEmpty() == true) {
                    for (element in stackTrace) {
                        sb.append(element.toString())
                        sb.append('\n')
                    }
                }
                return sb.toString()
            } catch (ex: Exception) {
                return "<callStackException: $ex>"
            }

        }
        val pw = StringBuilder()
        pw.append(tr.toString() + '\n')
        val ste = tr.stackTrace
        if (ste != null) {
            for (element in ste) {
                pw.append(element.toString() + '\n')
            }
        }
        // Only the first cause is printed; deeper causes are not followed.
        val e: Throwable? = tr.cause
        if (e != null) {
            val ces = e.stackTrace
            if (ces != null) {
                pw.append("Caused by: ")
                pw.append(e.toString() + '\n')
                for (element in ces) {
                    pw.append(element.toString() + '\n')
                }
            }
        }

        return pw.toString()
    }

    /**
     * 静默关闭closeable
     * @param closeable 要关闭的对象
     * @return 是否成功关闭
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?): Boolean {
        // True only when close returned normally. A null argument or a thrown exception gives
        // false.
        var result = false
        try {
            if (closeable != null) {
                closeable.close()
                result = true
            }
        } catch (ioe: Exception) {
        }

        return result
    }

    /**
     * Held only in memory and guarded by the synchronized fetchUdid.
     */
    private var udid: String? = null

    /**
     * 获取DeviceID
     *
     * @return deviceId
     */
    @JvmStatic
    @Synchronized
    @SuppressLint("MissingPermission")
    fun fetchUdid(): String {
        try {
            // isEmpty covers both null and "", so an empty value is computed again.
            if (TextUtils.isEmpty(udid)) {
                val context = MusicApplication.get()
                if (context != null) {
                    val TelephonyMgr = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    var deviceId = ""
                    var SimSerialNumber = ""
                    // If telephony access fails, both IDs stay "", and the result still comes from
                    // ANDROID_ID.
                    try {
                        deviceId = "" + TelephonyMgr.deviceId
                        SimSerialNumber = "" + TelephonyMgr.simSerialNumber
                    } catch (ignored: Exception) {
                    }
                    val Sid = "" + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                    val largeValue = deviceId.hashCode().toLong() shl 32 or SimSerialNumber.hashCode().toLong()
                    // The current time in millis is ORed into the low half, so a computation at
                    // another moment gives a different ID.
                    val uuid = UUID(Sid.hashCode().toLong(), largeValue or System.currentTimeMillis())
                    val device = uuid.toString()
                    if (!TextUtils.isEmpty(device)) {
                        udid = device.replace("-", "")
                    }
                }
            }
        } catch (e: Exception) {
            return ""
        }

        return udid!!
    }

    private fun setUdid(uuid: String?) {
        CommonUtils.udid = uuid
    }

    /**
     * 获取手机型号
     *
     * @return 型号为空时返回 android
     */
    @JvmStatic
    val mobileType: String
        get() = Build.MODEL?.takeIf { it.isNotEmpty() } ?: "android"


    private fun setOpenUdid2(openUdid2: String?) {
        this.openUdid2 = openUdid2
    }

    @JvmStatic
    fun getDeviceIMSI(): String? {
        val context = MusicApplication.get()
        var imsi: String? = null
        var connexion: TelephonyManager? = null
        try {
            connexion = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Null if the lookup throws, or if subscriberId itself returns null.
            imsi = connexion!!.subscriberId//获取IMSI号
        } catch (e: Exception) {

        }

        return imsi
    }

    //返回计算的天数
    @JvmStatic
    private fun getDay(str: String?): Long {
        // -1 is returned for null input or text that cannot be parsed.
        var day: Long = -1
        if (str != null) {
            val date = parseDateString(str)
            date?.let {
                // The string is parsed in the default time zone, but the day count truncates in
                // UTC, as millisToDays and currentDay do.
                day = it.time / 1000 / 3600 / 24
            }

        }
        return day
    }

    // 客户端信息头
    @JvmStatic
    val userAgent: String
        get() {
            // A fixed constant; getUserAgent returns this same value.
            return "QQMusicWatch13"
        }

    @JvmStatic
    private fun parseDateString(dateStr: String): Date? {
        // Each call creates a new formatter, so no formatter is shared between threads. It uses
        // the default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date: Date? = null
        try {
            // DateFormat.parse reads from the start and ignores trailing text.
            date = sdf.parse(dateStr)
        } catch (e: ParseException) {
            return null
        }

        return date
    }

    /**
     * 当前时间转化成天数
     */
    @JvmStatic
    private fun currentDay(): Long {
        // Same truncation as millisToDays, so the result can be compared with getDay.
        return System.currentTimeMillis() / 1000 / 3600 / 24
    }
}

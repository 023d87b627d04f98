/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get(key,
 * defValue). If the class or method cannot be reached or the call fails, it logs the error and
 * returns defValue.
 */
package com.tencent.qqmusiccommon.util

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.sdklog.SDKLog

fun getSystemProperty(key: String, defValue: String): String? {
    var value = defValue
    try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getDeclaredMethod("get", String::class.java, String::class.java)
        value = get.invoke(null, key, defValue) as String
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/SystemUtilKt", "getSystemProperty")
        SDKLog.errorWithThrowable("TAG","getSystemProperty error",e)
    }
    return value
}

/*
 * Reads device, build, identifier, memory and storage facts from Android system services and Build
 * fields. The identifier calls and isDebuggable return null or false when the context is null; the
 * memory figures use Global.application instead, and storage reads the data partition.
 */
package com.lordaren.fireeye.lib.base.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File

/**
 * Facts about the device for reports. Identifiers the system does not give out answer null;
 * sizes are in bytes and -1 when unknown.
 */
object DeviceInfo {

    /**
     * Build fields may be null, so the text getters fall back to an empty string.
     */
    @JvmStatic
    fun getReleaseVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getApiLevel(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun isDebuggable(context: Context?): Boolean =
        context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * True when any of four build markers match: a fingerprint starting with generic, hardware
     * containing goldfish or ranchu, or a product containing sdk.
     */
    @JvmStatic
    fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") ||
        Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk")

    /**
     * True when an su binary exists at any of three fixed paths; the context is not read.
     */
    @JvmStatic
    fun isRooted(context: Context?): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    /**
     * Without the phone permission the getter throws, and runCatching turns that into null.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(context: Context?): String? = telephony(context)?.let { runCatching { it.imei }.getOrNull() }

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImsi(context: Context?): String? = telephony(context)?.let { runCatching { it.subscriberId }.getOrNull() }

    /** The Android id; with the md5 flag set it is answered as its MD5 hex. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context?, md5: Boolean): String? {
        val id = context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: return null
        if (!md5) return id
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
        return java.security.MessageDigest.getInstance("MD5").digest(id.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getMacAddress(context: Context?): String? {
        val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        // A failure while reading connectionInfo gives null rather than an exception.
        return runCatching { wifi.connectionInfo?.macAddress }.getOrNull()
    }

    /** The network kind by the codes of NetworkUtil, as text. */
    @JvmStatic
    fun getNetworkType(context: Context?): String = NetworkUtil.getNetworkBean(context).code.toString()

    private fun telephony(context: Context?) = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * Null when Global.application is not set or the service is missing, which makes both memory
     * getters return -1.
     */
    private fun memoryInfo(): ActivityManager.MemoryInfo? {
        val context = com.lordaren.fireeye.lib.base.Global.application ?: return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
    }

    @JvmStatic
    fun getTotalMemory(): Long = memoryInfo()?.totalMem ?: -1L

    @JvmStatic
    fun getAvailableMemory(): Long = memoryInfo()?.availMem ?: -1L

    /** Memory the app's own heap can still take. */
    @JvmStatic
    fun getFreeMemory(): Long = Runtime.getRuntime().let { it.maxMemory() - (it.totalMemory() - it.freeMemory()) }

    /**
     * Sizes come from StatFs on the data directory; any failure gives -1.
     */
    @JvmStatic
    fun getTotalStorage(): Long = runCatching { StatFs(Environment.getDataDirectory().path).totalBytes }.getOrDefault(-1L)

    @JvmStatic
    fun getAvailableStorage(): Long = runCatching { StatFs(Environment.getDataDirectory().path).availableBytes }.getOrDefault(-1L)
}

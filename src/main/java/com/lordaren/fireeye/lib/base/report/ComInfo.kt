/*
 * Holds the common report parameters. The host sets some fields, such as sdkVersion, appKey and
 * userId. Other fields are device and app facts that custom getters fetch through
 * Global.application, AppInfo and DeviceInfo on first read and then keep. Global.application
 * should be set before these getters run, because each lookup passes it in, and versionName stays
 * empty while it is null. Reading versionName also fills versionNameText and versionCode, which
 * buildNumber depends on. Assigning a value to a lazy field overrides the lookup; assigning null,
 * or -1 for the memory and storage fields, makes the next read query again.
 */
package com.lordaren.fireeye.lib.base.report

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.util.AppInfo
import com.lordaren.fireeye.lib.base.util.DeviceInfo
import com.lordaren.fireeye.lib.base.util.Utils

class ComInfo {

    // 为 false 时不读取 IMEI
    var enabled: Boolean = true

    /**
     * 通用参数
     */

    // 上报的SDK版本号
    var sdkVersion = "2.4.32.1"

    // 上报的appId
    var appId = "com.lordaren.fireeye"

    var channel = ""

    // 上报的appKey
    var appKey: String = "10000"

    var reportType: Int = 1

    // 应用所在操作系统名称
    var osName = "unknown"

    // 版本名
    var versionName: String = ""
        get() {
            // Only an empty value triggers the lookup, so a name the host has set is kept. If the
            // package info can't be read, the getter returns an empty string and tries again on
            // the next read.
            if (TextUtils.isEmpty(field)) {
                val application = Global.application
                if (application != null) {
                    val packageInfo = AppInfo.getPackageInfo(application)
                    if (packageInfo != null) {
                        field = packageInfo.versionName
                        versionNameText = packageInfo.versionName
                        // versionCode is filled here as a side effect, so it stays empty until
                        // versionName has been read once with an application available.
                        versionCode = packageInfo.versionCode.toString()
                    }
                }
            }
            return field
        }

    // 版本名，读取 versionName 时同步
    var versionNameText = ""

    // 版本号（versionCode）
    var versionCode = ""

    var sessionId: String? = null

    var userId: String? = null

    var deviceId: String? = null

    // ////////////////////////////////////////////////////////////////////////////////
    // 以下字段会缓存，不会实时刷新 flag-s
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    var appName: String? = null
        get() {
            // null marks an unread value. If the lookup itself returns null, nothing is cached and
            // the lookup runs again on every read; the same holds for the other nullable cached
            // fields below.
            if (field == null) {
                field = AppInfo.getAppName(Global.application)
            }
            return field
        }

    //应用的进程
    var processName: String? = null
        get() {
            if (field == null) {
                field = AppInfo.getProcessName(Global.application, android.os.Process.myPid())
            }
            return field
    }

    var osVersion: String? = null
        get() {
            if (field == null) {
                // For example, release "13" and API level 33 give "Android 13, level 33".
                field = "Android " + DeviceInfo.getReleaseVersion() + ", level " + DeviceInfo.getApiLevel()
            }
            return field
        }

    var debuggable: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.isDebuggable(Global.application)
            }
            return field
        }

    // 设备型号
    var deviceModel: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getDeviceModel()
            }
            return field
        }


    var imei: String? = null
        get() {
            if (field == null) {
                // When disabled, "unknown" is returned without being stored, so setting enabled
                // back to true lets a later read fetch the real value.
                if (!enabled) {
                    return "unknown"
                }
                field = DeviceInfo.getImei(Global.application)
            }
            return field
        }

    var androidId: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getAndroidId(Global.application, true)
            }
            return field
        }


    /**
     * 国际移动用户识别码IMSI
     */
    var imsi: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getImsi(Global.application)
            }
            return field
        }


    // 设备品牌
    var manufacturer: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getManufacturer()
            }
            return field
        }

    var emulator: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.isEmulator()
            }
            return field
        }

    var macAddress: String? = null
        get() {
            if (field == null) {
                field = DeviceInfo.getMacAddress(Global.application)
            }
            return field
        }

    /**
     * 是否开启Debug模式
     */
    var debugMode: Boolean? = null
        get() {
            if (field == null) {
                field = Utils.isDebug()
            }
            return field
        }

    var rooted: Boolean? = null
        get() {
            if (field == null) {
                field = DeviceInfo.isRooted(Global.application)
            }
            return field
        }

    // -1 表示尚未读取
    var freeMemory: Long = -1L
        get() {
            // The value is sampled on the first read, so later reads return that earlier figure
            // until the field is set back to -1.
            if (field == -1L) {
                field = DeviceInfo.getFreeMemory()
            }
            return field
        }

    var totalMemory: Long = -1L
        get() {
            if (field == -1L) {
                field = DeviceInfo.getTotalMemory()
            }
            return field
        }

    // 总存储空间(byte)
    var totalStorage: Long = -1L
        get() {
            if (field == -1L) {
                field = DeviceInfo.getTotalStorage()
            }
            return field
        }

    // ----------------------------------------------------------------
    // 以上为缓存字段 flag-e
    // ////////////////////////////////////////////////////////////////////////////

    // 宿主设置的版本号；未设置时取 versionName
    var appVersion: String = ""
        get() = field.ifEmpty { versionName }

    // 进程启动（本对象创建）时间
    val startTime: Long = System.currentTimeMillis()

    // 首次启动时间，首次读取时写入 SharedPreferences
    val firstLaunchTime: Long
        get() {
            // Without an application there is no preference store, so this object's startTime is
            // returned and nothing is saved.
            val sp = Global.application?.getSharedPreferences("fireeye_com_info", Context.MODE_PRIVATE) ?: return startTime
            // The value is written only when the key is absent. apply saves in the background, but
            // the in-memory value updates at once, so the getLong below already sees it.
            if (!sp.contains("first_launch")) sp.edit().putLong("first_launch", startTime).apply()
            return sp.getLong("first_launch", startTime)
        }

    val packageName: String?
        get() = Global.application?.packageName

    /**
     * Falls back to 0 when the package info is unavailable.
     */
    val installTime: Long
        get() = AppInfo.getPackageInfo(Global.application)?.firstInstallTime ?: 0L

    // versionCode is filled by the first read of versionName
    val buildNumber: String
        get() = versionName.let { versionCode }

    var platformId: Int = 1
    var sdkId: String = "fireeye"
    var productIdentify: String? = null
    /**
     * These Build and Process values are read once, when the object is constructed.
     */
    val romVersion: String = Build.DISPLAY ?: ""
    val romType: String = Build.BRAND ?: ""
    val is64Bit: Boolean? = android.os.Process.is64Bit()
    /**
     * Empty when the http.agent system property is unset; the host can overwrite it.
     */
    var userAgent: String = System.getProperty("http.agent") ?: ""
    var dlId: String? = null
    var a62: String? = null
    var a63: String? = null
    var d3: String? = null
    var logEnabled: Boolean = true
    var reportUrl: String? = null
    var extraInfo: String? = null

    /**
     * 自定义参数
     */
    val extras = mutableMapOf<String, String>()

    /**
     * Returns a copy, so later changes to extras don't alter a map already handed out.
     */
    fun copyExtras(): Map<String, String> {
        return extras.toMap()
    }
}

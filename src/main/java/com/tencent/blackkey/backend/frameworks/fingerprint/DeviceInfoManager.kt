/*
 * Gathers device identity and environment data for the host module system: a persistent device
 * UUID, telephony identifiers (IMEI, IMSI and the MCC and MNC derived from it), a ROM fingerprint
 * string and a root check. onCreate must run first; it stores the modular context and settles the
 * UUID, and the lazily evaluated delegated properties read that context later. The UUID is taken
 * from shared preferences, then from external DeviceIdentity storage, then freshly generated, and
 * is written back to external storage each time. The ROM fingerprint and root check probe system
 * properties and the file system rather than any API.
 */
package com.tencent.blackkey.backend.frameworks.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.ClosableUtils
import com.tencent.blackkey.common.utils.kotlin.ValidValueDelegate
import com.tencent.blackkey.common.utils.kotlin.notEmpty
import com.tencent.blackkey.component.logging.Logger
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.UUID

/**
 * Manager registered for export with IDeviceInfoManagerConfig, whose identityStorage becomes the
 * DeviceIdentity store during onCreate.
 */
@Export(config = IDeviceInfoManagerConfig::class)
class DeviceInfoManager : IManager {

    companion object {

        val CHINA_MOBILE_CODE = setOf("46001", "46006", "46009")
        val CHINA_UNICOM_CODE = setOf("46000", "46002", "46007", "46013")
        val CHINA_TELECOM_CODE = setOf("46003", "46005", "46011", "46012", "46050", "46059")

        @SuppressLint("HardwareIds")
        private fun getDeviceIMEI(context: Context): String? {
            return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        }

        @SuppressLint("HardwareIds")
        private fun getDeviceIMSI(context: Context): String? {
            return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId
        }

        /**
         * Tests the path formed by each directory plus binaryName, returning true at the first one
         * that exists; every entry ends in "/" so plain concatenation forms a valid path.
         */
        private fun findBinary(binaryName: String): Boolean {
            val places = arrayOf(
                "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
                "/data/local/", "/vendor/bin/"
            )

            for (where in places) {
                if (File(where + binaryName).exists()) {
                    return true
                }
            }
            return false
        }
    }

    private val TAG = "DeviceInfoManager"

    /**
     * Set only in onCreate; the telephony delegates read context.rootContext, so reading them
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var context: IModularContext
        private set

    private lateinit var deviceUUID: UUID

    /**
     * Starts as "" in onCreate and changes only through changeCountryCode.
     */
    lateinit var countyCode: String
        private set

    fun changeCountryCode(code: String) {
        countyCode = code
    }

    val uuid: String
        get() = deviceUUID.toString()

    /**
     * Returns the same string as uuid.
     */
    val openUdid2: String
        get() = deviceUUID.toString()

    /**
     * Only a 15-character IMSI is split, e.g. "123456789012345" gives mcc "123" and mnc "45"; any
     * other length gives "".
     */
    private val mccDelegate = notEmpty {
        if (imsi.length == 15) {
            imsi.substring(0, 3)
        } else {
            ""
        }
    }

    private val mncDelegate = notEmpty {
        if (imsi.length == 15) {
            imsi.substring(3, 5)
        } else {
            ""
        }
    }

    private val imeiDelegate = notEmpty {
        getDeviceIMEI(context.rootContext) ?: ""
    }

    private val romFingerPrintDelegate = notEmpty("UNKNOWN") {
        getThirdRomFingerPrint()
    }

    private val imsiDelegate = notEmpty {
        getDeviceIMSI(context.rootContext) ?: ""
    }

    val mcc: String by mccDelegate
    val mnc: String by mncDelegate
    val imei: String by imeiDelegate
    val romFingerPrint: String by romFingerPrintDelegate
    val imsi: String by imsiDelegate

    private val isRootedDelegate = ValidValueDelegate(false, null) {
        checkRooted()
    }

    val isRooted: Boolean by isRootedDelegate

    // Prefers the SIM operator; falls back to the first five digits of the IMSI.
    fun getMobileOperatorCode(): String? {
        var mnc = ""

        if (TextUtils.isEmpty(mnc)) {
            // Any exception from the telephony service is logged and swallowed, leaving mnc empty
            // so the IMSI fallback below runs.
            try {
                val telManager = context.rootContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                mnc = telManager.simOperator
            } catch (e: Exception) {
                Logger.info(TAG, e)
            }
        }

        if (TextUtils.isEmpty(mnc)) {
            val imsi = this.imsi
            // Takes the first five IMSI characters, e.g. "123456789012345" yields "12345"; an IMSI
            // shorter than five leaves the result "", so the method returns an empty string rather
            // than null.
            if (!TextUtils.isEmpty(imsi) && imsi.length >= 5) {
                mnc = imsi.substring(0, 5)
            }
        }

        return mnc
    }

    private fun getSystemProperty(property: String): String {
        var input: BufferedReader? = null
        var p: Process? = null
        try {
            // Spawns a `getprop` process per call, so each property lookup costs a process start.
            p = Runtime.getRuntime().exec("getprop $property")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            var rom = input.readLine()
            // readLine returns null when the process prints nothing; TextUtils.isEmpty treats null
            // as empty, so the result is "" rather than null.
            if (TextUtils.isEmpty(rom)) {
                rom = ""
            }
            return rom
        } catch (ex: IOException) {
            Logger.warnFormatted(TAG, " [getSystemProperty] $ex")
        } finally {
            // Runs on success and failure alike, closing the reader and killing the process; an
            // IOException is logged and falls through to return "".
            ClosableUtils.safeClose(input)
            p?.destroy()
        }
        return ""
    }

    /**
     * Probes vendor-specific properties in a fixed order and returns on the first one that is
     * non-empty and not "fail", so the earlier probe wins on a device that sets several; some
     * branches append a second property instead of the probed value.
     */
    private fun getThirdRomFingerPrint(): String {
        var systemVersion = getSystemProperty("ro.miui.ui.version.name")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "XiaoMi/MIUI/$systemVersion"
        }

        systemVersion = getSystemProperty("ro.build.version.emui")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "HuaWei/EMOTION/$systemVersion"
        }

        systemVersion = getSystemProperty("ro.lenovo.series")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "Lenovo/VIBE/" + getSystemProperty("ro.build.version.incremental")
        }

        systemVersion = getSystemProperty("ro.build.nubia.rom.name")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "Zte/NUBIA/" + systemVersion + "_" +
                    getSystemProperty("ro.build.nubia.rom.code")
        }

        systemVersion = getSystemProperty("ro.meizu.product.model")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "Meizu/FLYME/" + getSystemProperty("ro.build.display.id")
        }

        systemVersion = getSystemProperty("ro.build.version.opporom")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "Oppo/COLOROS/$systemVersion"
        }

        systemVersion = getSystemProperty("ro.vivo.os.build.display.id")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "vivo/FUNTOUCH/$systemVersion"
        }

        systemVersion = getSystemProperty("ro.aa.romver")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "htc/$systemVersion/" +
                    getSystemProperty("ro.build.description")
        }

        systemVersion = getSystemProperty("ro.lewa.version")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "tcl/$systemVersion/" +
                    getSystemProperty("ro.build.display.id")
        }

        systemVersion = getSystemProperty("ro.gn.gnromvernumber")
        if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            return "amigo/$systemVersion/" +
                    getSystemProperty("ro.build.display.id")
        }

        systemVersion = getSystemProperty("ro.build.tyd.kbstyle_version")
        return if (!TextUtils.isEmpty(systemVersion) && "fail" != systemVersion) {
            "dido/$systemVersion"
        } else getSystemProperty("ro.build.fingerprint") + "/" + getSystemProperty("ro.build.rom.id")

    }

    /**
     * Each check runs only while no earlier one has flagged root, so the directory scan for `su`
     * happens last and only if the tags and both fixed APK paths are clean.
     */
    private fun checkRooted(): Boolean {
        var isRooted = false

        // get from build info
        val buildTags = android.os.Build.TAGS
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true
        }

        // check if /system/app/Superuser.apk is present
        if (!isRooted) {
            val file = File("/system/app/Superuser.apk")
            if (file.exists()) {
                isRooted = true
            }
        }

        // check if /system/app/Superuser/Superuser.apk is present
        if (!isRooted) {
            val file = File("/system/app/Superuser/Superuser.apk")
            if (file.exists()) {
                isRooted = true
            }
        }
        if (!isRooted) {
            isRooted = findBinary("su")
        }

        return isRooted
    }

    override fun onCreate(context: IModularContext) {
        // Assigned before anything else because the delegated properties depend on it.
        this.context = context
        val config = context.getConfig(DeviceInfoManager::class.java) as IDeviceInfoManagerConfig
        val contextWrapper = context.rootContext
        // Must precede readExternal and writeToExternal below so they use the configured storage.
        DeviceIdentity.store = config.identityStorage

        val sp = contextWrapper.getSharedPreferences("fingerprints", Context.MODE_PRIVATE)
        // A value already in preferences is used as is; otherwise the external UUID or a new
        // random one is chosen and saved under "deviceId" before use.
        val uuidString: String = sp.getString("deviceId", null) ?: (DeviceIdentity.readExternal()?.toString() ?: UUID.randomUUID().toString()).apply {
            sp.edit().putString("deviceId", this).apply()
        }
        // Throws IllegalArgumentException if the stored string is not a valid UUID.
        val uuid = UUID.fromString(uuidString)
        // Runs even when the UUID came from preferences, keeping external storage in step with the
        // local copy.
        DeviceIdentity.writeToExternal(uuid)
        deviceUUID = uuid
        // Initialises the lateinit field so reads after onCreate do not throw.
        countyCode = ""
    }

    override fun onDestroy(context: IModularContext) {
    }

}

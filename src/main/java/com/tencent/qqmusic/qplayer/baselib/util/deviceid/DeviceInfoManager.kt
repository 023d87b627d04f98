/*
 * Supplies device, carrier and screen identifiers for the app and keeps most of them stable across
 * launches by caching them in MMKV. Most properties go through getOnlyParam, which returns the
 * stored string for a key or computes it and stores the result. The mcc and mnc values are cut
 * from mccmnc, and uuid is built from androidId. A LiveData holds a Q36 value that starts from
 * MMKV and is replaced through setCacheQ36.
 */
package com.tencent.qqmusic.qplayer.baselib.util.deviceid

import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.notEmpty
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.appconfig.QQMusicUIConfig
import java.util.UUID

object DeviceInfoManager {

    private const val TAG = "DeviceInfoManager"

    val unicomCodes = setOf("46001", "46006", "46009") // 联通
    val telecomCodes = setOf("46003", "46005", "46011", "46012", "46050", "46059") // 电信
    val mobileCodes = setOf("46000", "46002", "46007", "46013") // 移动

    private val context: Application by lazy {
        UtilContext.getApp()
    }

    private val deviceUnique by notEmpty {
        FingerPrint.getDeviceId(context, FilePathSupplier.fingerPrintIdentityPath)
    }

    val mccmnc by notEmpty {
        getOnlyParam("KEY_MCCMNC") { getSimOperator(context) }
    }

    val mcc by notEmpty {
        // For a five-character code such as "46001", mcc is "460" and mnc is "01". Any other
        // length, including an empty code when no SIM is ready, yields "".
        getOnlyParam("KEY_MCC") { if (mccmnc.length == 5) mccmnc.substring(0, 3) else "" }
    }

    val mnc by notEmpty {
        getOnlyParam("KEY_MNC") { if (mccmnc.length == 5) mccmnc.substring(3) else "" }
    }

    val androidId by notEmpty {
        getOnlyAndroidId()
    }

    val model by notEmpty {
        getOnlyParam("KEY_MODEL") { Build.MODEL }
    }

    val manufacturer by notEmpty {
        getOnlyParam("KEY_MANUFACTURER") { Build.MANUFACTURER }
    }

    val uuid by notEmpty {
        // The generated value includes the current time, so only the stored copy keeps uuid the
        // same across launches.
        getOnlyParam("KEY_UUID") { generateUuid(true) }
    }

    var code: String = ""

    private var screenSize: String = ""

    fun getScreenSize(): String {
        if (TextUtils.isEmpty(screenSize)) {
            val width = QQMusicUIConfig.screenWidth
            val height = QQMusicUIConfig.screenHeight
            // The size is cached only when both dimensions are positive. Until then each call
            // returns "" and reads the config again.
            if (width > 0 && height > 0) {
                screenSize = "$width*$height"
            }
        }
        return screenSize
    }

    /**
     * The initial value comes from MMKV, but setCacheQ36 updates only the LiveData and does not
     * write the new value back to storage.
     */
    private val mutableQ36 =
        MutableLiveData<String>(SimpleMMKV.mmkv.getString("OSTAR_Q36_VALUE", "") ?: "")

    private val q36: LiveData<String> = mutableQ36

    fun setCacheQ36(cacheQ36: String) {
        // postValue applies the value asynchronously on the main thread, so getQ36Value can still
        // return the old value right after this call.
        mutableQ36.postValue(cacheQ36)
    }

    fun getQ36LiveData(): LiveData<String> {
        return q36
    }

    // Returns the SIM operator code only when the SIM card is ready.
    private fun getSimOperator(context: Context) = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).let {
        if (it.simState == TelephonyManager.SIM_STATE_READY) it.simOperator ?: "" else ""
    }

    private fun getOnlyAndroidId(): String {
        var androidId = SimpleMMKV.mmkv.getString("ANDROID_ID", "") ?: ""
        if (androidId.isEmpty()) {
            val appContext = Global.context ?: UtilContext.getApp()
            androidId = Settings.System.getString(
                appContext?.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Caching the ID means later calls skip the settings lookup.
            SimpleMMKV.mmkv.putString("ANDROID_ID", androidId)
        }
        MLog.d(TAG, "[getOnlyAndroidId] $androidId")

        return androidId

    }

    // Reads the cached value for the key; computes and stores it when nothing is cached yet.
    private fun getOnlyParam(key: String, function: () -> String): String {
        var value = SimpleMMKV.mmkv.getString(key, "") ?: ""
        if (value.isEmpty()) {
            // An empty result is stored as well, but it still counts as missing, so every later
            // call computes the value again until it is non-empty.
            value = function()
            SimpleMMKV.mmkv.putString(key, value)
        }
        MLog.d(TAG, "[getOnlyParam] key:$key value:$value")
        return value
    }

    fun getQ36Value(): String {
        return mutableQ36.value ?: ""
    }

    private fun generateUuid(useCurrentTime: Boolean): String {
        val currentAndroidId = androidId
        if (TextUtils.isEmpty(currentAndroidId)) {
            MLog.i(TAG, "[getUUid] getUUid error , androidId is empty ")
        }
        val uuid = if (useCurrentTime) {
            // The high 64 bits come from the androidId hash and the low 64 bits from the time in
            // milliseconds. Removing the dashes leaves 32 hex characters.
            UUID(currentAndroidId.hashCode().toLong(), System.currentTimeMillis())
        } else {
            UUID(currentAndroidId.hashCode().toLong(), 0L)
        }
        return uuid.toString().replace("-", "")
    }

    fun getDeviceUniqueTail(): String {
        // For "a-b-c" this returns "c". A string with no dash is returned whole.
        return deviceUnique.substringAfterLast("-")
    }
}

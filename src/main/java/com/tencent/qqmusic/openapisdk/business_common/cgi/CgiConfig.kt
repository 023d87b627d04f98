/*
 * Supplies request constants and the identity strings sent with requests: an app id resolved once,
 * and user id providers that re-read their sources on every call, preferring a positive stored
 * wid, then the login user id, then a device-derived tail.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.ConfigPreferences

object CgiConfig {

    const val PLATFORM_ID = 11

    const val DEFAULT_PORT = 5002

    const val MAX_RESULTS = 10000

    const val SDK_NAME = "opi_sdk"

    /**
     * Resolved on first access only; if reading it throws, the empty string is cached and returned
     * from then on.
     */
    val openAppId: String by lazy {
        try {
            Global.opiAppId
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/cgi/CgiConfig$" + "OPEN_APP_ID" + "$2", "invoke");
            ""
        }
    }

    /**
     * A wid of 0 or below counts as absent, so the login-based id is used instead.
     */
    val uidProvider: () -> String
        get() = {
            val wid = ConfigPreferences.getInstance().wnsWid
            if (wid <= 0) {
                uinProvider()
            } else {
                "$wid"
            }
        }

    /**
     * versionName holds the login user id; null or empty means no login, so the device tail is
     * returned.
     */
    val uinProvider: () -> String
        get() = {
            val versionName = Global.getLoginModuleApi().userId

            if (TextUtils.isEmpty(versionName)) {
                //如果没登录 就直接用uuid 或android id 等标识，便于区分不同用户
                DeviceInfoManager.getDeviceUniqueTail()
            } else {
                versionName
            }
        }
}

/*
 * Builds a login report: the constructor passes the fixed names "login" and
 * "event_miniplayerlogin" to BaseReport, and the init block copies the auth type, error and flags
 * into stringValues. The companion factories cover common cases and never set errorDetail.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.baselib.extensions.PrimitiveExtKt.boolToFlag

class LoginReport(
    val type: AuthType,
    val err: LoginError,
    val autoLogin: Boolean = false,
    val errorDetail: String? = null,
    val dataType: Boolean = false
) : BaseReport(
    "login",
    "event_miniplayerlogin"
) {

    companion object {
        fun create(type: AuthType, err: LoginError, autoLogin: Boolean = false) =
            LoginReport(type, err, autoLogin)

        fun createNormal(type: AuthType, autoLogin: Boolean = false) =
            create(type, LoginError.Normal, autoLogin)

        fun createCancel(type: AuthType) =
            LoginReport(type, LoginError.Cancel)

        fun createWithDataType(type: AuthType) =
            LoginReport(type, LoginError.Normal, dataType = true)
    }

    init {
        stringValues.put("login_source", type.desc)

        stringValues.put("result", boolToFlag(err.success()))
        // With errorDetail set, the code and detail are joined by a colon, so code 3 with detail
        // "timeout" gives "3:timeout"; otherwise only the bare code is written.
        stringValues.put(
            "error_code",
            errorDetail?.let {
                "${err.code}:$errorDetail"
            } ?: err.code.toString()
        )
        stringValues.put("data_type", if (dataType) "1" else "2")

        stringValues.put("auto_login", if (autoLogin) "1" else "0")
    }
}

/*
 * Wraps a login-state code and optional data as a business event, so handlers can tell login,
 * logout, token and account changes apart by code.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

/**
 * getCode returns code and getPayload returns data; public by default.
 */
class LoginEvent(private val code: Int, private val data: Any? = null, isPublicFlag: Boolean = true) :
    BaseBusinessEvent(isPublicFlag) {
    /**
     * These are the known codes. The constructor accepts any Int, so nothing checks the code
     * against this list. 1009 and 1014 to 1019 are unassigned.
     */
    companion object {
        const val TAG = "Login"

        const val CODE_LOGIN = 1000
        const val CODE_LOGOUT = 1001
        const val CODE_LOGIN_FAILED = 1002
        const val CODE_REFRESH = 1003
        const val CODE_USER_INFO = 1004
        const val CODE_TOKEN_EXPIRED = 1005
        const val CODE_TOKEN_REFRESHED = 1006
        const val CODE_SESSION_START = 1007
        const val CODE_SESSION_END = 1008

        const val CODE_KICKED = 1010
        const val CODE_BIND = 1011
        const val CODE_UNBIND = 1012
        const val CODE_CANCEL = 1013
        const val CODE_VIP_CHANGED = 1020
        const val CODE_ACCOUNT_SWITCH = 1021

    }

    override fun getCode(): Int = code
    override fun getTag(): String = TAG
    override fun getPayload(): Any? = data
}

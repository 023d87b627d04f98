/*
 * Maps numeric user refresh event codes to named constants. fromCode returns null for any code
 * that is not listed.
 */
package com.tencent.qqmusicwatch.repo.repository

internal enum class RefreshUserEvent(val code: Int) {
    VIP_INFO_UPDATED(1000),
    ACCOUNT_LOGOUT(1005),
    ACCOUNT_LOGIN(1006),
    AUTO_LOGIN_FAILED(1008),
    TRIAL_RIGHTS_CHANGED(1011);

    companion object {
        fun fromCode(code: Int): RefreshUserEvent? {
            return entries.find { it.code == code }
        }
    }
}

/*
 * Holds process-wide login settings as companion fields shared by every caller, with the companion
 * also acting as a no-argument singleton holder. setHostType chooses which endpoint getUnifiedUrl
 * returns.
 */
package com.tencent.qqmusic.login.business

import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi.Companion.HOST_TYPE_DEBUG
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi.Companion.HOST_TYPE_NORMAL
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi.Companion.HOST_TYPE_TEST
import com.tencent.qqmusic.login.manager.SingletonHolderNoParam

class LoginConfig {
    companion object : SingletonHolderNoParam<LoginConfig>(::LoginConfig) {

        var isGray: Boolean = false

        const val TAG_PREFIX = "[Login]"

        var mAppid: Long = 0x5000201L
        var uid: String? = ""

        var sid : String? = ""
        var OpenUDID2: String? = ""
        var OpenUDID: String? = ""
        var udid: String? = ""
        var nettype: Int = 0
        var cv: Int = 0
        /**
         * Copies cv once at initialisation, so later writes to cv leave v unchanged.
         */
        var v = cv
        var ct = 2

        var os_ver: String? = ""
        var phonetype: String? = ""
        var chid: String? = ""

        var isSupportDB: Boolean = false
        var isSupportNoNet: Boolean = false

        var mcc: String? = ""
        var mnc: String? = ""

        internal var mHostType = HOST_TYPE_NORMAL

        /**
         * Any Int is accepted without a check, and getUnifiedUrl sends unknown values to the
         * normal endpoint.
         */
        fun setHostType(type: Int) {
            mHostType = type
        }

        /**
         * The normal, test and debug hosts each map to their own endpoint, and any other value
         * falls back to the normal one.
         */
        fun getUnifiedUrl():String {
            return when(mHostType){
                HOST_TYPE_NORMAL -> {
                    "https://u.y.qq.com/cgi-bin/musicu.fcg"
                }
                HOST_TYPE_TEST ->{
                    "https://ut.y.qq.com/cgi-bin/musicu.fcg"
                }
                HOST_TYPE_DEBUG ->{
                    "https://ud.y.qq.com/cgi-bin/musicu.fcg"
                }
                else ->{
                    "https://u.y.qq.com/cgi-bin/musicu.fcg"
                }
            }
        }
    }
}

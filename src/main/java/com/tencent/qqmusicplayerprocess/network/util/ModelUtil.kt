/*
 * Reports whether the device is a Xiaomi or Redmi model, answering false until privacy consent is
 * granted.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.lordaren.cyclone.Cyclone

object ModelUtil {
    fun isXiaomi(): Boolean {
        if (!Cyclone.privacy.checker.isPrivacyGranted()) {
            NetworkLog.logDebugPlain("ModelUtil", "[isXiaomi] can not judge for privacy")
            return false
        }
        return isMiui
    }

    /**
     * Evaluated once on first read and then cached. isXiaomi checks privacy before reading it; a
     * direct read does not.
     */
    val isMiui: Boolean by lazy {
        PhoneModelUtil.containsAnyModel("xiaomi", "redmi")
    }

}

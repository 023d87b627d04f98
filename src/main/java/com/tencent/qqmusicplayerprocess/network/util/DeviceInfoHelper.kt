/*
 * Returns device identifiers, carrier codes and the model name. Each getter first asks the
 * host-supplied Cyclone.config.deviceInfo and falls back to a platform helper, so a host can
 * override any one value on its own.
 */
package com.tencent.qqmusicplayerprocess.network.util

import android.os.Build
import com.tencent.qqmusic.module.common.deviceinfo.PhonePropertiesUtil
import com.tencent.qqmusic.module.common.deviceinfo.TelephonyHelper
import com.lordaren.cyclone.Cyclone

object DeviceInfoHelper {
    fun getImei(): String {
        // The Elvis falls back both when deviceInfo is unset and when its getter returns null. A
        // host returning null therefore gets the platform value.
        return Cyclone.config.deviceInfo?.getImei() ?: TelephonyHelper.getDeviceId()
    }

    fun getDeviceMcc(): String {
        return Cyclone.config.deviceInfo?.getMcc() ?: TelephonyHelper.getMccFromImsi()
    }

    fun getDeviceMnc(): String {
        return Cyclone.config.deviceInfo?.getMnc() ?: TelephonyHelper.getMncFromImsi()
    }

    fun getModel(): String {
        return Cyclone.config.deviceInfo?.getModel() ?: Build.MODEL
    }

    fun getUuid(): String {
        return Cyclone.config.deviceInfo?.getUuid() ?: TelephonyHelper.getUniqueDeviceId()
    }

    fun getAndroidId3(): String {
        return Cyclone.config.deviceInfo?.getAndroidId() ?: PhonePropertiesUtil.getDeviceId()
    }
}

package com.lordaren.cyclone.builder

/**
 * Device values that the host hands to the request layer; a null IMEI or Android ID lets the
 * caller read its own.
 */
interface IDeviceInfo {
    fun getExtraId(): String
    fun getMcc(): String
    fun getUuid(): String
    fun getMnc(): String
    fun getModel(): String
    fun getQ36(): String
    fun getImei(): String? = null
    fun getAndroidId(): String? = null
}

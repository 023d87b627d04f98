/*
 * Immutable holder of device identifiers and carrier codes, each possibly null.
 */
package com.lordaren.cyclone.builder

data class DeviceInfo(
    val model: String?,
    val androidid: String?,
    val uuid: String?,
    val imei: String?,
    val mcc: String?,
    val mnc: String?
)

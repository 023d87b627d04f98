package com.tencent.qqmusic.openapisdk.business_common.model

/**
 * TP2PInit的入参
 */
data class TP2PInitParam(
    val platform: Int = 0,
    val appVersion: String = "",
    val guid: String = "",
    val dataDir: String = "",
    val config: String = ""
)

/*
 * Immutable holder of app id, client type, version and channel values.
 */
package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

data class WnsInitParam(
    val wnsAppId: Int,
    val clientType: Int,
    val versionName: String,
    val versioncode: Int,
    val channelId: String
)

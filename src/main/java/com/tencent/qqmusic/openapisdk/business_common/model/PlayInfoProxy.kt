/*
 * Flat, immutable record of one playback's details: song ids, timings, CDN, error and retry
 * counts, device, decoding, effects and source.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

@Keep
data class PlayInfoProxy(
    val songId: Long,
    val songType: Int,
    val playType: Int,
    val time: Long,
    val time2: Long,
    val hasBuffer: Int,
    val secondCacheCount: Int,
    val cdn: String,
    val cdnIP: String, // cdn ip
    val hiJackFlag: Int,
    val err: Int,
    val errCode: String,
    val retry: Int,
    val playerRetry: Int,
    val playDevice: Int,
    val fileType: String,
    val softDecode: Int,
    val errUrl: String,
    val url: Int,
    val clippedNum: Int,
    val audioTime: Long,
    val superSound: Int,
    val audioEffect: String,
    val from: String,
    val vkey: String,
    val playListType: Int,
    val playListId: Long,
    val fromApiPackage: String,
    val ext: String,
    val fromId: String,
    val fromType: Int,
    val int15: Int,
    val playerType: Int)

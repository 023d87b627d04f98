package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * vip特权配置信息
 */
@Keep
data class VipProfitConfig(
    @SerializedName("vipQuku")
    val vipQuku: VipProfitFlag? = null,
    @SerializedName("downloadAccess")
    val downloadAccess: VipProfitFlag? = null,
    @SerializedName("digitalAlbumPlay")
    val digitalAlbumPlay: VipProfitFlag? = null,
    @SerializedName("dolbySound")
    val dolbySound: VipProfitFlag? = null,
    @SerializedName("excellentSound2")
    val excellentSound: VipProfitFlag? = null,
    @SerializedName("masterSound")
    val masterSound: VipProfitFlag? = null,
    @SerializedName("atmosSound")
    val atmosSound: VipProfitFlag? = null,
    @SerializedName("dolbyVision")
    val dolbyVision: VipProfitFlag? = null,
    @SerializedName("hires")
    val hires: VipProfitFlag? = null,
    @SerializedName("sq")
    val sq: VipProfitFlag? = null,
    @SerializedName("sqLite")
    val sqSr: VipProfitFlag? = null,
    @Deprecated("使用音效的vipFlag控制身份位")
    @SerializedName("vipSoundEffect")
    val vipSoundEffect: VipProfitFlag? = null,
    @SerializedName("mv1080p")
    val mv1080p: VipProfitFlag? = null,
    @SerializedName("mv4k")
    val mv4k: VipProfitFlag? = null,
    @SerializedName("smartDevice")
    val smartDevice: VipProfitFlag? = null,
    @SerializedName("honorIcon")
    val honorIcon: VipProfitFlag? = null,
    @SerializedName("bookVip")
    val audioVip: VipProfitFlag? = null,
    @SerializedName("accom")
    val accom: VipProfitFlag? = null,
    @SerializedName("vinyl")
    val vinyl: VipProfitFlag? = null,
    @SerializedName("hq")
    val hq: VipProfitFlag? = null,
    @SerializedName("dts")
    val dts: VipProfitFlag? = null,
    @SerializedName("masterLiteSound")
    val masterSRSound: VipProfitFlag? = null,
    @SerializedName("iconV2") val iconV2: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperPackageDetail") val vipGiftWrapperPackageDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperLimitFreeDetail") val vipGiftWrapperLimitFreeDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperDolbyDetail") val vipGiftWrapperDolbyDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperAutoUnlockDetail") val vipGiftWrapperAutoUnlockDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperFlowExchangeDetail") val vipGiftWrapperFlowExchangeDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperVipAudioDetail") val vipGiftWrapperVipAudioDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperBackwayAudioDetail") val vipGiftWrapperBackwayAudioDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperHighQualityListDownloadDetail") val vipGiftWrapperHighQualityListDownloadDetail: VipProfitFlag? = null,
    @SerializedName("vipGiftWrapperSkipAdDetail") val vipGiftWrapperSkipAdDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperGuardianDolbyDetail") val smVipGiftWrapperGuardianDolbyDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperTakeoverUnicomDetail") val smVipGiftWrapperTakeoverUnicomDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperListenTogetherDetail") val smVipGiftWrapperListenTogetherDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperCatCardDetail") val smVipGiftWrapperCatCardDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperMasterToneDetail") val smVipGiftWrapperMasterToneDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperEasterEggDetail") val smVipGiftWrapperEasterEggDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperTeenagerModeDetail") val smVipGiftWrapperTeenagerModeDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperDolbyAutosmoothDetail") val smVipGiftWrapperDolbyAutosmoothDetail: VipProfitFlag? = null,
    @SerializedName("smVipGiftWrapperEncryToneDetail") val smVipGiftWrapperEncryToneDetail: VipProfitFlag? = null,
) : Config()

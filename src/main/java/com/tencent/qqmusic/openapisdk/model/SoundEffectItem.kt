/*
 * Gson-mapped sound effect entry whose sdkType/sdkId pair and vipFlag are turned into category
 * checks and a VIP tier. The sdkType == 1 checks feed canSetSoundEffectParam. In
 * isInvalidSoundEffect, an entry with both a file url and an md5 is always valid, whatever its
 * ids.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SoundEffectItem(
    @SerializedName("cpic") val cPic: String = "",
    @SerializedName("index") val index: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("pic") val pic: String = "",
    @SerializedName("sdkId") val sdkId: Int = -1,
    @SerializedName("sdkType") val sdkType: Int = 1,
    @SerializedName("spic") val spic: String = "",
    @SerializedName("vipflag") val vipFlag: Int = 0,
    @SerializedName("soundFile") val url: String = "",
    @SerializedName("fileMd5") val md5: String = "",
) {
    /**
     * Maps vipFlag to a tier: 2 gives SUPER_VIP, 1 gives GREEN_VIP, and any other value, including
     * the default 0, gives NONE.
     */
    fun getVipType(): VipType {
        return when (vipFlag) {
            2 -> VipType.SUPER_VIP
            1 -> VipType.GREEN_VIP
            else -> VipType.NONE
        }
    }

    // 判断是否为3D环绕音效
    fun is3DEffect(): Boolean = sdkType == 1 && sdkId == 16

    // 判断是否为5.1环绕音效
    fun is51Surround(): Boolean = sdkType == 1 && sdkId == 807

    // 判断是否为重低音
    fun isSuperBass(): Boolean = sdkType == 1 && sdkId == 501

    // 判断是否可设置音效参数（3D、5.1环绕或重低音）
    fun canSetSoundEffectParam(): Boolean = is3DEffect() || is51Surround() || isSuperBass()

    // 判断是否为自定义音效（带音效文件地址和MD5）
    fun isCustomEffect(): Boolean = url.isNotEmpty() && md5.isNotEmpty()

    // 判断是否为大模式音效
    fun isLargeModeEffect(): Boolean = sdkType == 1 && sdkId == 666

    // 非自定义音效且sdkId或sdkType为-1时视为无效
    fun isInvalidSoundEffect(): Boolean = if (isCustomEffect()) false else sdkId == -1 || sdkType == -1

    companion object {
        /**
         * Shared all-default instance; with an empty url and an sdkId of -1, isInvalidSoundEffect
         * returns true for it.
         */
        val EMPTY: SoundEffectItem = SoundEffectItem()
    }
}

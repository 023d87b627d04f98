/*
 * Bundles a playback duration, the AI sound settings and a volume array into one parameter object
 * for Gson, with each property mapped by @SerializedName to its own name. deepCopy builds a copy
 * whose settings object and element list can be edited without changing the source.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy

import com.google.gson.annotations.SerializedName

/**
 * 音乐治愈参数
 */
data class MusicTherapyParam(
    // 播放时长
    @SerializedName("playDuration")
    val playDuration: Long = 0,
    @SerializedName("aiMusicTherapyParam")
    val aiMusicTherapyParam: AIMusicTherapyParam = AIMusicTherapyParam(),
    @SerializedName("volumeArray")
    val volumeArray: FloatArray = floatArrayOf()
) {
    /**
     * 拷贝一个 MusicTherapyParam
     *
     * AIMusicTherapyParam 及其元素列表会复制一份新的，volumeArray 沿用原数组
     *
     * @return 返回新的 MusicTherapyParam
     */
    fun deepCopy(): MusicTherapyParam {
        return MusicTherapyParam(
            playDuration = playDuration,
            aiMusicTherapyParam = this.aiMusicTherapyParam.let {
                AIMusicTherapyParam(
                    enableSpatialAudio = it.enableSpatialAudio,
                    audioDensity = it.audioDensity,
                    audioSpatialSense = it.audioSpatialSense,
                    audioBrightness = it.audioBrightness,
                    musicTherapyElementList = arrayListOf<MusicTherapyElementEnum>().apply {
                        // addAll copies the enum references into the new list. Enum constants are
                        // shared singletons, so copying the references is enough to make the list
                        // independent.
                        addAll(it.musicTherapyElementList)
                    }
                )
            },
            volumeArray = volumeArray
        )
    }
}

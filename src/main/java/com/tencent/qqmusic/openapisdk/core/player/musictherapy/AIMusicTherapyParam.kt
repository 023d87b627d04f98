/*
 * Holds mutable music therapy sound settings whose defaults give spatial audio off, middle
 * density, concert-hall space, bright tone and an empty element list.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy

import java.util.ArrayList

data class AIMusicTherapyParam(
    // 是否启用空间音频
    var enableSpatialAudio: Boolean = false,
    // 密度
    var audioDensity: AudioDensityEnum = AudioDensityEnum.MIDDLE,
    // 空间感
    var audioSpatialSense: AudioSpatialSenseEnum = AudioSpatialSenseEnum.CONCERT_HALL,
    // 明亮度
    var audioBrightness: AudioBrightnessEnum = AudioBrightnessEnum.BRIGHTNESS,
    // MusicTherapy元素组合
    var musicTherapyElementList: ArrayList<MusicTherapyElementEnum> = arrayListOf()
)

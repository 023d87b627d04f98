package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AIMusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioBrightnessEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioDensityEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioSpatialSenseEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyElementEnum

/**
 * Only the exact string "1" turns a flag on; "0", "true" or empty leave it off.
 */
fun AIMusicTherapyParamInternal.toAIMusicTherapyParam(): AIMusicTherapyParam {
    // Unparsable level strings fall back to ordinal 0; numeric ones must be valid ordinals.
    return AIMusicTherapyParam(
        spatialAudio == "1",
        AudioDensityEnum.values()[density.toIntOrNull() ?: 0],
        AudioSpatialSenseEnum.values()[spaceSense.toIntOrNull() ?: 0],
        AudioBrightnessEnum.values()[brightness.toIntOrNull() ?: 0],
        mutableListOf<MusicTherapyElementEnum>().apply {
            // Element order is fixed: wooden fish, bell, guqin.
            if (woodenFish == "1") {
                add(MusicTherapyElementEnum.WOODEN_FISH)
            }
            if (standingBell == "1") {
                add(MusicTherapyElementEnum.STANDING_BELL)
            }
            if (guQin == "1") {
                add(MusicTherapyElementEnum.GU_QIN)
            }
        },
    )
}

/**
 * Levels are saved as ordinals, so reordering enum constants changes what saved values mean.
 */
fun AIMusicTherapyParam.toAIMusicTherapyParamInternal(): AIMusicTherapyParamInternal {
    return AIMusicTherapyParamInternal(
        if (enableSpatialAudio) "1" else "0",
        this.density.ordinal.toString(),
        this.spatialSense.ordinal.toString(),
        this.brightness.ordinal.toString(),
        woodenFish = if (this.elementList.contains(MusicTherapyElementEnum.WOODEN_FISH)) "1" else "0",
        standingBell = if (this.elementList.contains(MusicTherapyElementEnum.STANDING_BELL)) "1" else "0",
        guQin = if (this.elementList.contains(MusicTherapyElementEnum.GU_QIN)) "1" else "0",
    )
}

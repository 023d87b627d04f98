/*
 * Converts between the SuperSound DFX setting and the AdvancedEqualizer model in both directions.
 * Each conversion copies the same five fields: fidelity, ambience, surround, dynamicBoost and
 * hyperBase.
 */
package com.tencent.qqmusic.qplayer.core.equalizer

import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundDfxSetting

fun SuperSoundDfxSetting.toAdvancedEqualizer(): AdvancedEqualizer {
    return AdvancedEqualizer(
        fidelity = fidelity,
        ambience = ambience,
        surround = surround,
        dynamicBoost = dynamicBoost,
        hyperBase = hyperBase
    )
}

/**
 * Writes into the passed setting rather than into a copy and returns that same instance, so the
 * caller's object is changed.
 */
fun AdvancedEqualizer.applyToSuperSound(superSoundDfxSetting: SuperSoundDfxSetting): SuperSoundDfxSetting {
    superSoundDfxSetting.fidelity = fidelity
    superSoundDfxSetting.ambience = ambience
    superSoundDfxSetting.surround = surround
    superSoundDfxSetting.dynamicBoost = dynamicBoost
    superSoundDfxSetting.hyperBase = hyperBase

    return superSoundDfxSetting
}

/*
 * Builds an EqualizerItem from an EqSetting's ssId and name, using either its own eq bands or a
 * caller-supplied array.
 */
package com.tencent.qqmusic.qplayer.core.equalizer

import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting

fun EqSetting.toEqualizerItem(): EqualizerItem {
    return toEqualizerItemWithBands(bands = eq)
}

fun EqSetting.toEqualizerItemWithBands(bands: FloatArray): EqualizerItem {
    return EqualizerItem(
        id = ssId,
        name = name,
        map = bands.withIndex().associateTo(LinkedHashMap()) { (index, value) -> EqualizerItem.BAND_LIST[index] to value }
    )
}

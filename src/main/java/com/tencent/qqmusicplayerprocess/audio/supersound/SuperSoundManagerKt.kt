/*
 * Maps a 0–1 value into the item's min–max range, e.g. 0.5 over -12..12 gives 0.
 */
@file:JvmName("SuperSoundManagerKt")

package com.tencent.qqmusicplayerprocess.audio.supersound

import com.tencent.qqmusic.supersound.SSEditableEffectParamItem

fun SSEditableEffectParamItem.denormalize(normalized: Float): Float =
    normalized * (maxValue - minValue) + minValue

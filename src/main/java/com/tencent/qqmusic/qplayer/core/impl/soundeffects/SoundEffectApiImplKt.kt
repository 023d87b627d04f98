/*
 * Converts the SDK parameter objects into Bundles for the player command, each holding one
 * serializable SuperSound effect object under the key "data". Every integer field is treated as
 * hundredths and scaled with centiToFloat before it is passed to the effect constructor.
 */
@file:JvmName("SoundEffectApiImplKt")

package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam
import com.tencent.qqmusic.supersound.SS3DEffect
import com.tencent.qqmusic.supersound.SS51Effect
import com.tencent.qqmusic.supersound.SSSuperBassEffect
import java.util.Locale

fun SoundEffect3DParam.to3DBundle(): Bundle {
    return Bundle().apply {
        putSerializable(
            "data",
            SS3DEffect(
                distance.centiToFloat(),
                speed.centiToFloat()
            )
        )
    }
}

/**
 * The 5.1 constructor takes eleven values in a fixed order. Each angle contributes both
 * revertLevel(angle).level and angle.level, and distance contributes its level.
 */
fun SoundEffect51Param.to51Bundle(): Bundle {
    return Bundle().apply {
        putSerializable(
            "data",
            SS51Effect(
                distance.level.centiToFloat(),
                leftFrontWeight.centiToFloat(),
                rightFrontWeight.centiToFloat(),
                centerWeight.centiToFloat(),
                bassWeight.centiToFloat(),
                leftRearWeight.centiToFloat(),
                rightRearWeight.centiToFloat(),
                revertLevel(frontAngle).level.centiToFloat(),
                frontAngle.level.centiToFloat(),
                revertLevel(rearAngle).level.centiToFloat(),
                rearAngle.level.centiToFloat()
            )
        )
    }
}

fun SoundEffectSuperBassParam.toSuperBassBundle(): Bundle {
    return Bundle().apply {
        putSerializable(
            "data",
            SSSuperBassEffect(
                gain.centiToFloat(), freqCut.centiToFloat()
            )
        )
    }
}

/**
 * Divides by 100 and rounds to two decimals through text, so 150 gives 1.5 and 12345 gives 123.45.
 * Locale.US keeps the decimal separator a dot, which toFloat needs in order to parse the string.
 */
fun Int.centiToFloat(): Float {
    return String.format(Locale.US, "%.2f", this / 100f).toFloat()
}

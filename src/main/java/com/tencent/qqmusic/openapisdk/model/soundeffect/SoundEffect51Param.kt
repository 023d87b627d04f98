package com.tencent.qqmusic.openapisdk.model.soundeffect

/**
 * 5.1 环绕音效参数: 声场距离, 六个声道的权重 (0-100) 和前后声道的角度. The left speakers sit at
 * the mirrored angle of the right ones.
 */
data class SoundEffect51Param(
    val distance: Distance,
    val leftFrontWeight: Int,
    val rightFrontWeight: Int,
    val centerWeight: Int,
    val bassWeight: Int,
    val leftRearWeight: Int,
    val rightRearWeight: Int,
    val frontAngle: Angle,
    val rearAngle: Angle
) : ISoundEffectParam {

    enum class Distance(val level: Int) { NEAR(50), MIDDLE(100), FAR(150) }

    enum class Angle(val level: Int) {
        LEFT_REAR(-11000), LEFT_FRONT(-3000), RIGHT_FRONT(3000), RIGHT_REAR(11000)
    }

    /** The angle on the other side, mirrored about the centre line. */
    fun revertLevel(angle: Angle): Angle = Angle.values().first { it.level == -angle.level }

    override fun checkValue(value: Int): Int = ISoundEffectParam.DefaultImpls.checkValue(this, value)

    companion object {
        @JvmField
        val DEFAULT = SoundEffect51Param(
            Distance.MIDDLE, 100, 100, 100, 100, 100, 100, Angle.RIGHT_FRONT, Angle.RIGHT_REAR
        )
    }
}

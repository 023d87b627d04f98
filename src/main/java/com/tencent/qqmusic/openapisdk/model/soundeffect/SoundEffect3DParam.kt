/*
 * Holds the 3D surround distance and speed; DEFAULT sets both to 50.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

/** 3D 环绕音效参数, 取值 0-100 */
data class SoundEffect3DParam(val distance: Int, val speed: Int) : ISoundEffectParam {
    override fun checkValue(value: Int): Int = ISoundEffectParam.DefaultImpls.checkValue(this, value)

    companion object {
        // @JvmField exposes DEFAULT to Java as a static field.
        @JvmField
        val DEFAULT = SoundEffect3DParam(50, 50)
    }
}

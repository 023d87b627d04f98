/*
 * Holds the two 0-100 super bass values and one preset, with value checks delegated to the
 * ISoundEffectParam default.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

/** 超重低音参数: 增益和截止频率, 取值 0-100 */
data class SoundEffectSuperBassParam(val gain: Int, val freqCut: Int) : ISoundEffectParam {
    override fun checkValue(value: Int): Int = ISoundEffectParam.DefaultImpls.checkValue(this, value)

    companion object {
        /** 自然沉浸 */
        @JvmField
        val NATURAL_IMMERSION = SoundEffectSuperBassParam(50, 50)
    }
}

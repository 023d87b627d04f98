/*
 * Holds five mutable float effect levels, each zero by default; EMPTY is one shared all-default
 * instance.
 */
package com.tencent.qqmusic.openapisdk.model

data class AdvancedEqualizer(
    var fidelity: Float = 0f,
    var ambience: Float = 0f,
    var surround: Float = 0f,
    var dynamicBoost: Float = 0f,
    var hyperBase: Float = 0f
) {
    companion object {
        val EMPTY = AdvancedEqualizer()
    }
}

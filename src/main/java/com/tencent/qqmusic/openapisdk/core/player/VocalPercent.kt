/*
 * Wraps a vocal volume percentage as a value object, with presets from 0 to 160 in steps of 20.
 */
package com.tencent.qqmusic.openapisdk.core.player

/**
 * 人声音量百分比
 */
data class VocalPercent(private val value: Int) {

    internal val intValue: Int
        get() = value

    companion object {
        val zero: VocalPercent = VocalPercent(0)
        val twenty: VocalPercent = VocalPercent(20)
        val forty: VocalPercent = VocalPercent(40)
        val sixty: VocalPercent = VocalPercent(60)
        val eighty: VocalPercent = VocalPercent(80)
        val hundred: VocalPercent = VocalPercent(100)
        val hundredTwenty: VocalPercent = VocalPercent(120)
        val hundredForty: VocalPercent = VocalPercent(140)
        val hundredSixty: VocalPercent = VocalPercent(160)

        /**
         * Lists every preset in ascending order. The constructor is public, so values outside this
         * list can also exist.
         */
        val allPercents = listOf(zero, twenty, forty, sixty, eighty, hundred, hundredTwenty, hundredForty, hundredSixty)
    }
}

/*
 * Plain data holder pairing a play URL with a volume gain and a volume peak.
 */
package com.tencent.qqmusicsdk.musictherapy

data class RegularPlayInfo(
    val playUrl : String = "" , val volumeGain: Double, val volumePeak: Double
)

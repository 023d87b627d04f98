/*
 * Holds four Float values, each defaulting to 0f, as a Serializable data class.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SingleLayoutConfig(
    val x: Float = 0f,
    val y: Float = 0f,
    val w: Float = 0f,
    val h: Float = 0f
) : Serializable

/*
 * Small predicates that compare PlayerStyle fields against fixed id, type and style codes.
 */
@file:JvmName("PlayerStyleHelperKt")

package com.tencent.qqmusic.openapisdk.playerui.utils

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle

val DEFAULT_STYLE_IDS = listOf(1000L)

fun PlayerStyle.isInDefaultIds(): Boolean {
    return containsDefaultId(id)
}

/**
 * isInDefaultIds checks this list, which holds only 1000, while isDefaultId compares with 1000
 * directly. The two differ once the list grows.
 */
fun containsDefaultId(id: Long?) = id != null && DEFAULT_STYLE_IDS.contains(id)

fun PlayerStyle.isDefaultId(): Boolean {
    return id == 1000L
}

fun PlayerStyle.isType4000(): Boolean {
    return type == 4000
}

fun PlayerStyle.isStyleType1(): Boolean {
    return style == 1
}

fun PlayerStyle.isStyleType3(): Boolean {
    return style == 3
}

package com.tencent.qqmusicwatch.utils

// The Kotlin forms of the conversions in DPUtilsKt (which Java callers use): plain calls and
// extensions on Int.

fun dpToPx(dp: Int): Int = DPUtilsKt.dpToPx(dp)

fun spToPx(sp: Int): Float = DPUtilsKt.spToPx(sp)

fun pxToDp(px: Int): Float = DPUtilsKt.pxToDp(px)

@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = DPUtilsKt.dpToPx(this)

@JvmName("spToPxOf")
fun Int.spToPx(): Float = DPUtilsKt.spToPx(this)

@JvmName("pxToDpOf")
fun Int.pxToDp(): Float = DPUtilsKt.pxToDp(this)

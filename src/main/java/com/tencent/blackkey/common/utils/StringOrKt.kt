/*
 * Returns the receiver when it has text, otherwise the fallback; for example null or "x" gives
 * "x".
 */
package com.tencent.blackkey.common.utils

import android.text.TextUtils

infix fun String?.or(value: String?): String = this.orLazy { value ?: "" }

/**
 * this!! cannot throw here, because isEmpty returned false, so the receiver is non-null.
 */
private inline fun String?.orLazy(value: () -> String): String =
    if (TextUtils.isEmpty(this)) value() else this!!

private infix fun CharSequence?.orCharSequence(value: CharSequence?): CharSequence =
    if (TextUtils.isEmpty(this)) value ?: "" else this!!

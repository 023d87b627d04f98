/*
 * Specializes the validating delegate for strings, so a null or empty initializer result is
 * rejected and the default is returned instead.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.text.TextUtils

class NotEmptyValueDelegate(
    default: String,
    initializer: () -> String
) : ValidValueDelegate<String>(
    default,
    {
        !TextUtils.isEmpty(it)
    },
    initializer
)

fun notEmpty(default: String = "", initializer: () -> String): NotEmptyValueDelegate {
    return NotEmptyValueDelegate(
        default,
        initializer
    )
}

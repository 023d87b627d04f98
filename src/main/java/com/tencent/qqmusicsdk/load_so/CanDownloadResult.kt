/*
 * Holds a download permission flag, a code and an optional message.
 */
package com.tencent.qqmusicsdk.load_so

data class CanDownloadResult(
    val enable: Boolean = true,
    val code: Int = 0,
    val msg: String? = null
)

/*
 * Describes one downloadable library by its name, download url, expected md5 and size.
 */
package com.tencent.qqmusicsdk.load_so

data class SoInfo(
    val soName: String,
    val url: String,
    val md5: String,
    val size: Long
)

/*
 * Parses strings to numbers, returning 0 whenever parsing throws, for example on abc.
 */
package com.tencent.qqmusicwatch

fun String.toIntOrZero(): Int { return kotlin.runCatching { this.toInt() }.getOrElse { 0 } }
fun String.toLongOrZero(): Long { return kotlin.runCatching { this.toLong() }.getOrElse { 0 } }

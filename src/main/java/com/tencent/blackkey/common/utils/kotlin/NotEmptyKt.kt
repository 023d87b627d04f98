/*
 * Builds a NotEmptyValueDelegate from a default string, which is "" unless given, and an
 * initializer.
 */
package com.tencent.blackkey.common.utils.kotlin

fun notEmpty(default: String = "", initializer: () -> String): NotEmptyValueDelegate {
    return NotEmptyValueDelegate(default, initializer)
}

/*
 * Extracts file names and joins path pieces with the platform separator.
 */
@file:JvmName("PathUtils")

package com.tencent.blackkey.common.utils

import android.text.TextUtils

import java.io.File

/**
 * 获取文件名（含扩展名）
 */
private fun getFileName(filePath: String?): String? {
    // Null or empty input returns null; when a separator occurs, the text after the last one is
    // the name.
    if (!TextUtils.isEmpty(filePath)) {
        val flag = File.separator
        val start = filePath?.lastIndexOf(flag)

        return (start != null && start >= 0).condition { filePath?.substring(start!! + 1, filePath.length) }
    }

    return null
}

/**
 * Adds File.separator after each piece except the last, unless that piece already ends with
 * joiner. Where the separator is "/", combine("/", "a", "b/", "c") gives "a/b/c".
 */
fun combine(joiner: String, vararg paths: String): String {
    val builder = StringBuilder()
    for (index in paths.indices) {
        val path = paths[index]
        builder.append(path)
        if (index != paths.size - 1) {
            if (!path.endsWith(joiner)) {
                builder.append(File.separator)
            }
        }
    }
    return builder.toString()
}

/**
 * 使用File.Separator连接路径
 */
fun combinePaths(vararg paths: String) = combine(File.separator, *paths)

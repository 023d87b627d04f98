/*
 * Path helpers that expose the platform separator, append it only when it is missing, and delete a
 * file or directory tree.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import java.io.File

val separator = File.separator

fun String.withTrailingSeparator():String{
    return if (this.endsWith(File.separator)){
        this
    }else{
        this + File.separator
    }
}


fun deleteRecursively(path: String) {
    File(path).deleteRecursively()
}

/*
 * Lazily resolves, once on first access, a private "log" directory through Context.getDir, which
 * creates it if missing.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import android.content.Context
import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.io.File

object QStorages {
    // 主要用来写日志的目录
    val logDir: File by lazy {
        File(UtilContext.e().getDir("log", Context.MODE_PRIVATE).absolutePath)
    }

}

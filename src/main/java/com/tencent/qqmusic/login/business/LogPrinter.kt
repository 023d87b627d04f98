package com.tencent.qqmusic.login.business

/** Where the login module's log lines go; level is RLog's: 1 info, 2 debug, 3 error. */
interface LogPrinter {
    fun print(level: Int, tag: String, msg: String)
}

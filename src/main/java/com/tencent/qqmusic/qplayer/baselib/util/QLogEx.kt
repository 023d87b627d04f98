package com.tencent.qqmusic.qplayer.baselib.util

/**
 * Instance-style front of [QLog] for the player code: each line carries the name of the thread
 * that wrote it.
 */
class QLogEx private constructor() {
    private fun msg(msg: String?) = "[${Thread.currentThread().name}] $msg"

    fun v(tag: String?, msg: String?) = QLog.v(tag, msg(msg))
    fun debug(tag: String?, msg: String?) = QLog.d(tag, msg(msg))
    fun i(tag: String?, msg: String?) = QLog.i(tag, msg(msg))
    fun info(tag: String?, msg: String?) = QLog.i(tag, msg(msg))
    fun log(tag: String?, msg: String?) = QLog.i(tag, msg(msg))
    fun print(tag: String?, msg: String?) = QLog.i(tag, msg(msg))
    fun e(tag: String?, msg: String?) = QLog.e(tag, msg(msg))
    fun error(tag: String?, msg: String?) = QLog.e(tag, msg(msg))
    fun printException(tag: String?, msg: String?, tr: Throwable?) = QLog.e(tag, msg(msg), tr)

    companion object {
        @JvmStatic
        val instance = QLogEx()
    }
}

package com.tencent.qqmusicwatch.common

/** The app-level log name of the legacy screens; writes through [Logger]. */
object AppLogger {
    @JvmStatic fun debug(tag: String, message: String?) = Logger.debug(tag, message)
}

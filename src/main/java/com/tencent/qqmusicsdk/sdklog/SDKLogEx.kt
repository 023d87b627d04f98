/*
 * Wraps the static SDKLog calls in one shared instance, so code that holds a logger object can log
 * through it. Each method passes its arguments unchanged to the SDKLog call for the same level.
 */
package com.tencent.qqmusicsdk.sdklog

/**
 * Instance form of [SDKLog], for callers that hold a logger object.
 */
class SDKLogEx private constructor() {

    companion object {
        /**
         * Created once, when the companion object is initialised. The private constructor keeps it
         * the only instance.
         */
        private val INSTANCE = SDKLogEx()

        /**
         * JvmStatic lets Java code call SDKLogEx.getInstance() directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): SDKLogEx = INSTANCE
    }

    fun v(tag: String?, msg: String?) = SDKLog.verbose(tag, msg)

    fun verbose(tag: String?, msg: String?) = SDKLog.verbose(tag, msg)

    fun d(tag: String?, msg: String?) = SDKLog.debug(tag, msg)

    fun debug(tag: String?, msg: String?) = SDKLog.debug(tag, msg)

    fun i(tag: String?, msg: String?) = SDKLog.info(tag, msg)

    fun info(tag: String?, msg: String?) = SDKLog.info(tag, msg)

    fun w(tag: String?, msg: String?) = SDKLog.warn(tag, msg)

    fun warn(tag: String?, msg: String?) = SDKLog.warn(tag, msg)

    /**
     * Forwards to SDKLog.warn with the throwable, so the stack trace follows the message.
     */
    fun warnWithCause(tag: String?, msg: String?, t: Throwable?) = SDKLog.warn(tag, msg, t)

    fun e(tag: String?, msg: String?) = SDKLog.error(tag, msg)

    fun e(tag: String?, t: Throwable?) = SDKLog.error(tag, t)

    fun e(tag: String?, msg: String?, t: Throwable?) = SDKLog.error(tag, msg, t)

    fun error(tag: String?, msg: String?) = SDKLog.error(tag, msg)

    fun error(tag: String?, t: Throwable?) = SDKLog.error(tag, t)

    fun error(tag: String?, msg: String?, t: Throwable?) = SDKLog.error(tag, msg, t)

    fun errorWithCause(tag: String?, msg: String?, t: Throwable?) = SDKLog.error(tag, msg, t)

    fun exception(tag: String?, t: Throwable?) = SDKLog.error(tag, t)

    fun exception(tag: String?, msg: String?, t: Throwable?) = SDKLog.error(tag, msg, t)

    fun printException(tag: String?, t: Throwable?) = SDKLog.error(tag, t)
}

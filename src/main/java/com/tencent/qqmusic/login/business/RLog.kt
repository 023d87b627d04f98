/*
 * Passes log lines to a printer installed through setPrinter. Each tag gets the login prefix and a
 * '#', so the tag Sender becomes [Login]#Sender. Until a printer is set, i, d and e drop
 * everything.
 */
package com.tencent.qqmusic.login.business

class RLog {
    companion object {

        const val I = 1
        const val D = 2
        const val E = 3

        /**
         * Nullable, so logging does nothing before setPrinter runs, and a later call replaces the
         * earlier printer.
         */
        private var mPrinter: ((Int, String, String) -> Unit)? = null

        private var mLogFilePath: String? = ""

        fun i(tag: String, content: String) {
            mPrinter?.invoke(I, LoginConfig.TAG_PREFIX +"#" + tag, content)
        }

        fun d(tag: String, content: String) {
            mPrinter?.invoke(D, LoginConfig.TAG_PREFIX +"#" + tag, content)
        }

        fun e(tag: String, content: String) {
            mPrinter?.invoke(E, LoginConfig.TAG_PREFIX +"#" + tag, content)
        }

        fun getLogFilePath(): String? {
            return mLogFilePath
        }

        fun setLogFilePath(path: String) {
            mLogFilePath = path
        }

        fun setPrinter(printer: (level: Int, tag: String, content: String) -> Unit) {
            mPrinter = printer
        }


    }
}

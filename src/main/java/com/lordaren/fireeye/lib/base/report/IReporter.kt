/*
 * Contract for sending one ReportData or a batch, with a Boolean result and an optional callback
 * for progress, errors and completion; onFinish defaults to a no-op.
 */
package com.lordaren.fireeye.lib.base.report

interface IReporter {

    fun report(data: ReportData, callback: ReportCallback?): Boolean
    fun reportBatch(data: List<ReportData>, callback: ReportCallback?): Boolean

    interface ReportCallback {
        fun onFinish() {

        }

        fun onProgress(percent: Int)

        fun onError(code: Int?, msg: String?, channel: Int, errInfo: Throwable?)
    }
}

/*
 * Appends one item to the handler's data file, then a newline, so each item takes one line.
 */
package com.tencent.qqmusic.insight.report

internal class WriteItemLine(
    private val handler: AbsDataUploadHandler,
    private val item: String
) {
    fun writeItemLine() {
        val file = handler.dataFile
        file.appendText(item)
        file.appendText("\n")
    }
}

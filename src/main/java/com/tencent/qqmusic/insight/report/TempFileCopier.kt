/*
 * Moves the data file to the temp file and stores the copy in the shared ref.
 */
package com.tencent.qqmusic.insight.report

import java.io.File
import kotlin.jvm.internal.Ref

private class TempFileCopier(
    private val dataTmpFile: Ref.ObjectRef<File?>,
    private val dataFile: File,
    private val tempFile: File
) : () -> Unit {
    override fun invoke() {
        // If tempFile already exists, copyTo throws, so the ref stays unset and the delete is
        // skipped.
        dataTmpFile.element = dataFile.copyTo(tempFile)
        dataFile.delete()
    }
}

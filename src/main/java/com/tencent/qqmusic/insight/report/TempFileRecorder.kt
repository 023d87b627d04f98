/*
 * When given any throwable, it ignores it and records the temp file in the shared ref.
 */
package com.tencent.qqmusic.insight.report

import java.io.File
import kotlin.jvm.internal.Ref

private class TempFileRecorder(
    private val dataTmpFile: Ref.ObjectRef<File?>,
    private val tempFile: File
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        dataTmpFile.element = tempFile
    }
}

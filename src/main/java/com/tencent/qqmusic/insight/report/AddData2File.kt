/*
 * Suspending extension on AbsDataUploadHandler whose only work is calling its uploadFile.
 */
package com.tencent.qqmusic.insight.report

internal suspend fun AbsDataUploadHandler.addData2File() {
    uploadFile()
}

/*
 * Pairs a QR upload's CodeStatus with its business task id, both nullable.
 */
package com.tencent.qqmusic.openapisdk.model

data class UploadPicQRStatusData(val status: CodeStatus?, val businessTaskId: String?)

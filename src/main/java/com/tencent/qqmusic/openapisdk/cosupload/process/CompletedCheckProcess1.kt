/*
 * Checks whether a file is already stored, which the log calls an instant-upload hit. When the
 * first bucket's uploadStatus is 1, the step finishes at once with a result that names that bucket
 * and the object key. Otherwise it passes the data on to the next process.
 */
package com.tencent.qqmusic.openapisdk.cosupload.process

import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult
import com.tencent.qqmusic.openapisdk.cosupload.protocol.ObjectStorageInfo

class CompletedCheckProcess1(processId: Int): UploadProcess (processId){
    companion object{
        const val TAG = "CompletedCheckProcess1"
    }
    override fun prepareUpload(uploadProcessData: UploadProcessData) {
        val buckets = uploadProcessData.uploadInfo?.buckets
        // Only the first bucket is consulted; an empty buckets list gives null values here.
        val bucket = buckets?.firstOrNull()?.bucket
        val uploadStatus = buckets?.firstOrNull()?.uploadStatus
        val objectKey = uploadProcessData.uploadInfo?.objectKey

        // Any status other than 1 continues the chain, including null from a missing uploadInfo or
        // an empty list. For example, status 0 calls proceedToNext.
        if(uploadStatus == null || uploadStatus != 1){
            proceedToNext(uploadProcessData)
        }else{
            CosLogger.logInfo(
                tag= TAG,
                loginId = uploadProcessData.id,
                msg =
                "file= ${uploadProcessData.filePath} >>>>>>>>> 命中了秒传 <<<<<<<<"
            )
            // This branch calls finish and never calls proceedToNext. The result has uploadResult
            // set to 1 and points at the existing bucket and object key.
            val fileUploadResult = FileUploadResult()
            fileUploadResult.uploadResult = 1
            val objectStorageInfo = ObjectStorageInfo()
            objectStorageInfo.objectKey = objectKey
            objectStorageInfo.bucket = bucket
            fileUploadResult.objectStorageInfo = objectStorageInfo
            fileUploadResult.filePath = uploadProcessData.filePath
            finish(fileUploadResult)
        }
    }

    /**
     * processName returns the same TAG string that is used for logging.
     */
    override val processName: String
        get() = TAG
}

/*
 * Uploads one file to object storage through a COS TransferManager task and walks a list of
 * candidate buckets when an attempt fails. prepareUpload seeds the task id, file path, bucket
 * list, start index and object key, then uploadInternal picks the bucket at bucketIndex, resumes a
 * stored multipart uploadId for that bucket and starts the task with progress, result and state
 * listeners. The progress listener saves the uploadId for later resume, onSuccess calls finish,
 * and onFail either restarts after dropping a stale uploadId, reports failure, or blacklists the
 * bucket and calls uploadInternal again on the next usable bucket. The fields outlive each
 * attempt, so bucketIndex and progress carry state between these recursive calls.
 */
package com.tencent.qqmusic.openapisdk.cosupload.process

import android.text.TextUtils
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.cos.xml.transfer.TransferStateListener
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.core.CosServiceFactory
import com.tencent.qqmusic.openapisdk.cosupload.core.QMCosSessionCredentialProvider
import com.tencent.qqmusic.openapisdk.cosupload.protocol.AuthInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.BucketInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.CosProtocolService
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileBucketInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult
import com.tencent.qqmusic.openapisdk.cosupload.protocol.ObjectStorageInfo
import com.tencent.qqmusic.openapisdk.cosupload.storage.BlackBucketStorage
import com.tencent.qqmusic.openapisdk.cosupload.storage.BreakPointStorage
import com.tencent.qqmusic.openapisdk.cosupload.storage.LocalBlackBucketData
import com.tencent.qqmusic.openapisdk.cosupload.storage.LocalCosTaskData
import com.tencent.qqmusic.openapisdk.cosupload.utils.CosUtils
import com.tencent.qqmusiccommon.util.ApnManager
import java.io.File

class InternalUploadProcess3(processId: Int) : UploadProcess(processId) {
    private var uploadTask: COSXMLUploadTask? = null
    private var bucket: BucketInfo? = null
    private var progress: Float = 0.0f
    private var buckets: ArrayList<FileBucketInfo>? = null
    private var objectKey: String? = null
    /**
     * -1 means not yet chosen; prepareUpload sets it once and onFail only ever increments it.
     */
    private var bucketIndex = -1
    /**
     * -1 marks a fresh instance, so the task id and file path are taken from the first
     * UploadProcessData only.
     */
    private var taskId = -1
    private var taskFilePath = ""

    companion object {
        const val TAG = "InternalUploadProcess3"
    }

    /**
     * Each field is filled only while still unset, so calling this again on the same instance
     * keeps the bucket position and object key already reached.
     */
    override fun prepareUpload(uploadProcessData: UploadProcessData) {
        if (taskId == -1) {
            taskId = uploadProcessData.id
            taskFilePath = uploadProcessData.filePath ?: ""
        }
        if (buckets == null) {
            buckets = uploadProcessData.uploadInfo?.buckets
        }
        if (bucketIndex == -1) {
            bucketIndex = uploadProcessData.bucketInitIndex
        }
        if (TextUtils.isEmpty(objectKey)) {
            objectKey = uploadProcessData.uploadInfo?.objectKey
        }
        uploadInternal(uploadProcessData)
    }

    /**
     * Every failure path here sends result code 2 with the current bucket and object key;
     * processId is passed as the status, and the base class drops the report once cancelled.
     */
    private fun reportUploadFailure() {
        val uploadResult = FileUploadResult()
        uploadResult.uploadResult = 2
        val objectStorageInfo = ObjectStorageInfo()
        objectStorageInfo.objectKey = objectKey
        objectStorageInfo.bucket = bucket
        uploadResult.objectStorageInfo = objectStorageInfo
        uploadResult.filePath = taskFilePath
        reportFailure(processId, uploadResult)
    }

    private fun uploadInternal(uploadProcessData: UploadProcessData) {
        try {
            val path: String? = uploadProcessData.filePath
            val taskId: Int = uploadProcessData.id
            val buzId: String = uploadProcessData.busId
            val fileSha1: String = uploadProcessData.sha1
            val authInfo: AuthInfo? = uploadProcessData.authInfo
            // A null or empty bucket list counts as size 0, so it fails here too; with 2 buckets,
            // index 2 is out of range and the upload fails without contacting COS.
            if (bucketIndex < 0 || bucketIndex >= (this.buckets?.size ?: 0)) {
                reportUploadFailure()
                return
            }
            bucket = buckets?.get(bucketIndex)?.bucket
            // Resume records are keyed by "busId:sha1"; the stored uploadId is reused only if the
            // record names the bucket now chosen, otherwise the empty string makes the task start
            // a new upload.
            val localCosTaskData = BreakPointStorage.loadTaskInfo("$buzId:$fileSha1")
            var uploadId = ""
            if (localCosTaskData?.let { it.bucketName == bucket?.name } == true) {
                localCosTaskData.uploadId?.let {
                    uploadId = it
                }
            }
            val file = path?.let { File(it) }
            val objectKey: String? = uploadProcessData.uploadInfo?.objectKey

            val cosXmlService = CosServiceFactory.INSTANCE.getCosXmlService(
                bucket?.region,
                uploadProcessData.busId,
                uploadProcessData.packageId
            )
            // No service for this region, busId and packageId means no upload can start, so the
            // whole file fails.
            if (cosXmlService == null) {
                reportUploadFailure()
                return
            }
            // The provider is configured only while its requestKey is empty, so the auth info,
            // busId and file list of the first upload stay in place for later uploads that get the
            // same service.
            if (cosXmlService?.getCredentialProvider() is QMCosSessionCredentialProvider) {
                val provider = cosXmlService.getCredentialProvider() as QMCosSessionCredentialProvider
                if (TextUtils.isEmpty(provider.requestKey)) {
                    provider.pendingAuthInfo = authInfo
                    provider.requestKey = uploadProcessData.busId
                    provider.bucketNames = uploadProcessData.fileList
                }
            }
            // 文件大于等于 1M 时分块上传
            val transferConfig = TransferConfig.Builder()
                .setDivisionForUpload(1024 * 1024L)
                .build()

            val transferManager = TransferManager(cosXmlService, transferConfig)
            val putObjectRequest = PutObjectRequest(bucket?.name, objectKey, path).apply {
                setRegion(this@InternalUploadProcess3.bucket?.region)
            }
            // A null path gives length 0 and shouldDivision false; both values only go into the
            // log below.
            val fileLength = file?.length() ?: 0L
            val shouldDivision = fileLength >= 1024 * 1024
            CosLogger.logInfo(
                TAG,
                taskId,
                "[uploadInternal] request cos start upload, fileSize = ${fileLength}, " +
                        "shouldDivision = ${shouldDivision}, bucket = ${bucket}, uploadId = $uploadId, objectKey = ${objectKey}, buckIndex = ${bucketIndex}",
            )
            // An empty uploadId starts a new upload, a stored one asks the task to continue that
            // multipart upload.
            this.uploadTask = transferManager.upload(putObjectRequest, uploadId)
            // These locals are captured by this attempt's listeners; each recursive uploadInternal
            // call creates fresh ones, so the first-progress flag and log threshold reset per
            // attempt.
            var startCallBack = false;
            var preLogPercent = 0
            this.uploadTask?.setCosXmlProgressListener(object : CosXmlProgressListener {
                override fun onProgress(complete: Long, target: Long) {
                    // The fraction is kept in the field because onFail reads it to decide whether
                    // switching buckets is still allowed.
                    progress = 1.0f * complete / target
                    val logPercent = (progress * 100).toInt()
                    // Logging happens only when the whole percent rises, e.g. 0.257 gives 25,
                    // logged as 0.25, and 0.259 logs nothing more.
                    if (logPercent > preLogPercent) {
                        preLogPercent = logPercent
                        CosLogger.logInfo(
                            TAG,
                            taskId,
                            "[uploadInternal] onProgress:" + logPercent / 100.0f + ", uploadId = ${uploadTask?.uploadId}",
                        )
                    }
                    // On the first progress callback the task's uploadId is saved under
                    // "busId:sha1" with bucket, region and object key so a later attempt on the
                    // same bucket can resume; an empty id is not saved.
                    if (!startCallBack) {
                        startCallBack = true
                        val bizId = "$buzId:$fileSha1"
                        val cosTaskData =
                            LocalCosTaskData(
                                bizId,
                                bucket?.name,
                                bucket?.region,
                                objectKey,
                                uploadTask?.uploadId
                            )
                        if (cosTaskData.uploadId?.isNotEmpty() == true) {
                            BreakPointStorage.recordTaskInfo(bizId, cosTaskData)
                        }
                    }
                }
            })
            this.uploadTask?.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                    CosLogger.logInfo(
                        TAG,
                        taskId,
                        "[upload] onSuccess filePath =" + uploadProcessData.filePath
                    )
                    // Result code 0 marks success, versus 2 for the failure reports.
                    val uploadResult = FileUploadResult()
                    uploadResult.uploadResult = 0
                    val objectStorageInfo = ObjectStorageInfo()
                    objectStorageInfo.objectKey = objectKey
                    objectStorageInfo.bucket = bucket
                    uploadResult.objectStorageInfo = objectStorageInfo
                    uploadResult.filePath = taskFilePath
                    finish(uploadResult)
                }

                override fun onFail(
                    request: CosXmlRequest?,
                    clientException: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    CosLogger.logMessage(
                        TAG,
                        taskId,
                        "[upload] onFailed filePath =" + uploadProcessData.filePath + " clientException = ${CosUtils.describe(clientException)}, serviceException=${CosUtils.describe(serviceException)}",
                    )
                    // A 404 with NoSuchUpload means the resumed uploadId no longer exists on the
                    // server; the record is dropped and the same bucket is retried from scratch,
                    // since bucketIndex is not changed.
                    if (serviceException?.statusCode == 404
                        && serviceException.errorCode?.contains("NoSuchUpload") == true
                    ) {
                        BreakPointStorage.evict("$buzId:$fileSha1")
                        uploadInternal(uploadProcessData)
                        return
                    }
                    if (clientException != null) {
                        clientException.printStackTrace()
                    } else {
                        serviceException?.printStackTrace()
                    }
                    // Without network the file fails at once and no bucket is blacklisted or
                    // skipped.
                    if (ApnManager.isNetworkAvailable()) {
                        // Once this attempt has sent any data of a file of at least 1 MiB, the
                        // failure is final and no other bucket is tried.
                        if (progress > 0 && File(taskFilePath).length() >= 1024 * 1024) {
                            reportUploadFailure()
                            return
                        }

                        if (cancelled) {
                            reportUploadFailure()
                            return
                        }

                        // The failing bucket is blacklisted under its name with the current time,
                        // which the loop below compares against.
                        val currentBucketName = bucket?.name ?: ""
                        val nextBucketIndex = buckets?.get(bucketIndex)?.bucket?.name
                        val nextBucketRegion = buckets?.get(bucketIndex)?.bucket?.region
                        BlackBucketStorage.recordBlackBucketInfo(
                            currentBucketName,
                            LocalBlackBucketData(
                                nextBucketIndex,
                                nextBucketRegion,
                                System.currentTimeMillis()
                            )
                        )
                        // The failed attempt is reported to the protocol service with code 2
                        // before moving on, separate from the listener report.
                        val results = ArrayList<FileUploadResult>()
                        val uploadResult = FileUploadResult()
                        uploadResult.uploadResult = 2
                        val objectStorageInfo = ObjectStorageInfo()
                        objectStorageInfo.objectKey = uploadProcessData.uploadInfo?.objectKey
                        objectStorageInfo.bucket = bucket
                        uploadResult.objectStorageInfo = objectStorageInfo
                        uploadResult.filePath = taskFilePath
                        results.add(uploadResult)
                        CosProtocolService.finishUpload(
                            uploadProcessData.busId,
                            results,
                            null
                        )
                        // Advancing the index and zeroing progress lets the next bucket's attempt
                        // start with a clean 1 MiB check; running past the last bucket ends in
                        // failure.
                        bucketIndex++
                        progress = 0f;
                        if (bucketIndex < 0 || bucketIndex >= (buckets?.size ?: 0)) {
                            reportUploadFailure()
                            return
                        }
                        // 跳过 15 分钟内被拉黑的 bucket，换下一个 bucket 重新上传
                        while (bucketIndex >= 0 && bucketIndex < (buckets?.size ?: 0)) {
                            val nextBucket = buckets?.get(bucketIndex)?.bucket
                            val nextBucketName = nextBucket?.name ?: ""
                            val localBlackBucketData = BlackBucketStorage.loadBlackBucketInfo(nextBucketName)
                            // 15 * 60 * 1000 is 900000 ms: a bucket blacklisted 10 minutes ago is
                            // skipped, one blacklisted 20 minutes ago is used and its expired
                            // entry removed.
                            if (localBlackBucketData != null && System.currentTimeMillis() - localBlackBucketData.time!! < 15 * 60 * 1000) {
                                bucketIndex++
                                if (bucketIndex < 0 || bucketIndex >= (buckets?.size ?: 0)) {
                                    reportUploadFailure()
                                    return
                                }
                                continue
                            } else {
                                // Only an expired entry reaches this branch, so dropping it lets
                                // the bucket be chosen freely again.
                                localBlackBucketData?.key?.let {
                                    BlackBucketStorage.evict(it)
                                }
                                // The retry reuses the same UploadProcessData; uploadInternal
                                // reads the new bucketIndex from the field, and break leaves the
                                // loop since the new attempt reports its own outcome.
                                uploadInternal(uploadProcessData)
                                break
                            }
                        }
                    } else {
                        reportUploadFailure()
                    }
                }

            })

            this.uploadTask?.setTransferStateListener(object : TransferStateListener {
                override fun onStateChanged(state: TransferState?) {
                    CosLogger.logInfo(
                        TAG,
                        taskId,
                        "[upload] transferState = " + state + ", uploadId = ${uploadTask?.uploadId}",
                    )
                }

            })
        } catch (t: Throwable) {
            // Any throwable while building or starting the task becomes an ordinary failure
            // report.
            CosLogger.logMessage(TAG, taskId, "[upload] error", t)
            reportUploadFailure()
        }
    }

    override val processName = TAG

    /**
     * The base flag is set first so finish and reportFailure stay silent for callbacks the
     * cancelled task may still deliver.
     */
    override fun cancel() {
        super.cancel()
        CosLogger.logInfo(TAG, taskId, "[cancel] cosxmlUploadTask= $uploadTask")
        uploadTask?.cancel()
    }
}

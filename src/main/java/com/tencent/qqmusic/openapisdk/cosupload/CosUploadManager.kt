/*
 * Uploads a batch of local files to COS storage in three stages. First a protocol init call
 * returns per-file upload info and auth. Then each file is uploaded by a CosUploadSimpleTask, or
 * joins a running task for the same SHA-1 and busId. Last, a finish call turns the per-file
 * results into URL info for the caller's listener. Each upload() gets a package id and one
 * coroutine, and that id keys the job and its tasks so cancel() can stop them and release the
 * per-package COS service.
 */
package com.tencent.qqmusic.openapisdk.cosupload

import android.annotation.SuppressLint
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.cosupload.core.CosServiceFactory
import com.tencent.qqmusic.openapisdk.cosupload.listener.ICosStorageUploadListener
import com.tencent.qqmusic.openapisdk.cosupload.process.CompletedCheckProcess1
import com.tencent.qqmusic.openapisdk.cosupload.process.InitBucketProcess2
import com.tencent.qqmusic.openapisdk.cosupload.process.InternalUploadProcess3
import com.tencent.qqmusic.openapisdk.cosupload.protocol.Callback
import com.tencent.qqmusic.openapisdk.cosupload.protocol.CosProtocolService
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUrlInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FinishUploadRsp
import com.tencent.qqmusic.openapisdk.cosupload.protocol.InitUploadRsp
import com.tencent.qqmusic.openapisdk.cosupload.result.CosUploadException
import com.tencent.qqmusic.openapisdk.cosupload.task.CosUploadSimpleTask
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.util.ApnManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object CosUploadManager {

    const val TAG = "CosUploadManager"
    /**
     * Running tasks keyed by lowercased SHA-1, so a second upload of the same file with the same
     * busId attaches a listener instead of starting another task; in this object only cancel()
     * removes entries.
     */
    private val uploadTasks = ConcurrentHashMap<String, CosUploadSimpleTask>()
    /**
     * Tasks started per package, filled in uploadFiles under the id it receives as retryCount and
     * dropped when that package's coroutine ends.
     */
    private val tasksByPackageId = ConcurrentHashMap<Int, ArrayList<CosUploadSimpleTask>>()
    private val jobsByPackageId = ConcurrentHashMap<Int, Job>()
    /**
     * incrementAndGet makes the first package id 101, so ids never equal the -1 that upload()
     * returns on rejection.
     */
    private val packageIdCounter = AtomicInteger(100)

    /**
     * SupervisorJob keeps one failing or cancelled package coroutine from cancelling the scope and
     * the other packages.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Removes the package's tasks from uploadTasks before cancelling them so later uploads cannot
     * attach to a dying task; an unknown id finds nothing in the maps and only triggers the
     * service release; any error is logged, not thrown.
     */
    fun cancel(packageId: Int) {
        CosLogger.info(TAG, "[cancel] packageId = $packageId")
        try {
            tasksByPackageId[packageId]?.forEach {
                uploadTasks.remove(it.sha1)
                it.cancel()
            }
            // This cancels only the coroutine launched for packageId.
            jobsByPackageId[packageId]?.cancel()
            CosServiceFactory.INSTANCE.releaseCosXmlServiceByPackageId(packageId, true)
        } catch (e: Throwable) {
            CosLogger.errorWithCause(TAG, "[cancel] error", e)
        }
    }

    @SuppressLint("CheckResult")
    fun upload(cosUploadParams: CosUploadParams): Int {
        CosLogger.info(TAG, "upload = $cosUploadParams")
        if (TextUtils.isEmpty(cosUploadParams.busID) || cosUploadParams.files.isNullOrEmpty()) {
            AppScope.launch {
                cosUploadParams.listener?.onUploadFailed(CosUploadException(status = 1))
            }
            return -1
        }
        if (!ApnManager.isNetworkAvailable()) {
            MLog.i(TAG, "isNetworkAvailable = false")
            AppScope.launch {
                cosUploadParams.listener?.onUploadFailed(CosUploadException(status = 6))
            }
            return -1
        }
        val packageId = packageIdCounter.incrementAndGet()
        val bid = cosUploadParams.busID ?: ""
        val files = cosUploadParams.files!!
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val initUploadRsp = initUpload(bid, files)
                CosLogger.info(TAG, "initUploadRsp = ${initUploadRsp.fileUploadInfos.size}")
                // packageId is passed in the retryCount position, so it serves both as the task
                // builder's retry count and as the tasksByPackageId key.
                val uploadResults = uploadFiles(initUploadRsp, files, packageId, bid)
                val initFinishUpload = finishUpload(bid, uploadResults, files)
                CosLogger.info(TAG, "packageId = $packageId, upload success= ${initFinishUpload.size}")
                cosUploadParams.listener?.onUploadSuccess(initFinishUpload)
            } catch (e: Exception) {
                CosLogger.errorWithCause(TAG, "packageId = $packageId, upload error=", e)
                cosUploadParams.listener?.onUploadFailed(CosUploadException(e))
            } finally {
                jobsByPackageId.remove(packageId)
                tasksByPackageId.remove(packageId)
                CosServiceFactory.INSTANCE.releaseCosXmlServiceByPackageId(packageId, false)
            }
        }
        jobsByPackageId[packageId] = job
        job.start()
        return packageId
    }

    /**
     * Bridges the callback API to a suspend call; an error code is rethrown as a
     * CosUploadException with status 2.
     */
    private suspend fun initUpload(
        busId: String,
        files: List<String>
    ): InitUploadRsp {
        return suspendCancellableCoroutine { continuation ->
            CosProtocolService.initUpload(busId, files, object : Callback<InitUploadRsp> {
                override fun onError(errorCode: Int) {
                    continuation.resumeWithException(
                        CosUploadException(
                            errorCode = errorCode,
                            status = 2
                        )
                    )
                }

                override fun onSuccess(result: InitUploadRsp) {
                    continuation.resume(result) { }
                }
            })
        }
    }

    /**
     * Succeeds only if the response has one object per input file; both sizes null also counts as
     * equal. For example 3 files and 2 objects fail the whole upload.
     */
    private suspend fun finishUpload(
        busId: String,
        fileUploadResults: ArrayList<FileUploadResult>,
        files: List<String>?
    ): ArrayList<FileUrlInfo> {
        return suspendCancellableCoroutine { continuation ->
            CosProtocolService.finishUpload(
                busId,
                fileUploadResults,
                object : Callback<FinishUploadRsp> {
                    override fun onError(errorCode: Int) {
                        continuation.resumeWithException(
                            CosUploadException(errorCode = errorCode)
                        )
                    }

                    override fun onSuccess(result: FinishUploadRsp) {
                        if (result.objects?.size != files?.size) {
                            continuation.resumeWithException(
                                CosUploadException("cos upload error,finishUploadRsp.objects.size != files.size")
                            )
                            return
                        }
                        val uploadUrls = ArrayList<FileUrlInfo>()
                        // Objects with a null url are skipped, so the returned list can be shorter
                        // than files; an object whose url has no cdn_url, url or presigned_url
                        // fails the call.
                        result.objects?.forEach {
                            it.url?.let { url ->
                                if (TextUtils.isEmpty(url.cdn_url) && TextUtils.isEmpty(url.url) && TextUtils.isEmpty(
                                        url.presigned_url
                                    )
                                ) {
                                    continuation.resumeWithException(CosUploadException("cos upload error,url is null"))
                                    // Leaves onSuccess after resuming with the exception so the
                                    // continuation is not resumed again below.
                                    return
                                }
                                uploadUrls.add(url)
                            }
                        }
                        continuation.resume(uploadUrls) { }
                    }
                })
        }
    }

    /**
     * Creates one CompletableDeferred per file index, filled by that file's listener;
     * fileUploadInfos is read by the same index, so it needs at least files.size entries.
     */
    private suspend fun uploadFiles(
        initUploadRsp: InitUploadRsp,
        files: List<String>,
        retryCount: Int,
        busId: String
    ): ArrayList<FileUploadResult> {
        val result = ArrayList<FileUploadResult>()
        val completableDeferredList =
            ArrayList<CompletableDeferred<FileUploadResult?>>(files.size).apply {
                repeat(files.size) {
                    add(CompletableDeferred())
                }
            }
        files.forEachIndexed { index, filePath ->
            val fileUploadInfo = initUploadRsp.fileUploadInfos[index]
            // A missing SHA-1 becomes "", so all such files share one uploadTasks key.
            val fileSha1 = fileUploadInfo.fileSha1?.lowercase() ?: ""
            CosLogger.info(TAG, "start task file = $filePath")
            val iCosStorageUploadListener = object : ICosStorageUploadListener {

                override fun onUploadSuccess(fileUploadResult: FileUploadResult?) {
                    fileUploadResult?.let {
                        MLog.r(TAG, "[upload] task success, sha1 = $fileSha1")
                        completableDeferredList[index].complete(it)
                    }
                }

                override fun onUploadError(
                    errorCode: Int,
                    fileUploadResult: FileUploadResult?
                ) {
                    // An error that still carries a result completes the slot normally, passing
                    // that result on to finishUpload; only an error without a result fails the
                    // batch.
                    fileUploadResult?.let {
                        completableDeferredList[index].complete(it)
                    } ?: completableDeferredList[index].completeExceptionally(
                        CosUploadException(errorCode = errorCode)
                    )
                }
            }
            val existingUploadTask = uploadTasks[fileSha1]
            // A task is reused only when both its SHA-1 and busId match; otherwise a new task
            // replaces the map entry.
            if (existingUploadTask != null && existingUploadTask.sha1 == fileSha1 && existingUploadTask.busId == busId) {
                existingUploadTask.addListener(iCosStorageUploadListener)
                CosLogger.info(TAG, "[upload] task already in process, attach to it")
            } else {
                val uploadTask =
                    CosUploadSimpleTask.Builder()
                        .withBusId(busId)
                        .withFilePath(filePath)
                        .withFilePaths(files.toMutableList())
                        .withSha1(fileSha1)
                        .withRetryCount(retryCount)
                        .withAuthInfo(initUploadRsp.authInfo)
                        .withFileUploadInfo(fileUploadInfo)
                        .addListener(iCosStorageUploadListener)
                        .addProcess(CompletedCheckProcess1(3))
                        .addProcess(InitBucketProcess2(4))
                        .addProcess(InternalUploadProcess3(5))
                        .build()
                uploadTasks[fileSha1] = uploadTask
                tasksByPackageId.getOrPut(retryCount) { ArrayList() }.add(uploadTask)
                uploadTask.start()
            }
        }
        // Awaiting in index order keeps results in file order; the first slot completed
        // exceptionally throws into upload()'s catch, and null results are left out.
        completableDeferredList.forEach {
            // A slot completes when a listener receives a non-null result or an error. Until then
            // this await suspends.
            val res = it.await()
            if (res != null) {
                result.add(res)
            }
        }
        MLog.r(TAG, "[upload] uploadFiles = $result")
        return result
    }

}

/*
 * Buffers report rows as JSON lines in a data file under mStoragePath and uploads them in batches,
 * while urgent rows are sent at once and fall back to the file if sending fails. Callers push rows
 * into two 1024-slot channels, and long-running coroutines started from init drain them. One loop
 * appends file rows under mutex, and another sends urgent rows through uploadData. uploadFile
 * sends the tmp file first and then the data file, in batches of ten read by UploadDataIterator.
 * It runs on a row-count threshold, on a backing-off timer, on the cleanup timer and 10 s after
 * the network connects. A failed batch is queued back into the file channel.
 */
package com.tencent.qqmusic.insight.report

import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.insight.SDKInsight
import java.io.BufferedReader
import java.io.File
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal abstract class AbsDataUploadHandler : CoroutineScope {

    private companion object {
        const val TAG = "DataUploadHandler"
    }

    /**
     * Each read builds a fresh SupervisorJob, so coroutines launched from this scope share no
     * parent job and one failing does not cancel another; failures only reach the log through
     * exceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO + exceptionHandler

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        MLog.i(TAG, "Coroutine failed with exception: $exception")
    }

    /**
     * Both channels hold up to 1024 rows, after which send suspends the calling coroutine until a
     * consumer loop receives.
     */
    private val dataChannel = Channel<String>(1024)
    private val urgentDataChannel = Channel<String>(1024)

    /**
     * Starts with both switches on, and is replaced only by updateReportSwitch.
     */
    internal var reportSwitch: ReportSwitch = ReportSwitch(true, true)
        private set
    private var networkChangeJob: Job? = null

    /**
     * mutex guards writes to the data file, and mTmpFileMutex guards the tmp file.
     */
    internal val mutex = Mutex()
    internal val mTmpFileMutex = Mutex()

    abstract val config: IStatisticsManagerConfig
    abstract val DATA_FILE_NAME: String
    abstract val DATA_FILE_NAME_TMP: String
    abstract val mStoragePath: String?
    abstract fun commonParams(): Map<String, String>

    /**
     * linesCounter counts rows added since the last threshold upload, and uploadState is true
     * while an uploadFile run is in progress.
     */
    private val linesCounter = AtomicInteger(0)
    private val uploadState = AtomicBoolean(false)

    /**
     * Runs after the fields above are set, so the channels and mutexes exist before the consumer
     * loops start.
     */
    init {
        MLog.f(TAG, "[init.]")
        writeData2Network()
        writeData2File()
        clearFile()
        startScheduledUpload()
        registerNetworkListener()
    }

    /**
     * Writes keys and values as they stand, joined by ", ": mapOf("a" to "1", "b" to "2") gives
     * {"a":"1", "b":"2"}.
     */
    fun Map<String, String>.mapToJson(): String {
        return "{" + entries.joinToString { (key, value) ->
            "\"$key\":\"$value\""
        } + "}"
    }

    fun isStoragePathEmpty() = mStoragePath.isNullOrEmpty()

    open fun onNetConnected() {

    }

    /**
     * On every connect event, onNetConnected runs first and then a delayed upload is scheduled;
     * disconnect events do nothing.
     */
    private fun registerNetworkListener() {
        SDKInsight.componentIntf.setNetworkStateCallback { networkConnected ->
            if (networkConnected) {
                onNetConnected()
                MLog.f(TAG, "[onConnectWiFi] upload last data file")
                scheduleNetworkUpload()
            }
        }
    }

    private suspend fun enqueueUrgentData(dataString: String?) {
        if (dataString.isNullOrEmpty()) {
            return
        }
        urgentDataChannel.send(dataString)
    }

    /**
     * Rows are dropped when no storage path is set, since they could not be written to a file.
     */
    internal suspend fun enqueueData(dataString: String?) {
        if (isStoragePathEmpty()) {
            return
        }
        if (dataString.isNullOrEmpty()) {
            return
        }
        dataChannel.send(dataString)
    }

    /**
     * Debounces connect events: a new event cancels the pending job, so only the last event within
     * 10 s leads to an upload.
     */
    private fun scheduleNetworkUpload() {
        networkChangeJob?.cancel()
        networkChangeJob = launch {
            delay(10000)
            if (!isStoragePathEmpty() && dataFile.exists()) {
                uploadFile()
            }
        }
    }

    /**
     * 提交到本地存储
     *
     * 1.提交数据条数阈值大小（maxEventsPerBatch）
     * 2.周期性上传（maxIntervalMillis）
     *
     */
    fun addData2File(dataString: String?) {
        launch {
            val currentEventCount = linesCounter.incrementAndGet()
            enqueueData(dataString)
            // The compareAndSet lets just one coroutine act on a given count. With
            // maxEventsPerBatch 50, the coroutine that saw 50 resets the count to 0; if another
            // add moved it to 51 first, that one succeeds instead.
            if (currentEventCount >= config.maxEventsPerBatch && linesCounter.compareAndSet(
                    currentEventCount,
                    0
                )
            ) {
                MLog.f(TAG, "lines counter greater than uploadThresholds, upload file. ($currentEventCount)")
                // check if there is any data in tmp file first
                if (!dataTmpFile.exists()) {
                    // Cancels a pending connect-triggered upload so the two do not run back to
                    // back.
                    networkChangeJob?.cancel()
                    launch(Dispatchers.IO) {
                        uploadFile()
                    }
                }
            }
        }
    }

    /**
     * Urgent rows skip the storage-path check and go straight to the network loop.
     */
    fun addData2Network(dataString: String?) {
        launch {
            enqueueUrgentData(dataString)
        }
    }

    internal fun clearFile() {
        launch {
            // Every maxIntervalMillis both files are uploaded, and a file is deleted only when it
            // holds more than maxStorageBytes. The locks are taken tmp file first, then data file.
            // Launched from init, so config is read only after the 3 s start wait, as in
            // startScheduledUpload: a subclass sets it after this constructor.
            delay(3000)
            while (true) {
                delay(config.maxIntervalMillis)
                if (isStoragePathEmpty()) {
                    continue
                }
                // Called before the oversize cleaners, so rows are sent before a file can be cut
                // down.
                uploadFile()
                val tmpFileRef = dataTmpFile
                val dataFileRef = dataFile
                mTmpFileMutex.withLock {
                    mutex.withLock {
                        SafeInvoke.runSafely {
                            OversizedTempFileCleaner(tmpFileRef, this@AbsDataUploadHandler)()
                        }
                        SafeInvoke.runSafely {
                            OversizedDataFileCleaner(dataFileRef, this@AbsDataUploadHandler)()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reading this property creates the directory and an empty file when the file is missing, and
     * errors from that are logged and swallowed; dataTmpFile below creates nothing.
     */
    val dataFile: File
        @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
        get() {
            val dataFile = File(mStoragePath, DATA_FILE_NAME)
            if (!dataFile.exists()) {
                SafeInvoke.runSafely {
                    File(mStoragePath).mkdirs()
                    dataFile.createNewFile()
                }
            }
            return dataFile
        }

    val dataTmpFile: File
        @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
        get() {
            return File(mStoragePath, DATA_FILE_NAME_TMP)
        }

    fun uploadFileContent(): Flow<List<String>> {
        return channelFlow {
            launch(Dispatchers.IO) {
                // The rows are moved into the tmp file, sent, and the tmp file is then deleted, so a
                // row is sent once.
                AbsDataUploadHandlerUploadContentFromFile(this@AbsDataUploadHandler, this@channelFlow)()
            }
        }
    }

    /**
     * Emits batches from the tmp file left by an earlier upload run.
     */
    fun uploadTmpFileContent(): Flow<List<String>> = channelFlow {
        launch(Dispatchers.IO) {
            AbsDataUploadHandlerUploadContentFromTmpFile(this@AbsDataUploadHandler, this@channelFlow)()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun dataFileContent(): Flow<List<String>> = channelFlow {
        launch(Dispatchers.IO) {
            // toList copies each batch because UploadDataIterator hands back the same list object
            // on every call.
            dataFile.bufferedReader().use { reader ->
                UploadDataIterator(reader).forEach { data ->
                    send(data.toList())
                }
            }
        }
    }

    /**
     * Backoff example: with reportIntervalMillis 60000, failures give waits of 120000, then
     * 240000, and a success returns to 60000.
     */
    private fun startScheduledUpload() {
        launch {
            delay(3000)
            var finalDelay = config.reportIntervalMillis
            var isSuccess = true
            delay(finalDelay)
            while (true) {
                MLog.f(TAG, "[scheduledUploadTask]: upload task start")
                // While a tmp file exists the upload is skipped and isSuccess keeps its last
                // value; an empty data file counts as success without sending.
                if (!dataTmpFile.exists()) {
                    isSuccess = dataFile.length() == 0L || uploadFile()
                }
                finalDelay = if (isSuccess) {
                    config.reportIntervalMillis
                } else {
                    finalDelay * 2
                }
                delay(finalDelay)
            }
        }
    }

    /**
     * Never ends; a failed send moves the row into the file channel so a later file upload retries
     * it.
     */
    private fun writeData2Network() {
        launch {
            while (true) {
                val data = urgentDataChannel.receive()
                val uploadResult = uploadData(listOf(data))
                if (!uploadResult) {
                    // 上传失败，保存到文件中
                    enqueueData(data)
                }
            }
        }
    }

    /**
     * Appends one row per line under mutex, so appends never interleave with the cleaners in
     * clearFile.
     */
    fun writeData2File() {
        launch {
            while (true) {
                val data = dataChannel.receive()
                mutex.withLock {
                    SafeInvoke.runSafely {
                        dataFile.appendText("$data\n", Charsets.UTF_8)
                    }
                }
            }
        }
    }

    /**
     * 上传数据
     */
    suspend fun uploadData(dataList: List<String>): Boolean {
        var uploadSucc = false
        // Returns false without sending when the list is empty or the component is disabled, and
        // callers then queue the rows again.
        if (dataList.isNotEmpty() && SDKInsight.componentIntf.isEnabled()) {
            val common = commonParams().mapToJson()
            val items = "[" + TextUtils.join(",", dataList) + "]"
            // Rows are joined unchanged: rows {"x":1} and {"y":2} become {"common": {...},"items":
            // [{"x":1},{"y":2}]}.
            val dataWithCommonParams = """{"common": $common,"items": $items}""".trimIndent()
            if (SDKInsight.componentIntf.isDebugMode()) {
                MLog.f(TAG, "[report] $dataWithCommonParams")
            }
            // The real send runs on the IO dispatcher, and its Boolean is the result.
            uploadSucc = withContext(Dispatchers.IO) { AbsDataUploadHandlerUploadData(dataWithCommonParams)() }
        }
        return uploadSucc
    }

    // 按采样配置随机决定 info / critical 数据是否上报
    fun updateReportSwitch() {
        // The range is 1..100 inclusive, 100 values. A rate of 30 passes with a 30/100 chance, 100
        // always passes, and 0 never passes.
        val infoSwitch = (1..100).random() <= config.sampleConfig.getInfoValue()
        // The info and critical values are sampled independently of each other.
        val criticalSwitch = (1..100).random() <= config.sampleConfig.getCriticalValue()
        reportSwitch = ReportSwitch(infoSwitch, criticalSwitch)
        MLog.r(TAG, "updateReportSwitch: $reportSwitch")
    }

    suspend fun uploadFile(): Boolean {
        // Only one run at a time: a second caller gets false at once instead of waiting, and the
        // finally below clears the flag even when a send throws.
        if (!uploadState.compareAndSet(false, true)) {
            return false
        }
        try {

        var successCount = 0
        var secondSuccessCount = 0
        // tmp file first
        uploadTmpFileContent()
            .onEach { data ->
                val uploadSucc = uploadData(data)
                if (uploadSucc) {
                    successCount += data.size
                } else {
                    data.forEach {
                        enqueueData(it)
                    }
                }
            }
            .onCompletion {
                MLog.f(TAG, "[uploadFile] tmp file uploaded: $successCount")
            }
            .collect()
        // then data file
        uploadFileContent()
            .onEach {
                // A failed data-file batch is queued again for the data file, like a tmp-file batch.
                uploadData(it).let { uploadSucc ->
                    if (uploadSucc) {
                        secondSuccessCount += it.size
                    } else {
                        it.forEach { data -> enqueueData(data) }
                    }
                }
            }
            .onCompletion {
                MLog.f(TAG, "[uploadFile] data file uploaded: $secondSuccessCount")
            }
            .collect()
        // True when either pass sent at least one row, so a partly failed run still counts as
        // success for the scheduler.
        return successCount > 0 || secondSuccessCount > 0
        } finally {
            uploadState.set(false)
        }
    }

    /**
     * Catches every Throwable, including errors, logs it, passes it to onError, and always runs
     * onFinally.
     */
    object SafeInvoke {
        fun runSafely(
            onFinally: (() -> Unit)? = null,
            onError: ((Throwable) -> Unit)? = null,
            block: () -> Unit
        ) {
            try {
                block.invoke()
            } catch (e: Throwable) {
                MLog.i(TAG, "failed to invoke block ${e.message}")
                onError?.invoke(e)
            } finally {
                onFinally?.invoke()
            }
        }
    }

    /**
     * 按批读取文件中的 json 行，非 json 的行被跳过；
     * 每次 next() 返回的是同一个列表对象
     */
    class UploadDataIterator(
        val reader: BufferedReader,
        private val batchSize: Int = 10
    ) : Iterator<List<String>> {
        /**
         * pending holds lines read by hasNext but not yet returned; batch is the list object every
         * next call returns.
         */
        private val pending = ArrayList<String>(batchSize)
        private val batch = ArrayList<String>(batchSize)

        /**
         * Calls hasNext itself when nothing is pending, so next works without a prior hasNext
         * call.
         */
        override fun next(): List<String> {
            if (pending.isEmpty() && !hasNext()) {
                throw NoSuchElementException()
            }
            batch.clear()
            batch.addAll(pending)
            pending.clear()
            return batch
        }

        /**
         * Calling it again while a batch is pending reads nothing more, so repeated calls do not
         * skip rows.
         */
        override fun hasNext(): Boolean {
            if (pending.isNotEmpty()) {
                return true
            }
            var count = 0
            // Only JSON lines count toward the batch. With 23 valid lines the batches hold 10, 10
            // and 3 rows, and invalid lines are read past without being counted.
            while (count < batchSize) {
                val line = reader.readLine() ?: break
                if (!GsonUtils.isJson(line)) {
                    MLog.i(TAG, "[UploadDataIterator] is not json format:$line")
                    continue
                }
                pending.add(line)
                count++
            }
            return pending.isNotEmpty()
        }
    }
}

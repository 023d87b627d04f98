/*
 * Counts network traffic in bytes for API requests, direct or P2P downloads and app traffic,
 * buffers the counts in memory and writes them as TrafficEntity rows through TrafficDao, keeping a
 * month-to-date app total in MB. Callers and the downloader's flow callback add to the counters
 * only by launching onto the single-threaded traffic-collect scope, so every counter update and
 * every flush runs on that one thread. A loop started at init flushes every 60 seconds, and the
 * query methods flush first and then sum the rows in the database. Init also prunes rows older
 * than 30 days and sends yesterday's totals at most once per 24 hours.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qzdownloader.Global
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.TrafficDao
import com.tencent.qqmusiccommon.room.entity.TrafficEntity
import com.tencent.qqmusicplayerprocess.network.base.Request
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking

object TrafficManager {

    private const val TAG: String = "TrafficManager"
    /**
     * 86,400,000 ms fits in an Int; reportIfNeed compares a Long difference against it.
     */
    private const val ONE_DAY_MILLIS: Int = 24 * 60 * 60 * 1000
    private const val BYTES_PER_MB = 1024 * 1024 // 1 MB = 1024 * 1024 Bytes
    const val TYPE_SDK: Int = 0 // sdk流量
    const val TYPE_APP: Int = 1 // app流量
    /**
     * Shares the value 1 with TYPE_APP: in saveDBBlocking TYPE_OPI is written as a fileType while
     * TYPE_APP and TYPE_SDK are written as a trafficSource, so the two never meet in one column
     * there.
     */
    const val TYPE_OPI: Int = 1 // opi流量
    const val TYPE_DOWNLOAD: Int = 2 // 直连下载
    const val TYPE_P2P: Int = 3 // p2p

    /**
     * Bytes gathered since the last flush; the three counters are touched only from coroutines on
     * scope, and each is reset to 0 right after its row is inserted.
     */
    private var requestTrafficBytes: Long = 0L
    private var downloadTrafficBytes: Long = 0L // 下载流量
    private var appTrafficBytes: Long = 0L
    /**
     * Set from the database by loadTrafficThisMonth, then raised by each app flush until
     * lastDayOfMonthTs passes.
     */
    var totalAppTrafficMBThisMonth: Float = 0.0f // app本月汇总的流量
        private set
    /**
     * loadTrafficThisMonth leaves the time fields zeroed, so this is 00:00:00.000 of the last day,
     * e.g. the 30th at midnight in a 30-day month; flushes from that moment on reload the total
     * instead of adding to it.
     */
    private var lastDayOfMonthTs: Long = 0L // 本月最后一天的时间戳
    private var trafficChangeListener: ((Float) -> Unit)? = null // 流量变化监听

    /**
     * Logs failures of coroutines launched on scope; with the SupervisorJob one failed flush or
     * counter update does not cancel the other children or the scope.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            MLog.i(TAG, "scope launch job err: $exception")
        }
    }

    /**
     * One dedicated thread lets the counter additions and resets run one at a time without locks.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
                newSingleThreadContext("traffic-collect") +
                exceptionHandler
    )

    /**
     * Runs on first access to the object; any Throwable is caught and logged, so later steps may
     * be skipped while the object still initialises. Pruning and the save loop run asynchronously,
     * but the month load blocks the calling thread on a database read.
     */
    init {
        try {
            // 删除过期数据
            deleteExpireDataFromDB()
            // 加载本月流量
            loadTrafficThisMonth()

            // 开启定时保存任务
            startSaveTask()

            // 添加流量监测
            Global.setFlowStatistics(object : Downloader.NetworkFlowStatistics {
                override fun onNetworkFlow(url: String?, size: Long, httpByteCount: Long) {
                }

                override fun onNetworkFlowWithExtra(url: String?, size: Long, httpByteCount: Long, extraInfo: Bundle?) {
                    // Downloads that extraInfo marks as local are not counted; a missing bundle or
                    // key counts as remote.
                    val isLocal = extraInfo?.getBoolean("is_local_url", false) == true
                    if (isLocal) {
                        return
                    }
                    scope.launch {
                        // 累计下载流量（p2p/download区分类型在db存时分开，这里不用管）
                        downloadTrafficBytes += size
                        if (size > 0) logTraffic(TAG, "onCdnDownloadTraffic: ${formatTraffic(size)}, totalDownloadTraffic: ${formatTraffic(downloadTrafficBytes)}, extraInfo: $extraInfo")
                    }

                }
            })

            // 上报流量
            reportIfNeed()
        } catch (e: Throwable) {
            MLog.i(TAG, "TrafficManager init err: $e")
        }
    }

    private fun reportIfNeed() {
        AppScope.launch {
            // -1 means never reported, so the first run always reports.
            val lastReportTime = SimpleMMKV.mmkv.getLong("KEY_LAST_REPORT_TRAFFIC_TIME", -1)
            if (System.currentTimeMillis() - lastReportTime > ONE_DAY_MILLIS) {
                // The time is stored before the totals are read, so if a step below throws, the
                // next try still waits a full day.
                SimpleMMKV.mmkv.putLong("KEY_LAST_REPORT_TRAFFIC_TIME", System.currentTimeMillis())
                // 上报流量
                val (startTime, endTime) = getYesterdayRange()
                // Both getters flush pending counters on scope and block this coroutine's thread
                // with runBlocking until their sums return.
                val sdkTotalTraffic = getSDKTotalTrafficMB(startTime, endTime)
                val appTotalTraffic = getAppTotalTrafficMB(startTime, endTime)
                val opiTraffic = bytesToMB(sumTrafficByTypeRange(TYPE_SDK, TYPE_OPI, startTime, endTime))
                val downloadTraffic = bytesToMB(sumTrafficByTypeRange(TYPE_SDK, TYPE_DOWNLOAD, startTime, endTime))
                logTraffic(TAG, "reportIfNeed: sdkTraffic: $sdkTotalTraffic, appTraffic: $appTotalTraffic, opiTraffic: $opiTraffic, downloadTraffic: $downloadTraffic")
                // 上报数据
                BaseInsightReport("traffic-insight")
                    .putString("str1", sdkTotalTraffic.toString())
                    .putString("str2", appTotalTraffic.toString())
                    .putString("str3", opiTraffic.toString())
                    .putString("str4", downloadTraffic.toString())
                    .report()
            }
        }
    }

    // 获取指定时间范围获取某个类型文件的流量总和（单位：字节）
    private fun sumTrafficByTypeRange(fileType: Int, trafficSource: Int, startTime: Long, endTime: Long): Long {
        val results = getTrafficDao().getByFilter(fileType, trafficSource, startTime, endTime)
        // Sums flowByte over every row the DAO returns; an empty result gives 0.
        return results.sumOf { it.flowByte }
    }

    // 获取指定时间范围的流量总和（单位：字节）
    private fun sumTrafficRange(trafficSource: Int, startTime: Long, endTime: Long): Long {
        val results = getTrafficDao().getByTimeRangeAndSource(trafficSource, startTime, endTime)
        return results.sumOf { it.flowByte }
    }

    // 获取昨天 00:00:00 ~ 23:59:59 的时间戳范围
    private fun getYesterdayRange(): Pair<Long, Long> {
        // Uses the default time zone; at 14:30 on the 10th this yields the 9th 00:00:00.000 to the
        // 9th 23:59:59.999. Calendar.add rolls back across month and year starts.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)

        // 设置为昨天的开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis

        // 设置为昨天的结束时间
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val endTime = calendar.timeInMillis

        return Pair(startTime, endTime)
    }

    // 加载本月流量
    private fun loadTrafficThisMonth() {
        // 当前时间戳的本月第一天时间
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis
        // needSaveDB is false because this also runs from saveDBBlocking on the traffic-collect
        // thread, where runBlocking would hold the only thread the launched flush could run on.
        totalAppTrafficMBThisMonth = getAppTotalTrafficMB(startTime, System.currentTimeMillis(), false)
        // During init no listener can be set yet, since calling setTrafficChangeListener first
        // initialises the object, so this notifies only when the reload comes from a flush.
        trafficChangeListener?.invoke(totalAppTrafficMBThisMonth)

        // 当前时间本月最后一天的时间戳（毫秒）
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        lastDayOfMonthTs = calendar.timeInMillis
        MLog.f(TAG, "[loadTrafficThisMonth] totalAppTrafficMBThisMonth: $totalAppTrafficMBThisMonth, lastDayOfMonthTs: $lastDayOfMonthTs")
    }

    private fun logTraffic(tag: String, msg: String) {
        MLog.s("traffic", tag, msg)
    }

    private fun getTrafficDao(): TrafficDao {
        return QQMusicDatabase.getDatabase().trafficDao
    }

    fun onAppTrafficCollected(trafficSizeByte: Long) {
        scope.launch {
            appTrafficBytes += trafficSizeByte
            logTraffic(TAG, "[onAppTrafficCollected] ${formatTraffic(appTrafficBytes)}")
        }
    }

    // 累计P2P下载流量
    fun onP2PDownloadTraffic(downloadTrafficByte: Long, extraInfo: Bundle?) {
        scope.launch {
            // 累计下载流量（p2p/download区分类型在db存时分开，这里不用管）
            downloadTrafficBytes += downloadTrafficByte
            if (downloadTrafficByte > 0) logTraffic(TAG, "onP2PDownloadTraffic: ${formatTraffic(downloadTrafficByte)}, totalDownloadTraffic: ${formatTraffic(downloadTrafficBytes)}, extraInfo: $extraInfo")
        }
    }

    fun onRequestTraffic(request: Request, requestTrafficByte: Long) {
        scope.launch {
            requestTrafficBytes += requestTrafficByte
        }
    }

    private suspend fun saveTraffic(
        fileType: Int,
        trafficSource: Int,
        size: Long,
        onSaved: () -> Unit
    ) {
        // A zero or negative count writes no row and skips onSaved, so the counter is not reset
        // and the month total is left unchanged.
        if (size > 0) {
            val traffic = TrafficEntity()
            traffic.apply {
                this.fileType = fileType
                this.flowByte = size
                this.trafficSource = trafficSource
                this.timestamp = System.currentTimeMillis()
            }
            // onSaved runs after the insert, so a month reload in the app callback includes this
            // row. The callback still sees the unreset appTrafficBytes when it converts it to MB.
            getTrafficDao().insertTraffic(traffic)
            onSaved()
        }
    }

    private suspend fun saveDB() {
        // Returns once the flush is queued on scope, without waiting; code that needs the rows
        // written uses launch plus join, as the getters do.
        scope.launch {
            saveDBBlocking()
        }
    }

    private suspend fun saveDBBlocking() {
        saveTraffic(TYPE_OPI, trafficSource = TYPE_SDK, requestTrafficBytes) {
            requestTrafficBytes = 0
        }
        saveTraffic(TYPE_DOWNLOAD, trafficSource = TYPE_SDK, downloadTrafficBytes) {
            downloadTrafficBytes = 0
        }
        saveTraffic(-1, trafficSource = TYPE_APP, appTrafficBytes) {
            // Example: before lastDayOfMonthTs, 3,145,728 flushed bytes add 3.0 MB to the total;
            // at or after it, the total is re-read from the database, which already holds this
            // row.
            if (System.currentTimeMillis() < lastDayOfMonthTs) {
                // 未过期，累加
                totalAppTrafficMBThisMonth += bytesToMB(appTrafficBytes)
                trafficChangeListener?.invoke(totalAppTrafficMBThisMonth)
            } else {
                // 已过期，加载新数据
                loadTrafficThisMonth()
            }
            appTrafficBytes = 0
        }
    }

    fun setTrafficChangeListener(changeListener: ((Float) -> Unit)?) {
        trafficChangeListener = changeListener
    }

    private fun startSaveTask() {
        AppScope.launch {
            // Flushes immediately, then about every 60 seconds for the life of AppScope; saveDB
            // only queues work on scope, so slow inserts do not lengthen the delay.
            while (true) {
                saveDB()
                delay(60 * 1000L) // 60s
            }
        }
    }

    fun bytesToMB(bytes: Long): Float {
        // Divides to exactly two decimals with half-up rounding before converting: 1,572,864 bytes
        // give 1.5, 5,242 bytes give 0.0 and 5,243 bytes give 0.01.
        val result = BigDecimal(bytes).divide(BigDecimal(BYTES_PER_MB), 2, RoundingMode.HALF_UP)
        return result.toFloat()
    }


    private fun deleteExpireDataFromDB() {
        AppScope.launch {
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = now

            // The cutoff is midnight 30 days back; at 09:00 on the 31st, rows stamped before 00:00
            // on the 1st are removed.
            calendar.add(Calendar.DAY_OF_YEAR, -30)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val cutoffMillis = calendar.timeInMillis
            val deletedRows = getTrafficDao().deleteBefore(cutoffMillis)
            if (deletedRows > 0) MLog.f(TAG, "deleteExpireDataFromDB: ${deletedRows} columns deleted")
        }
    }

    // Helper function to format bytes to a readable string (KB or MB)
    private fun formatTraffic(bytes: Long): String {
        // Below 1,048,576 bytes the value is shown in units of 1024, e.g. 512,000 gives 500.00Kb;
        // from there on in units of 1,048,576, e.g. 2,097,152 gives 2.00Mb. The decimal separator
        // follows the default locale.
        return if (bytes < BYTES_PER_MB) {
            val kbValue = bytes.toFloat() / 1024
            "${String.format("%.2f", kbValue)}Kb"
        } else {
            val mbValue = bytes.toFloat() / BYTES_PER_MB
            "${String.format("%.2f", mbValue)}Mb"
        }
    }

    // 获取StartTime-EndTime这段时间的总流量(MB)
    fun getAppTotalTrafficMB(startTime: Long, endTime: Long, needSaveDB: Boolean = true): Float {
        val ret = runBlocking {
            // Joining the launched flush makes the sum include counters gathered up to now, at the
            // cost of blocking the calling thread.
            if (needSaveDB) scope.launch { saveDBBlocking() }.join() // 保存数据到DB
            val bytes = sumTrafficRange(TYPE_APP, startTime, endTime)
            return@runBlocking bytesToMB(bytes)
        }
        MLog.f(TAG, "[getAppTotalTrafficMB] startTime: $startTime, endTime: $endTime, ret: $ret MB")
        return ret
    }

    fun getSDKTotalTrafficMB(startTime: Long, endTime: Long): Float {
        val ret = runBlocking {
            // Always flushes first; the sum covers the rows returned for source TYPE_SDK, which
            // saveDBBlocking uses for both the request rows and the download rows.
            scope.launch { saveDBBlocking() }.join() // 保存数据到DB
            val bytes = sumTrafficRange(TYPE_SDK, startTime, endTime)
            return@runBlocking bytesToMB(bytes)
        }
        MLog.f(TAG, "[getSDKTotalTrafficMB] startTime: $startTime, endTime: $endTime, ret: $ret MB")
        return ret
    }
}

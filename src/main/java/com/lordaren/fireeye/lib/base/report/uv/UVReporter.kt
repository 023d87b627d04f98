/*
 * Builds and schedules daily-active-user reports. startUVReport stores the plugin lists, sends a
 * cold-start report at once, and arms two self-rescheduling runnables on the given Handler: one
 * fires every six hours, the other shortly after each day boundary. Each report goes through
 * createDauReportData. It wraps one UserInfoBean in a user-info package, encodes it, nests the
 * result in a request package and encodes that. The bytes are then posted as a PerfUVReportUpload
 * that calls back into onStrategy or onError. reportCount is shared by all report types and
 * decides the sequence number placed in every package.
 */
package com.lordaren.fireeye.lib.base.report.uv

import android.os.Handler
import com.lordaren.fireeye.lib.base.CommonCfgManager
import com.lordaren.fireeye.lib.base.ConfigManager
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.PrefStrategy
import com.lordaren.fireeye.lib.base.protocol.fireeye.UserInfoPackage
import com.lordaren.fireeye.lib.base.report.upload.PerfUVReportUpload
import com.lordaren.fireeye.lib.base.util.Utils
import kotlin.random.Random

class UVReporter(private val handler: Handler) : IUVReportCallback {

    /**
     * Stays null until startUVReport accepts a non-empty list, and is then passed unchanged into
     * every package.
     */
    private var enablePluginTypeList: List<String>? = null
    private var inSafeModeList: List<String>? = null
    private var started = false

    private var reportCount = 0
    private var lastUserInfo: UserInfoBean? = null

    /**
     * The runnables are kept as fields so that the same instances are reposted by the companion
     * tasks after each run.
     */
    private val dauTimedRunnable = Runnable {
        dauReportTimedTask(this)
    }

    private val nextDayDauRunnable = Runnable {
        nextDayDauReportTask(this)
    }

    override fun onStrategy(rqdStrategy: PrefStrategy?) {
        FireEyeLog.info(TAG, "[onSuccess] strategy=$rqdStrategy")
        // A received strategy is applied only while ConfigManager reports enabled; a null strategy
        // is only logged.
        if (ConfigManager.isEnabled() && rqdStrategy != null) {
            ConfigManager.updateStrategy(rqdStrategy)
        }
    }

    override fun onError(errorCode: Int?, errorMsg: String?, throwable: Throwable?) {
        if (throwable != null) FireEyeLog.errorWithThrowable(TAG, "[onFailure] errorCode=$errorCode, errorMsg=$errorMsg", throwable)
        else FireEyeLog.error(TAG, "[onFailure] errorCode=$errorCode, errorMsg=$errorMsg")
    }

    /**
     * 定时上报当天用户活跃度
     */
    private fun addDauReportTimedTask() {
        FireEyeLog.info(TAG, "[addDauReportTimedTask] interval=$DAU_INTERVAL_MILLIS")
        handler.postDelayed(dauTimedRunnable, DAU_INTERVAL_MILLIS)
    }


    /**
     * 上报次日的用户活跃度
     */
    private fun addNextDayDauReportTask() {
        val remainTs = Utils.secondsUntilNextDay() // 距次日剩余的毫秒
        // When nothing remains, no next-day task is armed, and because nextDayDauReportTask
        // re-arms through this method, the next-day chain ends here.
        if (remainTs <= 0) return

        val delayAdd = 5
        val nextDayReportRange = CommonCfgManager.interval
        // The extra delay spreads reports over a window. With an interval of 60, nextInt gives
        // 0..59, so 5..64 seconds are added; with an interval of 0 or less it is a fixed 5
        // seconds.
        val delaySecond = if (nextDayReportRange > 0) {
            val random = Random(System.currentTimeMillis())
            random.nextInt(nextDayReportRange) + delayAdd
        } else {
            delayAdd
        }

        FireEyeLog.info(TAG, "[addNextDayDauReportTask] remainTs=$remainTs, nextDayReportRange=$nextDayReportRange, delaySecond=$delaySecond")
        // delaySecond is converted to milliseconds before it is added to remainTs.
        handler.postDelayed(nextDayDauRunnable, remainTs + delaySecond * 1000)
    }

    private fun coldStartDauReport() {
        FireEyeLog.info(TAG, "[coldStartDauReport]")
        val bytes = createDauReportData(UserInfoBean.TYPE_COLD_START)
        if (bytes != null) handler.post(PerfUVReportUpload(bytes, this@UVReporter))
    }

    private fun createDauReportData(reportType: Int): ByteArray? {
        var uip: UserInfoPackage? = null
        val userInfoBean = createUserInfo(reportType)
        val userInfoList = ArrayList<UserInfoBean>()

        // Only cold-start and next-day reports raise reportCount. The first cold start therefore
        // gives 1, and user-id or timed reports sent before the first next-day report also get 1.
        // After that the count is 2 or more and every report gets 2.
        val reportSn = if (reportCount == 1) 1 else 2
        userInfoList.add(userInfoBean)

        // If either package cannot be built, null is returned and nothing is posted.
        uip = ProtocolHelper.buildUserInfoPackage(userInfoList, enablePluginTypeList, inSafeModeList, reportSn) ?: return null
        val uipBytes = ProtocolHelper.encodeJceStruct(uip)
        val requestPkg = ProtocolHelper.buildRequestPkg(Global.application, 840, uipBytes) ?: return null
        requestPkg.strategylastUpdateTime = ConfigManager.getLastUpdateTime()
        FireEyeLog.info("ConfigManager", "[createDauReportData] reqPkg.strategylastUpdateTime = ${requestPkg.strategylastUpdateTime}")

        val pkgBytes = ProtocolHelper.encodeJceStruct(requestPkg)

        // lastUserInfo only records a bean whose request package was fully encoded.
        if (pkgBytes != null) lastUserInfo = userInfoBean

        return pkgBytes
    }

    private fun createUserInfo(reportType: Int): UserInfoBean {
        val userInfoBean = UserInfoBean()
        // Counting happens here, before createDauReportData reads reportCount, so the sequence
        // number already reflects the current report.
        if (reportType == UserInfoBean.TYPE_COLD_START || reportType == UserInfoBean.TYPE_NEXT_DAY) reportCount++
        userInfoBean.reportType = reportType
        userInfoBean.userId = Global.comInfo.userId
        userInfoBean.deviceId = Global.comInfo.deviceId
        userInfoBean.timestamp = System.currentTimeMillis()
        userInfoBean.lastUploadTime = -1L
        userInfoBean.channelId = Global.comInfo.channel
        // netType is 1 only for cold-start reports and 0 for all other types.
        userInfoBean.netType = if (reportType == UserInfoBean.TYPE_COLD_START) 1 else 0
        userInfoBean.foreground = false
        userInfoBean.state = "unknown"
        userInfoBean.lastSuccessTime = 0L
        userInfoBean.dataSize = 0L
        userInfoBean.durationMillis = 0L
        userInfoBean.startupTime = 0L
        userInfoBean.extraInfo = null
        userInfoBean.headers = null
        userInfoBean.errorCode = -1
        userInfoBean.retryCount = -1

        return userInfoBean
    }

    fun onUserIdChanged(userId: String?) {
        FireEyeLog.info(TAG, "[onUserIdChanged] userId=$userId, isStarted=$started")
        // Ignored until startUVReport has succeeded; a change sends one report and leaves the
        // timers alone.
        if (!started) return
        val bytes = createDauReportData(UserInfoBean.TYPE_USER_ID_CHANGED)
        if (bytes != null) handler.post(PerfUVReportUpload(bytes, this@UVReporter))
    }

    fun startUVReport(enablePluginTypeList: List<String>, inSafeModeList: List<String>) {
        if (started) {
            FireEyeLog.info(TAG, "[startUVReport] already start")
            return
        }
        FireEyeLog.info(TAG, "[startUVReport] enablePluginTypeList=$enablePluginTypeList, inSafeModeList=$inSafeModeList")

        // With an empty plugin list nothing is scheduled and started stays false, so a later call
        // can still start reporting.
        if (enablePluginTypeList.isEmpty()) {
            FireEyeLog.info(TAG, "[startUVReport] enable plugin is empty, return")
            return
        }

        this.enablePluginTypeList = enablePluginTypeList
        this.inSafeModeList = inSafeModeList

        coldStartDauReport()
        addDauReportTimedTask()
        addNextDayDauReportTask()
        // started is set last, and any repeated call returns at the first check, so the timers are
        // never armed twice.
        started = true
    }

    companion object {
        private const val TAG = "UVReporter"
        private const val COLD_START_TYPE = 1
        private const val USER_ID_CHANGED_TYPE = 2
        /**
         * 6 * 3600 * 1000 = 21,600,000 ms.
         */
        private const val DAU_INTERVAL_MILLIS = 6 * 3600 * 1000L // 6小时上报一次

        private fun dauReportTimedTask(reporter: UVReporter) {
            FireEyeLog.info(TAG, "[dauReportTimedTask]")
            val bytes = reporter.createDauReportData(UserInfoBean.TYPE_TIMED)
            if (bytes != null) reporter.handler.post(PerfUVReportUpload(bytes, reporter))
            // Reposting after each run keeps one timed report pending, six hours after the
            // previous one ran.
            reporter.addDauReportTimedTask() // 再次执行, 注意上报机制
        }

        private fun nextDayDauReportTask(reporter: UVReporter) {
            FireEyeLog.info(TAG, "[nextDayDauReportTask]")
            val bytes = reporter.createDauReportData(UserInfoBean.TYPE_NEXT_DAY)
            if (bytes != null) reporter.handler.post(PerfUVReportUpload(bytes, reporter))
            // Re-arms for the following day boundary; since this runs a few seconds past it,
            // remainTs is close to a full day again.
            reporter.addNextDayDauReportTask() // 再次执行, 注意上报机制
        }
    }
}

/*
 * Sets up crash and ANR reporting through the FireEye CrashReport library and registers a
 * FireEyeService with HologramManager. onCreate passes the launch parameters to initCrash, which
 * moves the work off the main thread. initFireEyeCrash then sets device and app identity, copies
 * monitor-config values into user data, builds a CrashStrategyBean and calls initCrashReport. Only
 * after that does it start native-crash capture and the ANR monitor. The CrashHandleListener given
 * to initCrashReport supplies the text attached to each crash.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4Phone
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.thread.CustomSchedulerExecutor
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorServiceImpl
import com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.ApnManager
import com.lordaren.fireeye.crash.export.FireEyeCrashAnrPlugin
import com.lordaren.fireeye.crash.export.anr.ANRReport
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener
import com.lordaren.fireeye.crash.export.eup.CrashReport
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean
import com.lordaren.fireeye.lib.base.FireEye
import org.json.JSONObject

class FireEyeProvider : IProvider {

    companion object {
        const val TAG = "Hologram#FireEyeProvider"
    }

    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Crash setup starts at create time; params carries the opiAppId, enableAnrReport,
     * enableNativeCrashReport and devicemodel keys that initFireEyeCrash reads.
     */
    override fun onCreate(context: Context, params: Bundle?) {
        initCrash(params)
    }

    /**
     * Registers a new FireEyeService on each call; that service works on the same CrashReport and
     * FireEye globals that initFireEyeCrash configures.
     */
    override fun onPrepare(context: Context, params: Bundle?) {
        HologramManager.addService(FireEyeService())
    }

    override fun onConfigChanged(cfg: JSONObject) {

    }

    override fun isReady(): Boolean {
        return false
    }

    override fun destroy() {

    }

    /**
     * On the main thread the setup runs in a background coroutine, otherwise synchronously on the
     * caller's thread; in the first case the log line below can be written before setup finishes.
     */
    fun initCrash(params: Bundle?) {
        val task = grun@{
            initFireEyeCrash(params)
        }
        if (Utils.isMainThread()) {
            AppScope.launchBG { task() }
        } else {
            task()
        }

        MLog.log(TAG, "initFireEye end11")
    }


    /**
     * Order matters: thread pool, version, device model and IDs are set before initCrashReport so
     * the library starts with them, and native and ANR monitoring start only after it returns.
     * With null params both enable flags default to true and opiAppId is null.
     */
    fun initFireEyeCrash(params: Bundle?) {
        val monitorConfig = Global.getMonitorConfigApi()
        val isDebug = false
        val opi_app_id = params?.getString("opiAppId")
        val enableANR = params?.getBoolean("enableAnrReport", true) ?: true
        val enableNativeCrash = params?.getBoolean("enableNativeCrashReport", true) ?: true
        val context = UtilContext.getApp()
        // The handler of the named background thread is forced non-null, so a null handler throws
        // here; CrashReport gets a CustomSchedulerExecutor built from it and a new
        // ExecutorServiceImpl.
        val xThreadHandler = HandlerThreadFactory.obtainThread("BackGround_HandlerThread").getHandler()
        val executorService = ExecutorServiceImpl()
        CrashReport.setThreadPoolService(CustomSchedulerExecutor(executorService, xThreadHandler!!))

        // Defaults to "unknown".
        val devicemodel = params?.getString("devicemodel", "unknown") ?: "unknown"

        CrashReport.setProductVersion(context, Global.getVersionName())
        CrashReport.setLogAble(false, false)
        CrashReport.setIsVmDevice(context, false)
        CrashReport.setDeviceModel(context, devicemodel)
        FireEye.setDeviceId(DeviceInfoManager.getDeviceUniqueTail())
        CrashReport.enableAutoGetAndroidId(context, false)


        // Channel, session ID, UniqueId and uid come only from the monitor config; when
        // getMonitorConfigApi returns null none of them are set.
        monitorConfig?.let { api ->

            CrashReport.setAppChannel(context, api.channel)
            FireEye.putExtraInfo("CHANNEL_ID", api.channel)

            CrashReport.setUserId(context, api.sessionId)

            // sdkVersion is stored as UniqueId and appId as uid, each only when non-empty.
            if (api.sdkVersion.isNotEmpty()) {
                FireEyeCrashAnrPlugin.putUserData(context, "UniqueId", api.sdkVersion);
            }

            if (api.appId.isNotEmpty()) {
                FireEyeCrashAnrPlugin.putUserData(context, "uid", api.appId);
            }
        }

        // The same device tail already given to FireEye above is also given to CrashReport.
        CrashReport.setDeviceId(context, DeviceInfoManager.getDeviceUniqueTail())

        CrashReport.putUserData(context, "OPI_APP_ID", opi_app_id)
        CrashReport.putUserData(context, "APP_VERSION_NAME", Util4Phone.getVersionName(UtilContext.getApp()))
        // IS_PLAYER_PROCESS is written as the fixed string "0" on this path.
        CrashReport.putUserData(context, "IS_PLAYER_PROCESS", "0")
        CrashReport.putUserData(context, "SDK_PLATFORM_TYPE", Global.deviceConfig.deviceType.toString())

        FireEye.putExtraInfo("OPI_APP_ID", opi_app_id)
        FireEye.putExtraInfo("APP_VERSION_NAME", Util4Phone.getVersionName(UtilContext.getApp()))
        FireEye.putExtraInfo("SDK_PLATFORM_TYPE", Global.deviceConfig.deviceType.toString())

        // checkAnrInterval is 5 * 60 * 1000 = 300000 ms, five minutes; at most 10 crashes are
        // stored, and upload caps are 1 on GPRS and 10 on Wi-Fi.
        val strategy = CrashStrategyBean()
        strategy.isMerged = true
        strategy.isStoreCrashSdcard = true
        strategy.checkAnrInterval = 5 * 60 * 1000L
        strategy.crashSdcardMaxSize = 3000
        strategy.maxStoredNum = 10
        strategy.maxUploadNumGprs = 1
        strategy.maxUploadNumWifi = 10

        // The network type is checked once at init: mobile gives 1000 log rows, any other network
        // 100, and a later network switch does not change it.
        if (ApnManager.isMobileNetwork()) {
            strategy.setMaxLogRow(1000);
        } else {
            strategy.setMaxLogRow(100);
        }

        //设置捕捉anr异常
        if (enableANR) {
            // With enableANR false, both ANR flags keep the CrashStrategyBean defaults and the ANR
            // monitor at the end is not started.
            strategy.isOpenAnr = (true)
            strategy.isEnableCatchAnrTrace = (true)
        }

        // The open ID comes from the monitor config; without one, the fixed string is passed to
        // initCrashReport.
        val openId = monitorConfig?.openId ?: "YOUR_FIREEYE_APP_ID"

        //初始化CrashReport
        CrashReport.initCrashReport(
            context,
            openId,
            object : CrashHandleListener {
                // Returns no binary attachment for any crash.
                override fun getCrashExtraData(isNativeCrashed: Boolean, crashType: String?, crashAddress: String?, crashStack: String?, nativeSicode: Int, crashTime: Long): ByteArray? {
                    return null

                }

                // Logs the crash details to the console and asks the monitor config for a custom
                // message. It then appends SDK version, app ID, open ID, the debug flag (always
                // false) and device ID, plus CUSTOM when that message is non-empty. The two stages
                // have separate catches, so a failure in the first still lets the builder run. A
                // throw midway through the builder returns what was appended so far, e.g. "
                // SDK_VER:x APP_ID:y" if getLoginModuleApi throws.
                override fun getCrashExtraMessage(
                    isNativeCrashed: Boolean, crashType: String?,
                    crashAddress: String?, crashStack: String?, nativeSicode: Int,
                    crashTime: Long
                ): String {
                    var externMessage: String? = ""

                    try {
                        val msg = "getCrashExtraMessage isNativeCrashed = " + isNativeCrashed +
                                ",crashType = " + crashType +
                                ",crashAddress = " + crashAddress +
                                ",crashStack = " + crashStack +
                                ",native_SICODE = " + nativeSicode +
                                ",crashTime = " + crashTime;

                        ConsolePrinter.logMessage(TAG, msg, InsightLevel.E)
                        ConsolePrinter.logDebug(msg = msg)


                        // externMessage starts as an empty string and stays empty when there is no
                        // monitor config, so CUSTOM is left out.
                        if(monitorConfig != null) {
                        externMessage = monitorConfig?.formatMessage(
                            isNativeCrashed, crashType,
                            crashAddress, crashStack, nativeSicode,
                            crashTime
                        );

                        }

                        var opiId = ""
                        try {
                            opiId = Global.opiAppId
                        } catch (e: Exception) {

                        }

                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }


                    val builder = StringBuilder()

                    try {
                        builder.append(" SDK_VER:").append(Global.getVersionName())
                        builder.append(" APP_ID:").append(Global.opiAppId)
                        builder.append(" OPEN_ID:").append(Global.getLoginModuleApi().openId)
                        builder.append(" DEBUG:").append(isDebug)
                        builder.append(" DEVICE_ID:").append(DeviceInfoManager.getDeviceUniqueTail())
                        if (externMessage!=null && externMessage.isNotEmpty()) {
                            builder.append(" CUSTOM:").append(externMessage)
                        }

                    } catch (th: Throwable) {
                    }

                    return builder.toString()
                }

                override fun onCrashHandleStart(isNativeCrashed: Boolean) {
                }

                override fun onCrashSaving(
                    isNativeCrashed: Boolean,
                    crashType: String?,
                    crashAddress: String?,
                    crashStack: String?,
                    nativeSicode: Int,
                    crashTime: Long,
                    systemInfo: String?,
                    crashMessage: String?,
                    threadName: String?,
                    radioInfo: String?
                ): Boolean {
                    return true
                }

                override fun onCrashHandleEnd(isNativeCrashed: Boolean): Boolean {
                    return false
                }
            },
            null, true, strategy
        )

        //启动NDK捕捉
        if (enableNativeCrash) {
            // The folder under FilePathSupplier.fireEyeFolderPath is created before its path is
            // handed to initNativeCrashReport.
            val nativeCrashDir = QFile(FilePathSupplier.fireEyeFolderPath)
            nativeCrashDir.mkdirs2()
            CrashReport.initNativeCrashReport(context, nativeCrashDir.path2, true)
        }

        if (enableANR) {
            ANRReport.startANRMonitor(context)
        }
    }

}

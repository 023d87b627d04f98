/*
 * Base plugin that turns an Issue into a ReportData, hands it to ReportMachine, then uploads large
 * files on their own. reportIssue fills fixed parameter keys in order: perf identity, attached
 * files, user and device ids, a common-parameter JSON under key_fire_eye_vm, and finally the
 * content. Each large CosFile is stood in for in the report by an empty placeholder file, and the
 * later CosUpload call passes the report's uuid. Global.application must be set before reporting,
 * and initWithApp registers the plugin with ProcessUILifecycleOwner.
 */
package com.lordaren.fireeye.lib.base.plugin

import android.app.Application
import android.content.Context
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.cosupload.CosUpload
import com.lordaren.fireeye.lib.base.lifecycle.ProcessUILifecycleOwner
import com.lordaren.fireeye.lib.base.lifecycle.listeners.IAppForeground
import com.lordaren.fireeye.lib.base.report.CosFile
import com.lordaren.fireeye.lib.base.report.Extra
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.report.IssueFile
import com.lordaren.fireeye.lib.base.report.ReportData
import com.lordaren.fireeye.lib.base.report.ReportMachine
import com.lordaren.fireeye.lib.base.util.DeviceInfo
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder

abstract class Plugin : IPlugin, IAppForeground {

    companion object {
        const val TAG = "Plugin"
    }

    override fun initWithApp(app: Application) {
        // Subclasses that override initWithApp should call super, or this plugin is never
        // registered with the lifecycle owner.
        ProcessUILifecycleOwner.addListener(this)
    }

    override fun isReportable() = true

    override fun reportIssue(issue: Issue) {
        // Fails before anything is built, since placeholder paths and common params also read from
        // Global.
        val perfApplication = Global.application
            ?: throw RuntimeException("Global.app must be not null")

        issue.plugin = this

        /* 上报基础参数 */
        val perfType = issue.perfType
        val sourceVia = issue.sourceVia
        val sourceViaVer = issue.sourceViaVer
        val perfName = issue.perfName
        val vm = ReportData()
        vm.params.put("key_fire_eye_perf_pbi", ReportData.buildPerfObject(perfType, sourceVia, sourceViaVer, perfName))

        /* 文件上报 */
        val afValues = mutableListOf<IssueFile>()

        issue.issueFiles?.let {
            afValues.addAll(it)
        }

        // A large file is not attached directly: an empty placeholder is attached in its place,
        // and the real file is sent by CosUpload after the report.
        issue.cosFiles?.forEach { cosFile ->
            val placeHolderFile = getPlaceHolderFile(cosFile)
            placeHolderFile?.let {
                if (!it.exists()) {
                    // Errors while creating the placeholder are swallowed, so the entry is still
                    // added even if the file could not be made.
                    runCatching {
                        it.parentFile?.mkdirs()
                        it.createNewFile()
                    }
                }

                // For example, a cosFile path ending in trace.zip gives the entry name
                // bigfile_trace.zip.
                val fileName = "bigfile_${File(cosFile.filePath).name}"
                val filePath = placeHolderFile.absolutePath
                afValues.add(IssueFile(fileName, filePath))

                FireEyeLog.error(TAG, "[cosUpload] fileName=$fileName, placeHolderFile=$placeHolderFile")
            }
        }

        if (afValues.isNotEmpty()) {
            vm.params.put("key_fire_eye_af", ReportData.filesToJson(afValues))
        }

        vm.params.put("key_fire_eye_ui", Global.comInfo.userId)
        vm.params.put("key_fire_eye_di", Global.comInfo.deviceId)
        vm.params.put("key_fire_eye_dl", Global.comInfo.dlId)

        /* 参数组装 */
        var extraMap = issue.extraMap ?: emptyMap()

        // On a duplicate key the global value replaces the issue's value.
        if (Global.comInfo.extras.isNotEmpty()) {
            // Map plus Map builds a new map, so issue.extraMap itself is left unchanged.
            extraMap = extraMap + Global.comInfo.copyExtras()
        }

        insertValueMapCommonParams(issue.extra, vm, extraMap)

        /* 开始上报 */
        vm.params.put("key_fire_eye_perf_cd", issue.content)
        // The report is handed off before any upload starts, and vm.uuid ties each upload to this
        // report.
        ReportMachine.report(vm, issue.callback)

        /* 针对大文件单独上传Cos */
        issue.cosFiles?.forEach { cosFile ->
            CosUpload.upload(File(cosFile.filePath), cosFile.bizDomain, vm.uuid) {
                // The upload result is only logged; nothing here retries or changes the report
                // already sent.
                FireEyeLog.error(TAG, "[cosUpload] cosFile=$cosFile, isSuccess=${it.isSuccess}, response=$it")
            }
        }
    }

    /**
     * Read live on each access, so it follows the lifecycle owner rather than the last
     * onAppForegroundChanged call.
     */
    open val isForeground: Boolean
        get() = ProcessUILifecycleOwner.isForegroundState()

    override fun onAppForegroundChanged(isForeground: Boolean) {
    }

    override fun prepareIssues(issueList: List<Issue>) {
        super.prepareIssues(issueList)
    }

    /**
     * Returns null when Global.application is unset, and only builds a path without creating the
     * file. The path sits in cosPlaceHolder under the private fireeye directory, and the current
     * time in millis is appended so repeat reports don't collide: trace.zip at 1000 gives
     * trace.zip-1000.
     */
    fun getPlaceHolderFile(cosFile: CosFile): File? {
        val context = Global.application ?: return null
        val placeHolderDir = File(context.getDir("fireeye", Context.MODE_PRIVATE), "cosPlaceHolder")
        return File(placeHolderDir, "${File(cosFile.filePath).name}-${System.currentTimeMillis()}")
    }

    /**
     * Gathers device and app fields into one JSON object under key_fire_eye_vm. Values are turned
     * into strings by concatenation, so a null field is sent as the text null.
     */
    fun insertValueMapCommonParams(extra: Extra?, reportData: ReportData, extraParamsMap: Map<String, String>? = null) {
        val vmValue = JSONObject().apply {
            put("A9", "" + DeviceInfo.getTotalMemory())
            put("A11", "" + DeviceInfo.getAvailableMemory())
            put("A10", "" + DeviceInfo.getAvailableStorage())
            put("A23", "" + Global.comInfo.appVersion)
            put("A7", "" + Global.comInfo.channel)
            put("A6", "" + Global.comInfo.appId)
            put("A5", "" + Global.comInfo.packageName)
            put("A22", "" + Global.comInfo.deviceId)
            put("A2", "" + Global.comInfo.startTime)
            put("A1", "" + Global.comInfo.firstLaunchTime)
            put("A24", "" + Global.comInfo.imei)
            put("A17", "" + Global.comInfo.installTime)
            put("A25", "" + Global.comInfo.deviceId)
            put("A15", "" + Global.comInfo.osVersion)
            put("A13", "" + Global.comInfo.buildNumber)
            put("A34", "" + Global.comInfo.processName)
            Global.comInfo.productIdentify?.let { put("productIdentify", "" + it) }
            put("F08", "" + Global.comInfo.romVersion)
            put("F09", "" + Global.comInfo.romType)
            // Only true counts as 64-bit; both false and null give 0.
            put("is_64bit", "" + if (Global.comInfo.is64Bit == true) 1 else 0)

            // If encoding fails, only A26 is dropped and the error is logged.
            runCatching {
                put("A26", "" + URLEncoder.encode(Global.comInfo.userAgent, "utf-8"))
            }.onFailure {
                FireEyeLog.debugWithThrowable(TAG, "[insertValueMapCommonParams] err=", it)
            }

            // Each extra field is added only when it is non-null.
            extra?.tag?.let { put("crash_id", it) }
            extra?.message?.let { put("last_perf_id", it) }
        }

        // Every extra key gets a C03_ prefix, so the key scene becomes C03_scene.
        extraParamsMap?.keys?.forEach { key ->
            vmValue.put("C03_$key", extraParamsMap[key])
        }

        reportData.params.put("key_fire_eye_vm", vmValue)
    }

}

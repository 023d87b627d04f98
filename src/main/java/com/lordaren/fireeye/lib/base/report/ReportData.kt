/*
 * Holds one report as a JSON params object plus a random uuid, a creation timestamp and a state,
 * and copies those params into a PerformanceUpload. Callers fill params under the companion keys,
 * using buildPerfObject for the perf block and filesToJson for the attachment list. fillUpload
 * reads the same keys back and sets only the upload fields whose key is present.
 * ReportMachine.deleteAttachFiles reads the same afKey array to remove the files once sending is
 * done.
 */
package com.lordaren.fireeye.lib.base.report

import android.content.Context
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUpload
import com.lordaren.fireeye.lib.base.util.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The JvmOverloads constructor lets Java callers pass nothing and get an empty params object;
 * every new instance gets its own uuid and timestamp either way.
 */
class ReportData @JvmOverloads constructor(var params: JSONObject = JSONObject()) {

    var uuid = UUID.randomUUID().toString()

    var timestamp = System.currentTimeMillis()

    var state = -1

    fun getJson(): JSONObject {
        return params
    }

    /**
     * Returns a copy of this object with the specified changes.
     */
    fun copyWithParams(params: JSONObject = this.params): ReportData {
        // Going through the constructor gives the copy a new uuid, a new timestamp and state -1;
        // params is passed by reference, so with the default argument both instances share one
        // JSONObject.
        return ReportData(params)
    }

    /**
     * Only params takes part, so reports with different uuid, timestamp or state compare equal
     * when their params do; hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportData) return false

        if (params != other.params) return false

        return true
    }

    override fun hashCode(): Int {
        return params.hashCode()
    }

    override fun toString(): String {
        return "ReportData(params=$params)"
    }

    companion object {

        /**
         * Top-level params keys; fillUpload reads every one except dlKey, and reads perfPbiKey and
         * perfCdKey as nested objects.
         */
        const val dlKey = "key_fire_eye_dl"
        const val afKey = "key_fire_eye_af"
        const val vmKey = "key_fire_eye_vm"
        const val uiKey = "key_fire_eye_ui"
        const val umKey = "key_fire_eye_um"
        const val diKey = "key_fire_eye_di"

        const val perfPbiKey = "key_fire_eye_perf_pbi"
        const val perfCdKey = "key_fire_eye_perf_cd"

        @JvmStatic
        fun buildPerfObject(type: String, sourceVia: String, sourceViaVer: String, perfName: String): JSONObject {
            val json = JSONObject()
            json.put("type", type)
            json.put("sourceVia", sourceVia)
            json.put("sourceViaVer", sourceViaVer)
            json.put("perfName", perfName)
            return json
        }

        @JvmStatic
        fun filesToJson(files: List<IssueFile>): JSONArray {
            // Each entry carries fileName and filePath, the names fillUpload and
            // ReportMachine.deleteAttachFiles look up when this array is stored under afKey.
            val fileJsonArray = JSONArray()
            for (issueFile in files) {
                val json = JSONObject()
                json.put("fileName", issueFile.fileName)
                val filePathStr = issueFile.filePath
                json.put("filePath", filePathStr)
                fileJsonArray.put(json)
            }
            return fileJsonArray
        }

        @JvmStatic
        fun fillUpload(context: Context, performanceUpload: PerformanceUpload, reportData: ReportData) {
            // The perf block is read with getString, so a stored object missing any of the four
            // fields makes fillUpload throw a JSONException.
            if (reportData.params.has(perfPbiKey)) {
                val perf = reportData.params.getJSONObject(perfPbiKey)
                performanceUpload.type = perf.getString("type")
                performanceUpload.sourceVia = perf.getString("sourceVia")
                performanceUpload.sourceViaVer = perf.getString("sourceViaVer")
                performanceUpload.perfName = perf.getString("perfName")
            }
            performanceUpload.perfuid = reportData.uuid
            FireEyeLog.debug("ReportData", "perfuid:" + reportData.uuid)
            performanceUpload.mergeCount = 1
            if (reportData.params.has(uiKey)) {
                performanceUpload.userid = reportData.params.getString(uiKey)
            }
            if (reportData.params.has(diKey)) {
                performanceUpload.deviceId = reportData.params.getString(diKey)
            }
            if (reportData.params.has(afKey)) {
                // A present afKey always replaces attaches with a new list, even for an empty
                // array; entries for which Utils.createAttachment returns null are skipped rather
                // than failing the whole upload.
                performanceUpload.attaches = ArrayList()
                val attachmentsJson = reportData.params.getJSONArray(afKey)
                if (attachmentsJson.length() > 0) {
                    val length = attachmentsJson.length()
                    for (i in 0 until length) {
                        val jsonObject = attachmentsJson.getJSONObject(i)
                        val fileName = jsonObject.getString("fileName")
                        val filePathStr = jsonObject.getString("filePath")
                        val attachment = Utils.createAttachment(fileName, context, filePathStr)
                        if (attachment != null) {
                            performanceUpload.attaches.add(attachment)
                        }
                    }
                }
            }
            if (reportData.params.has(vmKey)) {
                // optString turns non-string values into their text form, so numbers and booleans
                // are sent as strings; an empty object still leaves a fresh empty map.
                performanceUpload.valueMap = HashMap()
                val errValueMapJson = reportData.params.getJSONObject(vmKey)
                if (errValueMapJson.length() > 0) {
                    val it = errValueMapJson.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        performanceUpload.valueMap[key] = errValueMapJson.optString(key)
                    }
                }
            }
            if (reportData.params.has(umKey)) {
                performanceUpload.userMap = HashMap()
                val errUserMapJson = reportData.params.getJSONObject(umKey)
                if (errUserMapJson.length() > 0) {
                    val it = errUserMapJson.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        performanceUpload.userMap[key] = errUserMapJson.optString(key)
                    }
                }
            }
            if (reportData.params.has(perfCdKey)) {
                val perfJsonObj = reportData.params.getJSONObject(perfCdKey)
                val jsonStr = perfJsonObj.toString()
                // The nested object is sent as its JSON text, encoded to UTF-8 bytes by Kotlin's
                // toByteArray.
                performanceUpload.moreInfo = jsonStr.toByteArray()
            }
        }
    }
}

/*
 * Records the outcome of one download as a "car_download" event. Every field is stored as a string
 * directly into stringValues when the object is constructed.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport

class DownloadReport(
    private val contentId: String,
    private val contentName: String,
    private val isSuccess: Boolean,
    private val errCode: String,
    private val quality: String
) :
    BaseReport("car_download", "", true) {
    companion object {
        const val ACTION_TYPE_SUCCESS = "4"
        const val ACTION_TYPE_FAILURE = "5"
    }

    init {
        stringValues.put("content_id", contentId)
        stringValues.put("elem_name", contentName)
        // Success maps to "4" and failure to "5"; no other action_type value is written.
        stringValues.put("action_type", if (isSuccess) ACTION_TYPE_SUCCESS else ACTION_TYPE_FAILURE)
        stringValues.put("errcode", errCode)
        stringValues.put("content_quality", quality)
    }
}

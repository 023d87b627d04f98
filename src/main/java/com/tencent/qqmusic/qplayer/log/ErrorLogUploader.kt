/*
 * Uploads the app's log files when an error log string contains a configured keyword. The keyword
 * and sampling rate are kept in SimpleMMKV, read once when the object is first used, and replaced
 * through setUploadConfig. uploadLog then applies several gates in turn: a keyword match,
 * time-based sampling, a 24-hour interval per keyword, and a flag that blocks a second upload
 * while one is in progress. Only after all of them pass does it hand off to
 * LogUploadHelper.uploadNow.
 */
package com.tencent.qqmusic.qplayer.log

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusiccommon.SimpleMMKV

object ErrorLogUploader {

    const val KEY_CONFIG = "ErrorLogUploader"
    const val KEY_SAMPLING_RATE = "ErrorLogUploader_SAMPLINGRATE"
    /**
     * 24 hours in milliseconds, which is 86,400,000.
     */
    const val MIN_UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L
    const val TAG = "ErrorLogUploader"

    /**
     * Read once when the object is initialised, so later changes to Global.inited do not affect
     * logging here.
     */
    private val debugEnabled = Global.inited

    private var uploading = false
    private var config = ""
    private var samplingRate = 0

    private val mmkv = SimpleMMKV.mmkv

    init {
        config = mmkv.getString(KEY_CONFIG, "") ?: ""
        samplingRate = mmkv.getInt(KEY_SAMPLING_RATE, 0)
    }

    private fun log(msg: String) {
        if (debugEnabled) {
            MLog.info(TAG, msg)
        }
    }

    private fun shouldSample(count: Int): Boolean {
        val now = System.currentTimeMillis()
        // Passes when the current millisecond is a multiple of count, so a rate of 10 lets about
        // one call in ten through.
        return now % count == 0L
    }

    fun setUploadConfig(config: String, sample: Int) {
        this.config = config
        samplingRate = sample
        mmkv.putString(KEY_CONFIG, config)
        mmkv.putInt(KEY_SAMPLING_RATE, sample)
        MLog.info(TAG, "setErrorUploadLogConfig: $config $sample")
    }

    fun uploadLog(log: String?) {
        log ?: return
        // A rate of zero or an empty keyword turns uploading off. A negative rate skips sampling
        // further down, so every matching log gets through.
        if (samplingRate == 0 || config.isEmpty()) {
            return
        }
        if (uploading) {
            log("isUploading")
            return
        }
        if (config.isEmpty()) {
            return
        }
        if (log.contains(config).not()) {
            return
        }
        if (samplingRate > 0 && shouldSample(samplingRate).not()) {
            log("missed samplingRate $samplingRate")
            return
        }
        val now = System.currentTimeMillis()
        // The timestamp key includes the keyword's hash, so setting a new keyword starts a fresh
        // 24-hour window.
        val key = "${KEY_CONFIG}${config.hashCode()}"
        val lastUploadTime = mmkv.getLong(key, 0L)
        // A missing key reads as 0, so the first upload for a keyword always passes this check.
        if (now - lastUploadTime <= MIN_UPLOAD_INTERVAL) {
            log("missed MIN_INTERVAL =>$config")
            return
        }
        uploading = true
        MLog.info(TAG, "uploadLog: $log")
        // The time is stored before the result arrives, so an upload that fails still blocks this
        // keyword for 24 hours.
        mmkv.putLong(key, now)
        LogUploadHelper.uploadNow(UtilContext.getApp(), "errCode$config", onResult = { i, _, tips ->
            MLog.info(TAG, "uploadLog ret: $i $config $tips")
            uploading = false
        })
    }
}

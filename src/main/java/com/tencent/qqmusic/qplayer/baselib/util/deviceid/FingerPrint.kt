/*
 * Returns a persistent device identifier, looking first in private SharedPreferences, then in a
 * file named deviceId under the directory last passed to getDeviceId, and only then producing a
 * new one. getDeviceId stores identityPath in externalDir before the read and write helpers use
 * it. Those helpers do nothing while externalDir is null. The chosen id is written back to both
 * stores, so they stay aligned.
 */
package com.tencent.qqmusic.qplayer.baselib.util.deviceid

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ensureExists
import java.io.File

/**
 * 设备识别码
 */
object FingerPrint {

    const val TAG = "FingerPrint"
    const val PREFS_NAME = "fingerprints"
    const val KEY_DEVICE_ID = "deviceId"
    /**
     * Set on each getDeviceId call; while it is null, both external helpers skip the file.
     */
    var externalDir: String? = null

    fun getDeviceId(appContext: Context, identityPath: String): String {

        /**
         * 1. 读内部存储/文件
         * 2. 读外部存储/文件
         * 3. 生成
         */
        externalDir = identityPath
        val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE_ID, null)
        // Only a missing stored value reaches the external file or generation; a stored value,
        // even an empty one, is returned as it is.
        if (id == null) {
            // The external value is reused as written, whatever its format.
            id = readExternalDeviceId() ?: generateUniqueId()

            // 确保内部存储更新
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }

        // 同步写入外部存储
        writeExternalDeviceId(id)
        return id
    }

    fun readExternalDeviceId(): String? {
        val file = File(externalDir ?: return null, KEY_DEVICE_ID)
        if (file.exists()) {
            try {
                // An empty file gives null. A read failure is logged and also gives null.
                return file.readLines().firstOrNull()
            } catch (e: Exception) {
                QLog.e(TAG, "failed to read from external: $file", e)
            }
        }
        return null
    }

    @SuppressLint("HardwareIds")
    fun generateUniqueId(): String {
        val q36 = DeviceInfoManager.getQ36Value()
        val uuid = DeviceInfoManager.uuid
        QLog.i(TAG, "uniqueId: android id $q36, uuid $uuid")
        // uuid is used only when q36 is empty.
        return (q36.ifEmpty { uuid })
    }


    fun writeExternalDeviceId(deviceId: String) {
        // ensureExists runs before writeText; a failure in either is logged and swallowed, so
        // getDeviceId still returns the id.
        val file = File(externalDir ?: return, KEY_DEVICE_ID)
        try {
            file.ensureExists()
            file.writeText(deviceId)
        } catch (e: Exception) {
            QLog.e(TAG, "failed to write to external: $file", e)
        }
    }

}

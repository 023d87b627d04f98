/*
 * Keeps one device UUID in private shared preferences and mirrors it to a file in an external
 * Storage, so a lost preference can be restored from that file. init sets the storage, settles on
 * the id and writes it back out. The read and write helpers use the lateinit storage, so it must
 * be set by init or through store before they are called.
 */
package com.tencent.blackkey.backend.frameworks.fingerprint

import android.content.Context
import com.tencent.blackkey.common.utils.ensureFile
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.Storage
import java.util.UUID

object DeviceIdentity {
    private const val PREF_NAME = "fingerprints"
    private const val KEY_DEVICE_ID = "deviceId"
    private lateinit var storage: Storage

    /** The storage that holds the external copy of the id (DeviceInfoManager sets it). */
    var store: Storage
        get() = storage
        set(value) {
            storage = value
        }

    /**
     * Returns the file's first line parsed as a UUID. An empty file gives null, and a read or
     * parse failure is logged and also gives null.
     */
    internal fun readExternal(): UUID? {
        val external = storage.file(KEY_DEVICE_ID)
        return try {
            val lines = mutableListOf<String>()
            external.forEachLine { lines.add(it) }
            lines.firstOrNull()?.let(UUID::fromString)
        } catch (e: Exception) {
            Logger.infoWithMessage("FingerPrint", e, "failed to read from external: $external")
            null
        }
    }

    /**
     * Failures are logged and swallowed, so init still returns the id even when the external copy
     * cannot be written.
     */
    internal fun writeToExternal(uuid: UUID) {
        val external = storage.file(KEY_DEVICE_ID)
        try {
            external.ensureFile()
            external.writeText(uuid.toString())
        } catch (e: Exception) {
            Logger.infoWithMessage("FingerPrint", e, "failed to write to external: $external")
        }
    }

    fun init(appContext: Context, store: Storage): UUID {
        storage = store
        val prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Missing preference: restore from external copy, or generate a new id, and persist it
        val deviceId: String = prefs.getString(KEY_DEVICE_ID, null)
        ?: (readExternal()?.toString() ?: UUID.randomUUID().toString()).also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
        // This throws IllegalArgumentException if the stored preference is not a valid UUID
        // string.
        val validUUID = UUID.fromString(deviceId)
        // This runs on every init, so the external file is rewritten to match the preference even
        // when the preference already existed.
        writeToExternal(validUUID)
        return validUUID
    }
}

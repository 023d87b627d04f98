package com.lordaren.fireeye.lib.base.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.fireeye.Attachment
import com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.compress.CompressFactory
import java.io.File
import java.util.Calendar
import kotlin.random.Random

/**
 * Small helpers of the report layer: sampling, files, compression and the day boundary.
 */
object Utils {
    private const val TAG = "Utils"

    /** The folder under the app's files where the report layer keeps its files. */
    @JvmStatic
    fun getFile(context: Context): File = File(context.filesDir, "fireeye").apply { mkdirs() }

    /** True when the app is a debuggable build; false without an application. */
    @JvmStatic
    fun isDebug(): Boolean {
        val info = Global.application?.applicationInfo ?: return false
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /** True for a share ratio of the calls, ratio from 0 (never) to 1 (always). */
    @JvmStatic
    fun hitByRatio(ratio: Double): Boolean = ratio > 0 && Random.nextDouble() < ratio

    @JvmStatic
    fun isHitSample(sampleRate: Double): Boolean = hitByRatio(sampleRate)

    /** Milliseconds from now to the coming midnight. */
    @JvmStatic
    fun secondsUntilNextDay(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).let { !it.exists() || it.delete() }

    /** The file at path as an attachment named fileName; null when it cannot be read. */
    @JvmStatic
    fun createAttachment(fileName: String, context: Context, path: String): Attachment? {
        val file = File(path)
        if (!file.isFile) return null
        return try {
            Attachment(0.toByte(), fileName, file.readBytes())
        } catch (t: Throwable) {
            FireEyeLog.warnWithThrowable(TAG, "[createAttachment] $path", t)
            null
        }
    }

    /** The data compressed by the given CompressFactory code; null on failure. */
    @JvmStatic
    fun compress(data: ByteArray, type: Int): ByteArray? = try {
        CompressFactory.createCompress(type)?.zip(data)
    } catch (t: Throwable) {
        FireEyeLog.warnWithThrowable(TAG, "[compress] type=$type", t)
        null
    }

    @JvmStatic
    fun decompress(data: ByteArray, type: Int): ByteArray? = try {
        CompressFactory.createCompress(type)?.unZip(data)
    } catch (t: Throwable) {
        FireEyeLog.warnWithThrowable(TAG, "[decompress] type=$type", t)
        null
    }
}

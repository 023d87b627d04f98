/*
 * Turns raw directory paths into usable ones. Registered modifiers may rewrite a path, and the
 * rewritten path is kept only if the directory can be created, read and written; otherwise the raw
 * path is used. initializeWithKey applies the same check to a path saved in ConfigPreferences. It
 * falls back to a newly built path and then to a default, and saves whichever path it ends up
 * with.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.ConfigPreferences
import java.io.File
import kotlin.jvm.JvmStatic

object FilePathConfigurator {
    private const val TAG = "FilePathConfigurator"
    private val modifiers = mutableListOf<(String) -> String>()

    @JvmStatic
    fun addNoMediaFile(path: String) {
        val noMediaFile = File(path, ".nomedia")
        if (noMediaFile.exists()) {
            return
        }
        try {
            noMediaFile.createNewFile()
        } catch (ex: Exception) {
            MLog.k(TAG, "[addNoMediaFile] exception.", ex)
        }
    }

    @JvmStatic
    fun checkDirAccess(path: String): Boolean {
        var access = false
        val file = File(path)
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
            // The path counts as accessible only when the directory now exists and is both
            // readable and writable; a failed mkdirs or a thrown exception leaves access false.
            access = file.exists() && file.isDirectory && file.canWrite() && file.canRead()
        } catch (ex: Exception) {
            MLog.k(TAG, "[checkDirAccess] exception.", ex)
        }
        MLog.f(TAG, "[checkDirAccess] path: $path, access: $access")
        return access
    }

    fun addModifier(modifier: (String) -> String) {
        modifiers.add(modifier)
    }

    fun configure(rawPath: String): String {
        // Any failure, including a rewritten path that fails the access check, falls back to
        // rawPath without checking it, so the returned path may itself be inaccessible.
        return Result.success(rawPath)
            .mapResult { applyModifiersTo(it, modifiers) }
            .mapResult { checkPathAccess(it) }
            .recover { rawPath }
            .onFailure {
                MLog.k(TAG, "configure path: $rawPath failed.", it)
            }.getOrNull() ?: rawPath
    }

    private fun checkPathAccess(path: String?): Result<String> {
        return if (path == null) {
            Result.failure(Exception("path is null"))
        } else if (checkDirAccess(path)) {
            Result.success(path)
        } else {
            Result.failure(IllegalAccessException("cannot access $path"))
        }
    }

    fun initializeWithKey(key: String, default: String, initBlock: () -> String): String {
        // If the stored path fails the check, initBlock runs; if its path also fails, the
        // unchecked default is saved and returned. An exception thrown by initBlock is not caught
        // by recover and escapes.
        var result = readStoredPath(key)
            .mapResult { checkPathAccess(it) }
            .recover { initBlock.invoke() }
            .mapResult { checkPathAccess(it) }
            .recover { default }
            .onSuccess { path ->
                storePath(key, path)
            }
            .onFailure {
                MLog.i(TAG, "get file path failed, key: $key")
            }

        return result.getOrNull() ?: default
    }

    fun clearModifiers() {
        modifiers.clear()
    }

    private fun applyModifiersTo(path: String?, modifiers: List<(String) -> String>): Result<String> {
        if (path == null) {
            return Result.failure(Exception("path is null"))
        }
        // Only the first modifier that returns a non-empty string is applied, and later ones are
        // never called. For example, with modifiers returning "" and "/sd/a" the result is
        // "/sd/a"; with no modifiers the path stays unchanged.
        val lastTransform = modifiers.firstNotNullOfOrNull { transform ->
            val corePath = transform.invoke(path)
            return@firstNotNullOfOrNull corePath.takeIf { !TextUtils.isEmpty(it) }
        }
        return Result.success(lastTransform ?: path)
    }

    private fun readStoredPath(key: String): Result<String> {
        val path = ConfigPreferences.getInstance().getString(key, null)
        return if (!TextUtils.isEmpty(path)) {
            Result.success(path)
        } else {
            Result.failure(Exception("path is null"))
        }
    }

    private fun storePath(key: String, value: String): Result<Boolean> {
        ConfigPreferences.getInstance().putString(key, value, true)
        return Result.success(true)
    }

    private fun <T, R> Result<T>.mapResult(function: (T) -> Result<R>): Result<R> {
        // Works as a flat map: a failure passes its exception through unchanged, and function runs
        // only on a non-null value.
        return this.getOrNull()?.let { item -> function.invoke(item) }
            ?: Result.failure(this.exceptionOrNull() ?: Exception("result is null"))
    }
}

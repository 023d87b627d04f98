/*
 * Lazily sets up MMKV under the app's files directory on first access to the object, routes its
 * logs to MLog by level, discards stores that fail CRC or length checks, then opens one shared
 * store named default. Both public methods copy a SharedPreferences file into that store once,
 * mark it done with a boolean kept under the file's name, and return the store. If anything
 * throws, they return the plain preferences instead.
 */
package com.tencent.qqmusiccommon

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext

object SimpleMMKV {
    const val TAG: String = "SimpleMMKV"

    val mmkv: MMKV

    /**
     * Runs once, on first access to the object; initialize has to precede mmkvWithID, so these two
     * steps keep this order.
     */
    init {
        val mmkvRootDir = UtilContext.getContext().filesDir.absolutePath + "/mmkv"
        MMKV.initialize(
            UtilContext.getContext(),
            mmkvRootDir,
            null,
            MMKVLogLevel.LevelDebug,
            object : MMKVHandler {
                override fun wantLogRedirecting(): Boolean = true

                override fun onMMKVCRCCheckFail(mmkvID: String?): MMKVRecoverStrategic =
                    MMKVRecoverStrategic.OnErrorDiscard

                override fun mmkvLog(
                    level: MMKVLogLevel?,
                    file: String?,
                    line: Int,
                    function: String?,
                    message: String?
                ) {
                    val str = "<$file:$line::$function> $message"
                    // Levels other than these four and null are dropped.
                    when (level) {
                        MMKVLogLevel.LevelDebug -> MLog.debug(TAG, str)
                        MMKVLogLevel.LevelInfo -> MLog.info(TAG, str)
                        MMKVLogLevel.LevelWarning -> MLog.warn(TAG, str)
                        MMKVLogLevel.LevelError -> MLog.error(TAG, str)
                        null -> MLog.info(TAG, "mmkvLog null -> $str")
                        else -> {}
                    }
                }

                override fun onMMKVFileLengthError(mmkvID: String?): MMKVRecoverStrategic {
                    return MMKVRecoverStrategic.OnErrorDiscard
                }
            },
        )
        mmkv =
            MMKV.mmkvWithID(
                "default",
                2, // multi-process mode
                null,
                mmkvRootDir,
            )
    }

    /**
     * Returns the shared MMKV store itself whatever the name, so all imported files share one key
     * space, and name and mode only pick which file is imported.
     */
    fun getSharedPreferences(context: Context, name: String, mode: Int): SharedPreferences {
        return runCatching {
            mmkv.apply {
                // The flag is written only after the import succeeds, so a throw mid-import leaves
                // it unset and the next call retries.
                if(!getBoolean(name, false)) {
                    MLog.error(TAG, "importFromSharedPreferences $name")
                    importFromSharedPreferences(context.getSharedPreferences(name, mode))
                    putBoolean(name, true)
                }
            }
        }.getOrElse {
            MLog.error(TAG, "")
            context.getSharedPreferences(name, mode)
        }
    }

    fun importPreferences(name: String, sharedPreferences: SharedPreferences): SharedPreferences = runCatching {
        mmkv.apply {
            if(!getBoolean(name, false)) {
                MLog.error(TAG, "importFromSharedPreferences $name")
                importFromSharedPreferences(sharedPreferences)
                putBoolean(name, true)
            }
        }
    }.getOrElse {
        MLog.exception(TAG, it)
        sharedPreferences
    }
}

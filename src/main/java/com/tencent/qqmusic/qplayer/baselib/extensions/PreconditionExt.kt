/*
 * Soft versions of require and check that, when the condition is false, build the message, wrap it
 * in an exception and log it through QLog.e under TAG instead of throwing, so the caller keeps
 * running. Each declares a contract that a normal return implies the condition, which lets the
 * compiler smart-cast after the call.
 */
package com.tencent.qqmusic.qplayer.baselib.extensions

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

const val TAG = "PreconditionExt"

/**
 * 条件不满足时只记录日志，不抛出异常
 */
@OptIn(ExperimentalContracts::class)
inline fun safeRequire(condition: Boolean, lazyMessage: () -> Any) {
    contract {
        returns() implies condition
    }
    if (!condition) {
        // The try also catches anything thrown by lazyMessage itself, so a failing message builder
        // is logged rather than propagated.
        try {
            val message = lazyMessage()
            throw IllegalArgumentException(message.toString())
        } catch (e: Throwable) {
            QLog.e(
                TAG,
                "[safeRequire] exception ",
                e
            )
        }

    }
}

/**
 * 条件不满足时只记录日志，不抛出异常
 */
@OptIn(ExperimentalContracts::class)
inline fun safeCheck(condition: Boolean, lazyMessage: () -> Any) {
    contract {
        returns() implies condition
    }
    if (!condition) {
        try {
            val message = lazyMessage()
            throw IllegalStateException(message.toString())
        } catch (e: Throwable) {
            QLog.e(
                TAG,
                "[safeCheck] exception ",
                e
            )
        }

    }
}

/**
 * 关闭崩溃检测，不做任何检查
 * */
@OptIn(ExperimentalContracts::class)
inline fun checkLazyMessage(condition: Boolean, lazyMessage: () -> Any) {
    // Neither condition nor lazyMessage is evaluated here; only the contract is declared.
    contract {
        returns() implies condition
    }
}

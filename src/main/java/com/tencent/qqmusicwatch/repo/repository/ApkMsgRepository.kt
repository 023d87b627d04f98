package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * apk相关的消息
 * 主要匹配网络的error msg 给到前端
 */
class ApkMsgRepository {
    //emit netWork error pair first: error msg　second:error code
    private val mutableErrors = MutableSharedFlow<Pair<String?, String?>>()
    val errors: SharedFlow<Pair<String?, String?>> = mutableErrors.asSharedFlow()

    /**
     * The flow has no replay, so an error emitted while nothing collects errors is lost. Emitting
     * inside a background launch means callers never suspend.
     */
    fun emitNetWorkError(msg: String?, code: String?) {
        WatchScope.launchBG {
            mutableErrors.emit(Pair(msg, code))
        }
    }
}

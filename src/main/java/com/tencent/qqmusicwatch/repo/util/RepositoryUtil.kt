/*
 * Runs a caller-supplied clean function on two background triggers started at construction: each
 * value emitted by userInfoFlow, and each coming local midnight in a loop that never ends. Both
 * triggers are launched through WatchScope.launchBG and both call the same function.
 */
package com.tencent.qqmusicwatch.repo.util

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import com.tencent.qqmusicwatch.scope.WatchScope
import java.util.Calendar
import kotlinx.coroutines.delay

class RepositoryUtil(userInfoRepository: UserInfoRepository, cleanFunction: () -> Unit) {
    private val logTag = "RepositoryUtil"
    init {
        WatchScope.launchBG {
            userInfoRepository.userInfoFlow.collect {
                cleanFunction()
            }
        }
        WatchScope.launchBG {
            while (true) {
                val currentTime = System.currentTimeMillis()
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = currentTime
                    // Moving to the next day and then zeroing the time fields gives the coming
                    // local midnight; at 22:30 the delay is 90 minutes.
                    add(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val midnight = calendar.timeInMillis
                val delayTime = midnight - currentTime
                delay(delayTime)
                cleanFunction()
                MLog.f(logTag, "Cleared cache at midnight")
            }
        }
    }
}

/*
 * Keeps the preferred-quality and trial state in step with the account's VipInfo. init applies the
 * VipInfo held now, or refreshes it when the user is logged in but none is held, and then
 * subscribes to business events. Those events re-apply the state, clear the preferred quality, or
 * refresh VipInfo after 3 seconds. updateSuperQualityState informs the other quality managers, may
 * clear an expired preferred quality, and posts expiredRunnable for the shortest positive
 * remaining trial time. trySuperQuality starts or continues a trial, sets the preferred quality,
 * and reports the outcome through PlayCallback.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import kotlin.math.min

object SuperQualityManager {
    const val TAG: String = "SuperQualityManager"

    /**
     * A single shared instance lets removeFromBackground cancel an earlier post, so rescheduling
     * does not stack posts.
     */
    @JvmField
    val expiredRunnable: Runnable = Runnable {
        runExpiredRefresh()
    }

    fun cancelExpiredRefresh() {
        JobDispatcher.removeFromBackground(expiredRunnable)
    }

    /**
     * Reschedules only when the token refresh succeeds; after a failed refresh, this runnable is
     * not posted again.
     */
    fun runExpiredRefresh() {
        refreshVipInfo(::refreshVipInfoOnExpiry)
    }

    /**
     * Turns a quality value into the group key used for profit lookups.
     */
    fun mapToSongQuality(quality: Int): Int {
        return SongQualityManager.getQualityGroup(quality)
    }

    fun init() {
        val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        if (vipInfo != null) {
            MLog.r(TAG, "init check")
            updateSuperQualityState(vipInfo)
        } else if (Global.getLoginModuleApi().isLoggedIn()) {
            // 已登录但本地还没有 vipInfo 时先拉取一次
            refreshVipInfo()
        }

        GlobalEventHandler.addHandler(true) { event ->
            onBusinessEvent(event)
        }
    }

    private fun onBusinessEvent(event: BaseBusinessEvent) {
        when (event.code) {
            // Re-applies the state from whatever VipInfo is held at this moment, which may be
            // null.
            1000, 1011 -> {
                updateSuperQualityState(Global.getLoginModuleApi().getVipInfo()) //登录成功vipinfo信息变更时，刷新超优音质状态
            }

            // The sound effect type is cleared only when no sound effect is currently set.
            1005 -> {
                //清除Prefer超优音质
                ExcellentQualityManager.resetExcellentQuality()
                QQPlayerPreferencesNew.clearPreferQuality() //恢复初始状态「最佳音质」
                if (Global.getPlayerModuleApi().curSoundEffect == null) {
                    Global.getPlayerModuleApi().setSoundEffectType(null, null)
                }
            }

            1006 -> {
                //延迟 3 秒后刷新vipinfo
                JobDispatcher.doOnBackgroundDelay(::refreshVipInfoNow, 3000L)
            }
        }
    }

    internal fun refreshVipInfoNow() {
        refreshVipInfo()
    }

    /**
     * Returns true only for profit-type qualities whose profit entry exists and is either unused
     * or used with remainTime <= 0; a missing entry counts as not expired. For example, used=1
     * with remainTime=0 gives true, and used=1 with remainTime=120 gives false.
     */
    private fun isProfitExpired(quality: Int, qualityGroup: Int): Boolean {
        if (SongQualityManager.getProfitType(quality) == 0) {
            // 跳过非试听类型音质
            return false
        }
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        val currentProfit = vipInfo?.getProfitInfoByType(qualityGroup)

        // 已经试听过，但是试听已到期
        val tried = currentProfit != null && currentProfit.used == 1 && currentProfit.remainTime <= 0
        // 用户从未试听过
        val unused = currentProfit != null && currentProfit.used == 0
        return tried || unused
    }

    fun scheduleExpiredRefresh(vipInfo: VipInfo?) {

        // Keeps the smallest positive remainTime. For example, [0, 300, 120] gives acc 0, then
        // 300, then 120. The result is 0 when VipInfo or its list is null or no time is positive.
        val minRemainTime = vipInfo?.let { info ->
            info.profitInfoList?.fold(0) { acc, profitInfo ->
                when {
                    profitInfo.remainTime <= 0 -> acc
                    acc == 0 -> profitInfo.remainTime
                    else -> min(acc, profitInfo.remainTime)
                }
            }
        } ?: 0

        // When no time is positive, nothing is posted and any earlier post stays queued. Times are
        // multiplied by 1000, so they are treated as seconds.
        if (minRemainTime > 0) {
            JobDispatcher.removeFromBackground(expiredRunnable)
            JobDispatcher.doOnBackgroundDelay(
                expiredRunnable,
                minRemainTime * 1000L
            )
            MLog.r(TAG, "postRefreshUserInfoIfNeed quality. leftTime:$minRemainTime")
        }
    }

    fun updateSuperQualityState(vipInfo: VipInfo?) {
        //更新超优音质状态
        GalaxyAlgorithmQualityManager.onUserLogin(vipInfo)
        ExcellentQualityManager.checkUserStatus(vipInfo)
        // 杜比音质试听已到期时清除偏好音质
        val currentQuality = QQPlayerPreferencesNew.preferQuality
        val qualityGroup = mapToSongQuality(currentQuality)
        // Only preferred quality 12 is checked for an expired trial.
        if (currentQuality == 12 && isProfitExpired(currentQuality, qualityGroup)) {
            QQPlayerPreferencesNew.clearPreferQuality()
            MLog.r(TAG, "refreshSuperQualityState clear dolby")
        }

        scheduleExpiredRefresh(vipInfo)
    }

    /**
     * The callback runs only when the refresh reports success; msg is ignored.
     */
    fun refreshVipInfo(callback: (() -> Unit)? = null) {
        MLog.r(TAG, "start refresh vipInfo")
        Global.getLoginModuleApi().refreshToken { result, msg ->
            //获取成功后回调
            if (result && callback != null) {
                callback()
            }
        }
    }

    /**
     * Only reschedules from the current VipInfo and does not call updateSuperQualityState.
     */
    private fun refreshVipInfoOnExpiry() {
        MLog.r(TAG, "expiredRunnable end")
        scheduleExpiredRefresh(Global.getLoginModuleApi().getVipInfo())
    }

    /**
     * Failure codes are 210 when there is no VipInfo, and 211 when the trial has been used with no
     * time left or has no profit entry. Otherwise the request's own ret and errorMsg are passed
     * on.
     */
    fun trySuperQuality(quality: Int, callback: PlayCallback?) {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        if (vipInfo == null) {
            callback?.onFailure(210, "")
            return
        }

        val qualityGroup = mapToSongQuality(quality)

        val currentProfits = vipInfo.getProfitInfoByType(qualityGroup)
        if (!vipInfo.isProfitTriedByType(qualityGroup)) {
            QLog.d(TAG, "trySuperQuality: quality:$quality, not tried before, start request...")
            // 没有收听过，start try
            Global.getOpenApiModule().trySuperQuality(qualityGroup, lambda@{response->
                if (!response.isSuccess) {
                    callback?.onFailure(response.ret, response.errorMsg)
                    return@lambda
                }
                MLog.r(TAG, "try suc setPreferQuality:$quality")
                // The preferred quality is set only after a successful trial response.
                Global.getPlayerModuleApi().setPreferSongQuality(quality)
                callback?.onSuccess()
            })
        } else if (currentProfits != null && currentProfits.remainTime > 0) {
            // 已经试听过，并且还在有效期内
            QLog.d(TAG, "try quality:$quality, user is trying and still have time.")
            Global.getPlayerModuleApi().setPreferSongQuality(quality)
            callback?.onSuccess()
        } else {
            callback?.onFailure(211,"该用户已试听过，且试听已到期")
        }
    }
}

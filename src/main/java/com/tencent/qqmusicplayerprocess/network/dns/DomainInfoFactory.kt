/*
 * Keeps one shared DomainInfo per address and adjusts its score depending on whether the device is
 * on Wi-Fi. addOrUpdate either registers a new entry or merges the incoming values into the entry
 * already cached. A new entry gets blank area and source filled with "unknown", and off Wi-Fi it
 * also gets a ping-based bonus or penalty and an IPv6 penalty. The returned object is always the
 * cached instance, so callers and findByIp share and mutate the same DomainInfo.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusicplayerprocess.network.Network
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.ConcurrentHashMap

class DomainInfoFactory {
    /**
     * 以ip为key缓存DomainInfo
     */
    private val cache = ConcurrentHashMap<String /* ip */, DomainInfo>()


    fun clear() {
        cache.clear()
    }

    private fun applyV6Strategy(result: DomainInfo, isWifi: Boolean) {
        // 非wifi下, 对v6地址降分
        if (!isWifi && HostUtil.isIpv6(result.domain)) {
            val beforeScore = result.score
            result.score -= V6_SCORE_PENALTY
            CycloneLog.defaultInstance.info(
                TAG, "[match] v6 strategy " + result.domain + " score from " +
                        beforeScore + " to " + result.score
            )
        }
    }

    fun findByIp(ip: String): DomainInfo? = cache[ip]

    fun addOrUpdate(info: DomainInfo, isWifi: Boolean, applyTestScore: Boolean = true): DomainInfo {
        val inCache = cache[info.domain]
        // Example off Wi-Fi for a new IPv6 entry with score 10: a successful ping raises it to 15,
        // and the IPv6 penalty lowers it to 12. The same entry added on Wi-Fi skips both steps and
        // is only halved, to 5.
        return (if (inCache == null) {
            val domain = info.domain
            if (TextUtils.isEmpty(info.area)) {
                info.area = "unknown"
            }
            if (TextUtils.isEmpty(info.source)) {
                info.source = "unknown"
            }
            cache.put(domain, info)
            if (applyTestScore) {
                applyTestScore(info, isWifi)
            }
            applyV6Strategy(info, isWifi)
            info
        } else {
            // unknown > unknown or oldValue, to oldValue
            // otherwise, replace with new value
            val beforeArea = inCache.area
            val afterArea = info.area
            // Area and source are overwritten only by a non-empty value other than "unknown" that
            // differs from the cached one, so a later blank or "unknown" never erases known data.
            if (!TextUtils.isEmpty(afterArea) && !TextUtils.equals("unknown", afterArea) &&
                !TextUtils.equals(beforeArea, afterArea)) {
                inCache.area = afterArea
                CycloneLog.defaultInstance.info(TAG, "[match] update " + info.domain + " area from " +
                        beforeArea + " to " + afterArea)
            }
            // re-entering, just refresh source
            val beforeSource = inCache.source
            val afterSource = info.source
            if (!TextUtils.isEmpty(afterSource) && !TextUtils.equals("unknown", afterSource) &&
                !TextUtils.equals(beforeSource, afterSource)) {
                inCache.source = afterSource
                CycloneLog.defaultInstance.info(TAG, "[match] update " + info.domain + " source from " +
                    beforeSource + " to " + afterSource)
            }
            // 非wifi下刷新创建时间
            if (!isWifi) {
                // Only off Wi-Fi does the cached entry take the new createTime, which is the value
                // cache-age checks compare against.
                inCache.createTime = info.createTime
            }
            inCache
        }).apply {
        // wifi下分数减半
        if (isWifi) {
            // Applied to both branches on every Wi-Fi call, so an entry added on Wi-Fi three times
            // has its score halved three times.
            score /= 2
        }
        }
    }

    /**
     * 前提:不是wifi 否则不加分直接通过
     */
    private fun applyTestScore(result: DomainInfo, isWifi: Boolean) {
        // Only reached for entries newly added through addOrUpdate; the ping outcome moves the
        // score by 5 in either direction.
        if (!isWifi) {
            // 4g 对IP做简单探测
            val success = Network.ping(result.domain)
            val beforeScore = result.score
            if (success) {
                result.score += TEST_SCORE_DELTA
            } else {
                result.score -= TEST_SCORE_DELTA
            }
            CycloneLog.defaultInstance.info(
                TAG, "[match] test " + result.domain + " score from " +
                        beforeScore + " to " + result.score
            )
        }
    }

    companion object {
        private const val TAG = "DomainInfoFactory"
        private const val TEST_SCORE_DELTA = 5
        private const val V6_SCORE_PENALTY = 3
    }
}

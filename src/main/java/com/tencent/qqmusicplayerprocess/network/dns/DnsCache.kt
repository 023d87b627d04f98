/*
 * Persists resolved DomainInfo entries to per-id SimpleSp files and restores them into
 * CgiDnsManager. saveCache writes one JSON value per scheduler key and domain. readCache parses
 * the values back, drops entries older than the controller's max cache age, hands the rest to
 * CgiDnsManager.setIp and stamps the file's last-read time in the DNS_CACHE_MAP file. clearOverdue
 * and clearAll walk that map, so they only reach a file after readCache or updateTimestamp has
 * recorded it.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import com.tencent.qqmusic.module.common.network.schedule.DnsScheduler
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.network.schedule.DomainScheduler
import com.tencent.qqmusic.module.common.sp.SimpleSp
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.TimeUnit

/**
 * 负责DNS缓存的读取和持久化
 * 缓存DomainInfo及其所属DomainScheduler的key
 */
class DnsCache {
    /**
     * 存DomainInfo, 文件名为 [SP_PREFIX] [id], key为 调度器key [SEPARATOR] [DomainInfo.domain],
     * 内容序列化为json
     */
    fun saveCache(id: String, scheduler: DnsScheduler) {
        CycloneLog.defaultInstance.debug(TAG, "[cache] id:" + id)
        // Works on the scheduler's copied map rather than its live state. Keys already in the file
        // that match no current scheduler and domain are not removed here; they stay until
        // clearCache, a clear through the map, or the age check in readCache.
        val domainSchedulers: Map<String, DomainScheduler> = scheduler.copySchedulers()
        val sp = SimpleSp.getInstance(SP_PREFIX + id)
        for ((key: String, value: DomainScheduler) in domainSchedulers) {
            for (info in value.infos) {
                // Example: scheduler key "main" and domain "host" give "main#-host"; readCache
                // splits on the same separator to get "main" back.
                val cacheKey = key + SEPARATOR + info.domain
                val cacheValue: String = serialize(info)
                sp.putString(cacheKey, cacheValue)
                CycloneLog.defaultInstance.debug(TAG, "[cache] key:" + cacheKey + " value:" + cacheValue)
            }
        }
        CycloneLog.defaultInstance.debug(TAG, "[cache] finish")
    }

    /**
     * 清理缓存, 仅清理对应master
     */
    fun clearCache(id: String) {
        CycloneLog.defaultInstance.debug(TAG, "[clear] id:" + id)
        SimpleSp.getInstance(SP_PREFIX + id).clear()
    }

    /**
     * 清理所有缓存
     */
    fun clearAll() {
        // The map's keys are whole file names (prefix plus id) as written by updateTimestamp, so
        // they go straight to getInstance.
        val cacheMap = SimpleSp.getInstance(CACHE_MAP_KEY).getAll() ?: return
        for ((key: String, value: Any?) in cacheMap) {
            SimpleSp.getInstance(key).clear()
            CycloneLog.defaultInstance.info(TAG, "[clearAll] " + key)
        }
    }

    /**
     * 清理过期缓存
     */
    fun clearOverdue() {
        val now: Long = System.currentTimeMillis()
        val cacheMap = SimpleSp.getInstance(CACHE_MAP_KEY).getAll() ?: return
        for ((key: String, value: Any?) in cacheMap) {
            if (value !is Long) continue
            // The value is the last read time. A file read 31 days ago gives now - value above 30
            // days (2,592,000,000 ms) and is cleared; one read 29 days ago is kept.
            if (now - value < OVERDUE_MILLIS) continue
            CycloneLog.defaultInstance.info(TAG, "[clearOverdueMap] " + key + " " + value + " " + now)
            SimpleSp.getInstance(key).clear()
        }
    }

    private fun serialize(info: DomainInfo): String {
        return GsonHelper.objectToJsonString(info)
    }

    private fun parseDomainInfo(json: String): DomainInfo? {
        return GsonHelper.safeFromJson(json, DomainInfo::class.java)
    }

    /**
     * 读缓存(并进行过期判断), 并刷新缓存时间
     * [DomainInfo] -> [CgiDnsManager]
     */
    fun readCache(id: String) {
        CycloneLog.defaultInstance.debug(TAG, "[read] id:" + id)

        val now: Long = System.currentTimeMillis()
        val sp = SimpleSp.getInstance(SP_PREFIX + id)
        val spValues = sp.getAll()
        if (spValues != null) {
            for ((key: String, value: Any?) in spValues) {
                if (value !is String) continue

                val info: DomainInfo = parseDomainInfo(value) ?: continue
                // Age is measured from the DomainInfo's own createTime, not from the file
                // timestamp, and stale entries are deleted from the file as they are found.
                if (now - info.createTime > Cyclone.controller.httpDnsController.getMaxCacheAge()) {
                    CycloneLog.defaultInstance.debug(TAG, "[read] abandon:" + value)
                    sp.remove(key)
                    continue
                }
                val data = key.split(SEPARATOR)
                // Only the part before the first separator is used as the master id; a key without
                // the separator is skipped but not deleted.
                if (data.size < 2) continue

                val masterId = data[0]
                CgiDnsManager.setIp(masterId, info, true)
            }
        }
        // Runs even when the file is empty, which records the id in the map so clearOverdue can
        // find it later.
        updateTimestamp(id)
        CycloneLog.defaultInstance.debug(TAG, "[read] finish")
    }

    fun updateTimestamp(id: String) {
        SimpleSp.getInstance(CACHE_MAP_KEY)
            .putLong(SP_PREFIX + id, System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "DnsCache"
        private const val SEPARATOR = "#-"
        private const val SP_PREFIX = "DnsCache" + SEPARATOR
        private const val CACHE_MAP_KEY = "DNS_CACHE_MAP"

        /**
         * 过期时间30天
         */
        private val OVERDUE_MILLIS = TimeUnit.DAYS.toMillis(30)
    }
}

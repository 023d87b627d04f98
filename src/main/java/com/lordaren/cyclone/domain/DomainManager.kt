/*
 * Keeps, for each configured domain, a list of alternative area domains and an index that picks
 * the one currently in use. initDomainData rebuilds every list from DomainConfig.domainSwitchMap:
 * the area entries are shuffled and the original domain is appended last as the fallback.
 * getDomainInfo maps a URL's domain to the entry at its index. updateDomainIndex creates that
 * index on its first call for a domain, and later moves it on when the reported domain is the
 * current one. Until that first call, lookups for the domain return null. Every read and write of
 * both maps happens under domainLock.
 */
package com.lordaren.cyclone.domain

import android.text.TextUtils
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object DomainManager {
    private const val TAG = "DomainManager"

    private val domainLock = ReentrantLock()

    /**
     * Keyed by the original domain; only domains whose switch item has a non-null area map get a
     * list.
     */
    val domainInfoLists = HashMap<String, ArrayList<DomainInfo>>()

    /**
     * A domain has no index until updateDomainIndex first runs for it, so getDomainInfo returns
     * null for it before then.
     */
    private val domainIndexes = HashMap<String, AtomicInteger>()

    @JvmStatic
    fun getDomainInfo(url: String): DomainInfo? {
        val domain = UrlUtil.getDomain(url)
        return getCurrentDomainInfo(domain)
    }

    @JvmStatic
    private fun getCurrentDomainInfo(domain: String): DomainInfo? {
        domainLock.withLock {
            val atomicInteger = domainIndexes[domain]
            if (atomicInteger != null) {
                val index = atomicInteger.get()
                val list = domainInfoLists[domain]
                // Guards against an index that is past the end of the list; in that case the
                // method returns null rather than throwing.
                if (list != null && index < list.size) {
                    return list[index]
                }
            }
            return null
        }
    }

    @JvmStatic
    fun updateDomainIndex(domain: String?, currentDomain: String?, area: String?) {
        if (domain == null) return
        domainLock.withLock {
            val atomicInteger = domainIndexes[domain]
            if (atomicInteger != null) {
                val curIndex = atomicInteger.get()
                val domainInfoList = domainInfoLists[domain]
                if (!domainInfoList.isNullOrEmpty() && curIndex < domainInfoList.size) {
                    // The index only moves when currentDomain equals the entry now in use, so
                    // several callers reporting the same domain move it just once.
                    if (currentDomain != null && currentDomain == domainInfoList[curIndex].domain) {
                        // The index wraps to the start; for example, with 3 entries, index 2
                        // becomes 0.
                        val newIndex = if (curIndex + 1 < domainInfoList.size) curIndex + 1 else 0
                        atomicInteger.compareAndSet(curIndex, newIndex)
                    }
                }
            } else {
                // On the first call the index starts at 0 unless area names an entry; in that case
                // it starts at the entry after that one.
                val newAtomicInteger = AtomicInteger()
                if (!TextUtils.isEmpty(area)) {
                    val domainInfoList = domainInfoLists[domain]
                    domainInfoList?.forEachIndexed { index, domainInfo ->
                        val i = index + 1
                        if (area == domainInfo.area) {
                            // Example: with 4 entries, a match at index 3 gives i = 4, which wraps
                            // to 0. If several entries match, the last match wins.
                            val newIndex = if (i >= domainInfoList.size) 0 else i
                            newAtomicInteger.getAndSet(newIndex)
                        }
                    }
                }
                domainIndexes[domain] = newAtomicInteger
            }
        }
    }

    /**
     * Runs on first access of the object, so the lists exist before any lookup.
     */
    init {
        initDomainData("init")
    }

    fun initDomainData(source: String) {
        CycloneLog.INSTANCE.debug(TAG, "[initDomainData]:$source")
        // Any exception ends the rebuild silently and leaves the maps partly filled; finally still
        // releases the lock.
        try {
            domainLock.lock()
            domainInfoLists.clear()
            // Indexes are cleared with the lists so that no stale index points into a rebuilt
            // list.
            domainIndexes.clear()
            DomainConfig.domainSwitchMap.forEach {
                val area = it.value.area
                area?.let { nonNullArea ->
                    val domainInfoList = mutableListOf<DomainInfo>()
                    nonNullArea.forEach { (k, v) ->
                        domainInfoList.add(DomainInfo(v).setArea(k))
                    }
                    domainInfoList.shuffle()
                    // The original domain, tagged "unknown", is added after the shuffle so it
                    // always stays the last entry.
                    domainInfoList.add(DomainInfo(it.key).setArea("unknown"))
                    domainInfoLists[it.key] = domainInfoList as ArrayList<DomainInfo>
                }
            }
        } catch (ignored: Exception) {
        } finally {
            domainLock.unlock()
        }
    }
}

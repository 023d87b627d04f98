/*
 * Holds a replaceable list of CDN prefixes behind a read-write lock and builds alternative play
 * URLs from it. Writers replace the whole list under the write lock. Readers only try the read
 * lock and fall back to the given URL instead of waiting.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.locks.ReentrantReadWriteLock

object PlayerCdnManager {

    const val TAG = "PlayerCdnManager"
    @JvmStatic
    val DEFAULT_FLAG = 0

    private val cdnList = mutableListOf<String>()

    private val cdnLock = ReentrantReadWriteLock()
    private val readLock = cdnLock.readLock()
    private val writeLock = cdnLock.writeLock()

    @JvmStatic
    fun init() {

    }

    fun getCdnList() = cdnList

    fun getBackUpPlayUrls(url: String):List<String> {
        val list = mutableListOf<String>()
        // This does not block. While an update holds the write lock, the result is just the input
        // URL.
        if (readLock.tryLock()) {
            try {
                if (cdnList.isNotEmpty()) {
                    val urlWithoutQuery = url.substringBefore('?')
                    val lastSlash = urlWithoutQuery.lastIndexOf('/')
                    val urlPrefix = url.substring(0, lastSlash + 1)
                    cdnList.forEach { cdn ->
                        list.add(url.replace(urlPrefix, cdn))
                    }
                    MLog.i(TAG, "getBackUpPlayUrls: $list")
                } else {
                    MLog.i(TAG, "getBackUpPlayUrls, cdnList is empty, return cur url: $url")
                    return listOf(url)
                }
            } catch (e: Exception) {
                MLog.e(TAG, "getBackUpPlayUrls exception: ", e)
                return listOf(url)
            } finally {
                readLock.unlock()
            }
        }
        MLog.i(TAG, "getBackUpPlayUrls, cannot lock cdnList, return cur url: $url")
        list.add(url)
        return list
    }

    fun updateCdnList(listUrls: List<String>) {
        SDKLog.d(TAG, "[updateCdnList], listUrls: $listUrls")
        // If any reader holds the lock, this update waits for it to be released.
        writeLock.lock()
        try {
            // Clearing and refilling under one lock means readers never see a half-filled list. An
            // empty listUrls makes later lookups return only the input URL.
            cdnList.clear()
            cdnList.addAll(listUrls)
        } finally {
            writeLock.unlock()
        }
    }
}

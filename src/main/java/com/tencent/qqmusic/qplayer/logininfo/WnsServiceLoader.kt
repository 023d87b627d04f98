package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService

/**
 * WNS 服务懒加载
 */
internal object WnsServiceLoader : () -> IWnsService? {

    /**
     * Returns the first IWnsService in HologramManager.getServices() order, or null with a log line;
     * nothing is cached between calls.
     */
    override fun invoke(): IWnsService? {
        val services = HologramManager.getServices()
        val filterIsInstance: MutableList<IWnsService> = ArrayList()
        for (element in services) {
            if (element is IWnsService) {
                filterIsInstance.add(element)
            }
        }
        val wnsService = filterIsInstance.firstOrNull()
        if (wnsService == null) {
            MLog.r("LoginManagerImpl", "get wnsService null")
        }
        return wnsService
    }
}

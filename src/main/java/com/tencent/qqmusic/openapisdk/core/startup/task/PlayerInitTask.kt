/*
 * Initializes the first registered hologram service implementing IPlayerUIService with the app
 * context; with none registered, nothing happens.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IPlayerUIService

class PlayerInitTask : BaseBootTask(
    name = "PlayerInitTask"
) {
    override fun run() {
        HologramManager.getServices()
            .filterIsInstance<IPlayerUIService>()
            .firstOrNull()?.init(UtilContext.getApp())
    }
}

/*
 * Supplies the audio framework with this app's own manager implementations by overriding
 * AudioManagerFactory hooks. Each create method builds a fresh instance of a local manager class.
 * createManager intercepts only requests for IConfigManager, answering them with the
 * WatchConfigManager held by the modular context, and every other class falls through to the
 * parent factory.
 */
package com.tencent.qqmusicwatch

import com.tencent.blackkey.apn.restrict.INetworkRestrict
import com.tencent.blackkey.backend.frameworks.streaming.audio.AudioManagerFactory
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider as ICdnManager
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager as ISongUrlManager
import com.tencent.blackkey.common.frameworks.config.IConfigManager
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusicwatch.manager.CdnManager
import com.tencent.qqmusicwatch.manager.LocalPlayPathManger as LocalPlayPathManager
import com.tencent.qqmusicwatch.manager.NetworkRestrictManager
import com.tencent.qqmusicwatch.manager.SongUrlManager

class FrameworkManagerFactory : AudioManagerFactory() {
    /**
     * The app's SongUrlManager is returned here, typed as the framework SongUrlManager imported
     * under the ISongUrlManager alias.
     */
    override fun createCdnManager(context: IModularContext): ISongUrlManager = SongUrlManager()

    override fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T? {
        return when (clazz) {
            IConfigManager::class.java -> {
                // The cast to T holds because WatchConfigManager implements IConfigManager.
                context.getManager(WatchConfigManager::class.java) as T
            }
            else -> super.createManager(clazz, context)
        }
    }

    override fun createNetworkRestrict(context: IModularContext): INetworkRestrict = NetworkRestrictManager()

    override fun createPlayMediaLocalPathRepo(context: IModularContext): PlayMediaLocalPathRepo = LocalPlayPathManager()

    override fun createSongUrlManager(context: IModularContext): ICdnManager = CdnManager()
}

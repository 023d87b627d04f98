/*
 * Maps requested manager classes to abstract creation hooks, which a concrete subclass implements
 * to supply the streaming module's managers. createManager matches only four exact classes and
 * returns null for any other. createRemoteManager always returns null.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import com.tencent.blackkey.apn.restrict.INetworkRestrict
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext

import io.reactivex.Single

abstract class AudioManagerFactory : IModularContext.ManagerFactory {

  override fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T? {
    // Matching uses class equality, so a subtype or supertype of a listed class falls to else and
    // yields null. The unchecked cast to T relies on each hook returning the type its branch
    // matched.
    return (when (clazz) {
      PlayMediaLocalPathRepo::class.java -> {
        createPlayMediaLocalPathRepo(context)
      }
      INetworkRestrict::class.java-> {
        createNetworkRestrict(context)
      }
      // StreamProvider requests are served by createSongUrlManager, and SongUrlManager requests by
      // createCdnManager.
      StreamProvider::class.java -> {
        createSongUrlManager(context)
      }
      SongUrlManager::class.java -> {
        createCdnManager(context)
      }
      else -> return null
    }) as T
  }

  abstract fun createPlayMediaLocalPathRepo(context: IModularContext): PlayMediaLocalPathRepo

  abstract fun createNetworkRestrict(context: IModularContext): INetworkRestrict

  abstract fun createSongUrlManager(context: IModularContext): StreamProvider

  abstract fun createCdnManager(context: IModularContext): SongUrlManager

  override fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T>? = null
}

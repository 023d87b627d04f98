/*
 * Builds managers reflectively and calls onCreate with the context before returning them. The
 * remote variant wraps that same creation in a Single.
 */
package com.tencent.qqmusicwatch.manager

import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import io.reactivex.Single

class WatchManagerFactory : IModularContext.ManagerFactory {
    override fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T {
        return clazz.newInstance().apply {
            onCreate(context)
        }
    }

    override fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T> {
        // Creation waits until subscription, and any failure reaches the subscriber as an error.
        return Single.fromCallable { createManager(clazz, context) }
    }
}

/*
 * Declares how managers are looked up, built and destroyed per class, alongside the root Android
 * Context, the storage and the debugger. A ManagerFactory supplied by the host creates managers
 * either directly or as a Single.
 */
package com.tencent.blackkey.common.frameworks.runtime

import android.content.Context
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.component.storage.StoreContext
import io.reactivex.Single

/** Gives each IManager class one instance, built by a ManagerFactory on first use. */
interface IModularContext {
    val debugger: IDebugger

    val rootContext: Context

    val appManagerFactory: ManagerFactory

    val storage: StoreContext

    fun <T : IManager> destroyManager(clazz: Class<T>)

    fun <T : IManager> getConfig(clazz: Class<T>): Any?

    fun <T : IManager> getManager(clazz: Class<T>): T

    /**
     * This variant returns the manager as a Single instead of the manager itself.
     */
    fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T>

    interface ManagerFactory {
        // The nullable return lets a factory hand back no manager for a class.
        fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T?

        fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T>?
    }
}

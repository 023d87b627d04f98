/*
 * Keeps a process-wide registry of providers and services and runs providers through their
 * lifecycle callbacks. The provider set is filled lazily, on first access, from a class loaded by
 * name. Services are added by providers themselves; the providers shown here add theirs in
 * onPrepare. onCreate merges the caller's bundle into sharedBundle and runs each provider's
 * onPrepare, while init runs onConfigChanged and then onCreate with that sharedBundle, so bundle
 * values reach a provider's onCreate only if onCreate ran before init. Each provider callback goes
 * through safeInvoke, so one failing provider does not stop the others.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.hologram.service.IService
import org.json.JSONObject
import java.util.Collections

object HologramManager {

    const val HOLOGRAM_CLASS_NAME = "com.tencent.qqmusic.openapisdk.hologram.Hologram"

    /**
     * Filled by onCreate and passed to each provider's onCreate in init; it is never cleared, so
     * entries persist across calls.
     */
    private val sharedBundle = Bundle()
    /**
     * Runs on the first read of providers. A class that cannot be loaded or instantiated throws
     * Exception, while one that loads but is not an IHologram gives an empty set.
     */
    private val providersLazy = lazy {
        Collections.synchronizedSet(HashSet<IProvider>()).apply {
            val hologram = try {
                Class.forName(HOLOGRAM_CLASS_NAME).newInstance() as? IHologram
            } catch (e: Throwable) {
                throw Exception("Hologram int error")
            }
            addAll(hologram?.getProviders() ?: emptySet())
        }
    }
    private val services = Collections.synchronizedSet(HashSet<IService>())

    const val TAG = "HologramManager"

    /**
     * Rejects a provider whose exact runtime class is already registered, because check throws
     * IllegalStateException; a subclass of a registered class passes.
     */
    fun addProvider(provider: IProvider): HologramManager {
        MLog.i(TAG, "[addProvider] $provider")
        providers.forEach {
            check(it::class.java != provider::class.java) {
                "[addProvider] provider with name ${provider::class} already exist"
            }
        }
        providers.add(provider)
        return this
    }

    fun addService(service: IService): HologramManager {
        MLog.i(TAG, "[addService] $service")
        services.forEach {
            if (service::class.java.interfaces[0].name == it::class.java.interfaces[0].name) {
                // services sharing an interface are still added
            }
        }
        services.add(service)
        return this
    }

    fun init(context: Context, isOnMainProcess: Boolean) {
        MLog.i(TAG, "HologramManager init, isMainProcess = ${isOnMainProcess}")
        // A single empty config object is shared by every provider in this pass.
        val config = JSONObject()
        providers.forEach {
            // Providers reporting isEnabled() true are skipped here.
            if (it.isEnabled()) {
                MLog.i(TAG, "provider javaClass will be manual init.")
                return@forEach
            }
            val init = {
                val startTime = SystemClock.elapsedRealtime()
                safeInvoke {
                    it.onConfigChanged(config)
                }
                safeInvoke {
                    it.onCreate(context, sharedBundle)
                }
                MLog.i(TAG, "hologram init ${it::class.java.name} cost:" + (SystemClock.elapsedRealtime() - startTime))

            }
            // Runs unless the provider is ready and this is not the main process: isReady true
            // with isOnMainProcess false is skipped, and isReady false runs in any process.
            if (it.isReady() && isOnMainProcess) {
                init.invoke()
            } else if (!it.isReady()) {
                init.invoke()
            }
        }
    }

    /**
     * Runs onPrepare, onConfigChanged with an empty config and onCreate for each listed provider
     * in list order, regardless of isEnabled or isReady. The providers are not added to the
     * registry, and the bundle argument (null by default) is used in place of the shared one.
     */
    fun initProviders(context: Context, providers: List<IProvider>, sharedBundle: Bundle? = null) {
        for (provider in providers) {
            safeInvoke { provider.onPrepare(context, sharedBundle) }
            val config = JSONObject()
            safeInvoke {
                provider.onConfigChanged(config)
            }
            safeInvoke {
                provider.onCreate(context, sharedBundle)
            }
        }
    }

    fun onCreate(context: Context, bundle: Bundle, isOnMainProcess: Boolean) {
        MLog.i(TAG, "HologramManager init, isMainProcess = ${isOnMainProcess}")
        // putAll merges, so keys from earlier calls remain unless they are overwritten.
        this.sharedBundle.putAll(bundle)
        providers.forEach {
            if (it.isEnabled()) {
                MLog.i(TAG, "provider javaClass will be manual init.")
                return@forEach
            }
            val init = {
                val startTime = SystemClock.elapsedRealtime()
                safeInvoke {
                    // Receives the caller's bundle directly, not sharedBundle.
                    it.onPrepare(context, bundle)
                }
                MLog.i(TAG, "hologram oncreate ${it::class.java.name} cost:" + (SystemClock.elapsedRealtime() - startTime))
            }
            if (it.isReady() && isOnMainProcess) {
                init.invoke()
            } else if (!it.isReady()) {
                init.invoke()
            }
        }
    }

    /**
     * Providers stay registered and only services are cleared, so findService returns null until
     * providers add services again.
     */
    fun destroy() {
        MLog.i(TAG, "[destroy]")
        providers.forEach {
            safeInvoke { it.destroy() } // exception for destroy should be caught
        }
        services.clear()
    }

    /**
     * Returns the live synchronized set, which triggers the lazy load on first use.
     */
    val providers: MutableSet<IProvider> get() = providersLazy.value

    fun getServices() = services

    /**
     * The match is chosen by T. With several matches, the one returned depends on HashSet
     * iteration order.
     */
    inline fun <reified T : IProvider> findProvider(provider: Class<T>) =
        providers.filterIsInstance<T>().firstOrNull()

    inline fun <reified T : IService> findService(service: Class<T>) = getServices().filterIsInstance<T>().firstOrNull()

    /**
     * Removes only the first instance of T that is found and returns whether it was removed.
     */
    inline fun <reified T : IService> removeService(service: Class<T>): Boolean {
        MLog.i(TAG, "[removeService] $service")
        val service = getServices().filterIsInstance<T>().firstOrNull()
        return if (service != null) {
            getServices().remove(service)
        } else {
            false
        }
    }

    /**
     * Catches every Throwable and only logs it, so the caller continues with the next step.
     */
    private fun safeInvoke(function: () -> Unit) {
        try {
            function.invoke()
        } catch (e: Throwable) {
            MLog.e(TAG, "[safeInvoke] error ->", e)
        }
    }
}

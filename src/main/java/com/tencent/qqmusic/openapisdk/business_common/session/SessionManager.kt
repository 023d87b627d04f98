/*
 * Keeps one process-wide session and pushes each newly fetched valid one to registered listeners.
 * Login, init(), network events and getSessionChecked() all trigger requestSession, which
 * throttles and skips launching while an earlier fetch job is still active. A valid result
 * replaces session, passes its uid to the first IFireEyeService found, and reaches listeners in
 * background coroutines, with the listener list guarded by a read-write lock.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeService
import com.tencent.qqmusiccommon.util.ApnManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.CoroutineContext

object SessionManager : CoroutineScope {
    private const val TAG = "QQSession"

    /**
     * SupervisorJob stops one failed coroutine from cancelling the rest of the scope, and uncaught
     * errors are only logged.
     */
    private val scopeContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, t ->
            MLog.e(TAG, "error", t)
        }

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    private val listeners = mutableListOf<Listener>()
    private val lock = ReentrantReadWriteLock()

    private var requestSessionJob: Job? = null

    interface Listener {
        fun onSessionChanged(session: Session)
    }

    /**
     * Replaced only by a valid fetch result, so a failed fetch keeps the previous session.
     */
    var session: Session = Session.EMPTY
        private set

    /**
     * Runs on first access to the object; it refetches only on a login while the network is up,
     * and it logs rather than throws if the login module fails.
     */
    init {
        try {
            Global.getLoginModuleApi().addLoginListener { it ->
                MLog.i("QQSession", "login callback, is login: $it")
                if (it && ApnManager.isNetworkAvailable()) {
                    this.requestSession()
                }
            }
        } catch (e: Exception) {
            MLog.e("QQSession", "init error", e)
        }
    }

    fun init() {
        this.requestSession()

        ApnManager.addNetworkChangeListener(object : NetworkChangeInterface {
            override fun onNetworkChanged() {

            }

            override fun onNetworkAvailable() {
                if (!session.isValid()) {
                    this@SessionManager.requestSession()
                }
            }

            override fun onNetworkLost() {
                if (!session.isValid()) {
                    this@SessionManager.requestSession()
                }
            }

        })
    }

    /**
     * A listener added late gets the valid current session at once in its own coroutine; adding
     * the same listener twice keeps both entries.
     */
    fun addListener(l: Listener) {
        lock.write {
            listeners.add(l)
        }
        val s = session
        if (s.isValid()) {
            launch {
                try {
                    l.onSessionChanged(s)
                } catch (e: Exception) {
                    MLog.e(TAG, "", e)
                }
            }
        }
    }

    /**
     * Removes every equal entry, duplicates included.
     */
    fun removeListener(l: Listener) {
        lock.write {
            listeners.removeAll {
                it == l
            }
        }
    }

    /**
     * Never waits: with an invalid session and a network it starts a fetch but still returns the
     * old value, such as Session.EMPTY on first use.
     */
    fun getSessionChecked(): Session {
        if (!session.isValid() && ApnManager.isNetworkAvailable()) {
            this.requestSession()
        }
        return session
    }

    private fun requestSession() {
        if (Utils.isThrottledWithinInterval(TAG, 2000)) return
        // While a fetch is active, further calls are dropped rather than queued.
        if (requestSessionJob?.isActive != true) {
            requestSessionJob = launch {
                MLog.w(TAG, "retry session async")
                val session = Global.getSessionApi().requestSession()

                if (session.isValid()) {
                    this@SessionManager.session = session

                    HologramManager.getServices().filterIsInstance<IFireEyeService>()
                        .firstOrNull()?.setUserId(this@SessionManager.session.uid)

                    notifyListeners(this@SessionManager.session)
                }
                requestSessionJob = null
            }
        }
    }

    /**
     * Each listener is called in its own try block, so one failure does not skip the rest.
     */
    private fun notifyListeners(session: Session) {
        launch {
            lock.read {
                for (l in listeners) {
                    try {
                        l.onSessionChanged(session)
                    } catch (e: Exception) {
                        MLog.e(TAG, "", e)
                    }
                }
            }
        }
    }
}

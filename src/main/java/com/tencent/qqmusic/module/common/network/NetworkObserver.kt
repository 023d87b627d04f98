/*
 * Tracks the current network type code and notifies listeners when it changes. init creates a
 * NetworkCallback delegate, and registerReceiver starts it. The delegate pushes beans into
 * onNetStateChanged, which stores each one, calls onNetworkWillChange at once and posts a
 * sequence-numbered message to a main-thread Handler. Only the newest message is delivered, 1 s
 * later, or at once while firstConnect holds; delivery clears the cached network id and dispatches
 * by type code. getCurrentNetworkBean prefers an override from setNetworkState; otherwise it
 * returns the cached bean and refreshes it in the background, throttled to once per 5 s after the
 * first connection.
 */
package com.tencent.qqmusic.module.common.network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.WorkerThread
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.module.common.deviceinfo.NetworkIdHelper
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

class NetworkObserver() {
    private var context: Context? = null
    var networkCheck: INetworkCheckInterface? = null

    @Volatile
    private var networkObserverDelegate: NetworkObserverInterface? = null
    /**
     * Copy-on-write set: listeners may be added or removed while a dispatch loop iterates, and
     * adding the same listener twice keeps one entry.
     */
    private val listeners: MutableSet<NetworkChangeInterface> = CopyOnWriteArraySet()
    private val messageSeq = AtomicInteger(0)

    @Volatile
    private var cachedNetworkId: String? = null

    @Volatile
    private var lastUpdateTime: Long = 0L

    @Volatile
    private var currentNetworkBean: NetworkUtil.NetworkBean = NetworkUtil.NetworkBean.create(NetworkUtil.TYPE_INIT)

    @Volatile
    var lastNetworkBean: NetworkUtil.NetworkBean? = null

    //第一次通知不用防抖
    @Volatile
    private var firstConnect = true

    /**
     * Read only by init, which passes it to NetworkCallback as useActiveNetwork; changing it after
     * init does not affect the existing delegate.
     */
    var enableNewNetCheck = true
        set(value) {
            CMLog.h(TAG, "enableNewNetCheck set to $value")
            field = value
        }

    private val checkRunnable = Runnable {
        val currentTime = System.currentTimeMillis()
        // Throttle example: after a run at t=0, a call at t=3000 is skipped and one at t=5000
        // proceeds. While firstConnect is true, every call proceeds.
        if (firstConnect || currentTime - lastUpdateTime >= THROTTLE_MS) {
            lastUpdateTime = currentTime

            onNetStateChanged(fetchNetworkBean())
        }
    }

    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        // Debounce example: changes at t=0 (seq 1) and t=400 (seq 2) post messages due at t=1000
        // and t=1400. Message 1 finds seq 2 and is dropped; message 2 delivers whatever
        // currentNetworkBean holds at t=1400.
        override fun handleMessage(msg: Message) {
            //如messageSeq不等于msg.what，说明在该message发出后又发出了更新
            if (messageSeq.get() == msg.what) {
                clearNetworkId()
                deliverNetChangedEvent()
            } else {
                CMLog.h(TAG, "[handleMessage] mesNum:$messageSeq send:${msg.what}")
            }
        }
    }

    fun unregisterReceiver(context: Context?) {
        CMLog.h(TAG, "[unregisterReceiver]")
        networkObserverDelegate?.onNetworkChanged()
    }

    /**
     * 1030 goes to dispatchWifiConnected, 1020 to 1025 go to dispatchMobileConnected, and
     * TYPE_NONE goes to dispatchDisconnected. Other codes, including 1010 and TYPE_INIT, reach no
     * listener and are only logged.
     */
    private fun deliverNetChangedEvent() {
        val netState = currentNetworkBean.networkType
        when (netState) {
            1030 -> dispatchWifiConnected()
            1020,
            1021,
            1022,
            1023,
            1024,
            1025,
            -> dispatchMobileConnected()
            NetworkUtil.TYPE_NONE -> dispatchDisconnected()
            else -> CMLog.h(TAG, "[deliverNetChangedEvent] error netState:$netState")
        }
    }

    private fun dispatchMobileConnected() {
        CMLog.h(TAG, "[eventConnectMobileNet]")
        // Each listener is called in its own try, so a throwing listener does not stop the rest;
        // the other dispatch methods follow the same pattern.
        for (i in listeners) {
            try {
                i.onNetworkAvailable()
            } catch (e: Exception) {
                CMLog.c(TAG, e.message)
            }
        }
    }

    private fun dispatchWifiConnected() {
        CMLog.h(TAG, "[eventConnectWifi]")
        for (i in listeners) {
            try {
                i.onNetworkLost()
            } catch (e: Exception) {
                CMLog.c(TAG, e.message)
            }
        }
    }

    private fun dispatchDisconnected() {
        CMLog.h(TAG, "DisConnect")
        for (i in listeners) {
            try {
                i.onNetworkChanged()
            } catch (e: Exception) {
                CMLog.c(TAG, e.message)
            }
        }
    }

    private fun dispatchNetworkWillChange() {
        CMLog.h(TAG, "NetworkWillChange")
        for (i in listeners) {
            try {
                // Runs synchronously on the thread that reported the change, before the debounced
                // delivery; listeners implementing only NetworkChangeInterface are skipped.
                if (i is NetworkChangeFullInterface) {
                    i.onNetworkWillChange()
                }
            } catch (e: Exception) {
                CMLog.c(TAG, e.message)
            }
        }
    }

    @WorkerThread
    fun fetchNetworkBean(): NetworkUtil.NetworkBean {
        val networkBean = networkObserverDelegate?.getNetworkBean() ?: NetworkUtil.NetworkBean.create(NetworkUtil.TYPE_NONE)
        // firstConnect stays true until a fetch here returns something other than TYPE_NONE; beans
        // pushed straight from the delegate do not clear it.
        if (firstConnect && networkBean.networkType != NetworkUtil.TYPE_NONE) {
            CMLog.h(TAG, "connected first time")
            firstConnect = false
        }
        return networkBean
    }

    fun getNetworkState() = lastNetworkBean?.networkType

    /**
     * 获取当前的网络情况
     */
    fun getCurrentNetworkBean(): NetworkUtil.NetworkBean {
        // Order: the override comes first. If nothing has been read yet (TYPE_INIT), the state is
        // read synchronously on the caller's thread. Otherwise the cached bean is returned and a
        // throttled background refresh may change later results.
        val lastNetworkBeanLocal = lastNetworkBean
        if (lastNetworkBeanLocal != null) {
            return lastNetworkBeanLocal
        } else if (currentNetworkBean.networkType == NetworkUtil.TYPE_INIT) {
            currentNetworkBean = fetchNetworkBean()
            return currentNetworkBean
        } else {
            //更新网络类型
            Global.runInBackground(checkRunnable)
            return currentNetworkBean
        }
    }

    @Suppress("unused")
    fun checkNetworkState(): Int {
        try {
            val inst = networkCheck
            if (inst != null) {
                return if (inst.isNetworkAvailable()) {
                    1020
                } else {
                    NetworkUtil.TYPE_NONE
                }
            }
        } catch (e: Exception) {
            return getCurrentNetworkBean().networkType
        }
        return getCurrentNetworkBean().networkType
    }

    fun getNetworkId(): String? {
        // Lazily cached and reset to null on every delivered change, so the first call after a
        // change reads NetworkIdHelper again.
        if (cachedNetworkId == null) {
            cachedNetworkId = NetworkIdHelper.getNetworkId()
        }
        return cachedNetworkId
    }

    private fun onNetStateChanged(networkBean: NetworkUtil.NetworkBean) {
        val lastState = currentNetworkBean.networkType
        currentNetworkBean = networkBean
        val newState = networkBean.networkType
        if (newState == lastState) {
            return
        }
        CMLog.h(TAG, "[netStateChanged] from $lastState to $newState")
        dispatchNetworkWillChange()
        val num = messageSeq.incrementAndGet()
        // Before the first non-TYPE_NONE fetch, delivery is immediate; afterwards it waits
        // DELAY_MS, so rapid flips collapse into one event.
        if (firstConnect) {
            handler.sendEmptyMessage(num)
        } else {
            handler.sendEmptyMessageDelayed(num, DELAY_MS)
        }
    }

    private fun clearNetworkId() {
        cachedNetworkId = null
    }

    fun addListener(listener: NetworkChangeInterface?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NetworkChangeInterface?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    @Suppress("unused")
    fun registerReceiver(context: Context?) {
        CMLog.h(TAG, "[registerReceiver]")
        networkObserverDelegate?.onNetworkLost()
    }

    /**
     * 设置Application Context，请务必通过此方法尽快初始化本观察者
     *
     * @param context Application Context
     */
    fun init(context: Context) {

        CMLog.h(TAG, "init by app context")
        this.context = context

        // Only creates the delegate, and callbacks start after registerReceiver. Before init,
        // registerReceiver and unregisterReceiver do nothing and fetches return TYPE_NONE.
        networkObserverDelegate = NetworkCallback(context, enableNewNetCheck, ::onNetStateChanged)
    }

    fun setNetworkState(state: Int?) {
        lastNetworkBean = if (state == null) {
            null
        } else {
            currentNetworkBean.copy().setNetworkType(state)
        }

        // With an override, the stored bean becomes the override and listeners hear of it if its
        // type differs. After clearing with null, the stored bean comes back unchanged unless
        // nothing has been read yet, so no event fires until a later refresh.
        onNetStateChanged(getCurrentNetworkBean())
    }

    companion object {
        private const val TAG = "NetworkObserver"
        private const val DELAY_MS = 1000L
        private const val THROTTLE_MS = 5000L // 5秒
    }
}

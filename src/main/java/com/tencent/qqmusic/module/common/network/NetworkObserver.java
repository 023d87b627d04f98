/*
 * Tracks the device's network type and tells registered listeners, on the main thread, when it
 * changes. New values come from three sources: the connectivity broadcast, getNetState's
 * background refresh and setNetType's override. All of them pass through onNetStateChanged, which
 * stores the value and posts a delayed, sequence-numbered message, so a burst of changes yields
 * one callback for the last state. init supplies the context that every NetworkUtil lookup here
 * uses.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusic.module.common.CommonLogger;
import com.tencent.qqmusic.module.common.CommonModule;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkObserver {

    private static final String TAG = "NetworkObserver";

    /**
     * Copy-on-write set: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback, and adding the same listener twice keeps one entry.
     */
    public final Set<NetworkListener> listeners = new CopyOnWriteArraySet<>();
    private static final long SEND_DELAY_MS = 1500;
    private static final long MIN_INTERVAL_MS = 5000;
    /**
     * Sequence number of the latest posted change message; the handler acts only on the message
     * whose what equals it.
     */
    final AtomicInteger messageSeq = new AtomicInteger(0);
    // 900: 尚未获取
    volatile int netState = 900;
    volatile long lastCheckTime = 0;
    /**
     * Override set through setNetType; while it is non-null, getNetState returns it without any
     * lookup.
     */
    public volatile Integer netType = null;
    Context context;

    private final ThreadPool.Job<Object> netStateCallback = new ThreadPool.Job<Object>() {
        @Override
        public final Object run(ThreadPool.JobContext jc) {
            long now = System.currentTimeMillis();
            // Throttle allowing at most one lookup per 5000 ms: calls at t=0 and t=3000 query
            // once, and the second call returns at once.
            if (now - lastCheckTime < MIN_INTERVAL_MS) {
                return null;
            }
            lastCheckTime = now;
            int newNetState = NetworkUtil.getNetworkType(context);
            onNetStateChanged(newNetState);
            return null;
        }
    };

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Uses the context stored by init, not the one passed to onReceive.
                int connectionType = NetworkUtil.getNetworkType(NetworkObserver.this.context);
                CommonLogger.LOG.i(TAG, "[onReceive] ConnectivityManager netType:" + connectionType);
                onNetStateChanged(connectionType);
            }
        }
    };

    private final Handler handler =  new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            // Stale messages are dropped. If the state goes to 1030 and then to 1000 within 1500
            // ms, the sequence goes to 1 and then 2, so message 1 is only logged and message 2
            // calls notifyDisconnected. netState is read when the message is delivered, not when
            // it was posted.
            if (messageSeq.get() == message.what) {
                // 1000: 断开, 1030: wifi, 1020-1023: 移动网络
                switch (netState) {
                    case 1000:
                        notifyDisconnected();
                        break;
                    case 1030:
                        notifyWifi();
                        break;
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                        notifyMobile();
                        break;
                    default:
                        CommonLogger.LOG.i(TAG, "[deliverNetChangedEvent] error netState:" + netState);
                }
            } else {
                CommonLogger.LOG.i(TAG, "[handleMessage] mesNum:" + messageSeq + " send:" + message.arg1);
            }

        }
    };

    private void dispatchNetState () {
        switch (netState) {
            case 1000:
                notifyDisconnected();
                break;
            case 1030:
                notifyWifi();
                break;
            case 1020:
            case 1021:
            case 1022:
            case 1023:
                notifyMobile();
                break;
            default:
                CommonLogger.LOG.i(TAG, "[deliverNetChangedEvent] error netState:" + netState);
        }
    }

    private void notifyDisconnected() {
        CommonLogger.LOG.i(TAG, "DisConnect");
        for (NetworkListener listener : listeners) {
            // Each listener is guarded, so one that throws an Exception does not stop the rest
            // from being told; its message is logged as a warning.
            try {
                listener.onDisconnected();
            } catch (Exception e) {
                CommonLogger.LOG.w(TAG, e.getMessage());
            }
        }
    }

    private void notifyWifi() {
        CommonLogger.LOG.i(TAG, "[eventConnectWifi]");
        for (NetworkListener listener : listeners) {
            try {
                listener.onConnectWifi();
            } catch (Exception e) {
                CommonLogger.LOG.w(TAG, e.getMessage());
            }
        }
    }

    private void notifyMobile() {
        CommonLogger.LOG.i(TAG, "[eventConnectMobileNet]");
        for (NetworkListener listener : listeners) {
            try {
                listener.onConnectMobile();
            } catch (Exception e) {
                CommonLogger.LOG.w(TAG, e.getMessage());
            }
        }
    }

    public final int getNetState() {
        if (netType != null) {
            // The override short-circuits: no lookup, no refresh, and netState is left untouched.
            return netType;
        }
        if (netState == 900) {
            // 尚未获取时同步取一次值
            this.netState = NetworkUtil.getNetworkType(context);
        } else {
            // Later calls answer at once with the cached value and refresh it on the pool; any
            // difference found there reaches listeners through onNetStateChanged.
            CommonModule.THREAD_POOL.submit(netStateCallback);
        }
        return netState;
    }

    public void onNetStateChanged(int newNetState) {
        // Repeating the current value posts nothing, so duplicate broadcasts cost no callback.
        if (netState == newNetState) {
            return;
        }
        CommonLogger.LOG.i(TAG, "[netStateChanged] from " + netState + " to " + newNetState);
        netState = newNetState;
        // The new sequence number becomes the message's what; posting it 1500 ms ahead lets later
        // changes supersede it.
        handler.sendEmptyMessageDelayed(messageSeq.incrementAndGet(), SEND_DELAY_MS);
    }

    public final void init(Context context) {
        CommonLogger.LOG.i(TAG, "init by app context");
        this.context = context;
    }

    /**
     * 添加监听
     */
    public final void addListener(NetworkListener observerListener) {
        if(observerListener != null) {
            listeners.add(observerListener);
        }
    }

    /**
     * 自己根据外部状态设置网络网络类型，该api会引起网络状检查
     * @param newNetType 网络类型，传空为自动检测
     */
    public final void setNetType(Integer newNetType) {
        this.netType = newNetType;
        // A non-null type is returned by getNetState and becomes netState. A null clears the
        // override, and the state is looked up again, synchronously only if it is still unknown.
        onNetStateChanged(getNetState());
    }

    public final Integer getNetType() {
        return netType;
    }

    /**
     * 注册广播
     */
    public final void registerReceiver(Context context) {
        CommonLogger.LOG.i(TAG, "[registerReceiver]");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 移除监听者，需要谁移除就自己主动去移除
     */
    public final void removeListener(NetworkListener observerListener) {
        if(observerListener != null) {
            listeners.remove(observerListener);
        }
    }

    /**
     * 注销广播接收
     */
    public final void unregisterReceiver(Context context) {
        CommonLogger.LOG.i(TAG, "[unregisterReceiver]");
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered; catching it means a repeated call only logs.
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            CommonLogger.LOG.e(TAG, e);
        }

    }
}

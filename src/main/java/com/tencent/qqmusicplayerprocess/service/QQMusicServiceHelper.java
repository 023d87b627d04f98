/*
 * Binds a client process to QQPlayerServiceNew and keeps the result in static fields.
 * bindToService registers the caller's connection with a shared ServiceConnectionCallback. It then
 * posts runBinding to a dedicated HandlerThread, which arms a 5-second timeout and calls
 * bindToServiceImpl to start and bind the service through a per-context ServiceBinder. The
 * ServiceBinder stores the binder in playerService and passes the event on to every weakly held
 * registered connection. mIsBinding and mIsUnBinding gate repeated binds, and onProgramStart must
 * set mContext before isPlayerServiceOpen or getPlayerService can start a bind. unbindFromService
 * tears everything down and stops the service once no context remains in mConnectionMap.
 */
package com.tencent.qqmusicplayerprocess.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.appconfig.ProgramState;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicsdk.protocol.MusicPlayer;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QQMusicServiceHelper {
    public static final String LOG_TAG = "QQMusicServiceHelper";

    /**
     * RESTART_SERVICE_NAME_KEY, ENABLE_BLUETOOTH_LISTENER_KEY and S_NOTIFICATION_ID_KEY name the
     * extras that bindToServiceImpl puts on the intent it both starts and binds with.
     */
    public static final String RESTART_SERVICE_NAME_KEY = "RESTART_SERVICE_NAME";
    public static final String RESTART_SERVICE_ACTION_KEY = "RESTART_SERVICE_ACTION";
    public static final String ENABLE_BLUETOOTH_LISTENER_KEY = "ENABLE_BLUETOOTH_LISTENER";
    public static final String S_NOTIFICATION_ID_KEY = "S_NOTIFICATION_ID";

    /**
     * Set by onProgramStart and cleared by onProgramStop; while it is null, isPlayerServiceOpen
     * returns false without attempting a bind.
     */
    public static Context mContext;
    /**
     * Assigned by ServiceBinder.onServiceConnected or mServiceConnection, and cleared on
     * disconnect or when the last context unbinds.
     */
    public static IQQPlayerServiceNew playerService;
    /**
     * Holds one ServiceBinder per context given to bindToServiceImpl; binding the same context
     * again replaces its entry. When a removal leaves it empty, unbindFromService does the full
     * teardown.
     */
    public static HashMap<Context, ServiceBinder> mConnectionMap = new HashMap<Context, ServiceBinder>();
    /**
     * True from bindToService until onServiceConnected, a failed bind or the timeout clears it;
     * while true, further bindToService calls only register their connection and return true.
     */
    public static boolean mIsBinding = false;
    /**
     * Set by unbindFromService and cleared by onServiceDisconnected or onProgramStop; while true,
     * bindToService returns false.
     */
    public static boolean mIsUnBinding = false;
    public static ServiceConnectionCallback mNotifyListener = null;
    /**
     * One-shot switch: resetServiceStateOnBindTimeout clears it the first time it tears down, and
     * nothing in this class sets it back, so that teardown runs at most once per process.
     */
    public static boolean isResetServiceStateWhenBindServiceTimeOut = true;

    public static String mRestartServiceName = null;

    /**
     * Set by onProgramStart and bindToService, cleared by unbindFromService; when false and the
     * service is started, isPlayerServiceOpen returns false without binding.
     */
    public static boolean isProgramStarted = true;

    public static boolean enableBluetoothListener = false;

    /**
     * Every bind runnable and timeout is posted to this one thread, so they run strictly in
     * posting order and never overlap.
     */
    public static ASyncThread asynThread;
    public static Handler asyncHandler;
    /**
     * The most recently posted bind; replaced on each new bind and removed by onProgramStop.
     */
    public static Runnable mBindingRunnable;
    /**
     * The pending 5-second timeout; it is not cancelled when the connection succeeds, only
     * replaced by the next runBinding or removed by onProgramStop.
     */
    public static Runnable mBindingDelayRunnable;
    public static final long BIND_TIMEOUT_MS = 5 * 1000;

    static {
        asynThread = new ASyncThread("asyncthread_bindservice");
        asynThread.start();
        // the looper is only available once the thread has been started
        asyncHandler = new Handler(asynThread.getLooper(), asynThread);
    }

    /**
     * Sets mIsUnBinding (despite the parameter name) and returns the same value.
     */
    public static boolean setUnBinding(boolean isBinding) {
        mIsUnBinding = isBinding;
        return isBinding;
    }

    public static void initConnectionCallback() {
        if (mNotifyListener == null) {
            mNotifyListener = new ServiceConnectionCallback();
        }
    }

    /**
     * Called before any guard in bindToService, so a caller turned away because a bind is in
     * flight is still notified when that bind completes.
     */
    public static void registerConnection(ServiceConnection conn) {
        initConnectionCallback();
        mNotifyListener.addConnection(conn);
    }

    /**
     * Passes connect and disconnect events on to many connections. Weak references let a
     * registered connection be garbage collected without unregistering; cleared references stay in
     * the list and are skipped when notifying.
     */
    public static class ServiceConnectionCallback implements ServiceConnection {

        /**
         * CopyOnWriteArrayList lets the notify loops walk a snapshot while connections are added
         * or removed from other threads.
         */
        public CopyOnWriteArrayList<WeakReference<ServiceConnection>> weakList = new CopyOnWriteArrayList<WeakReference<ServiceConnection>>();

        public void addConnection(ServiceConnection connection) {
            if (connection == null || weakList == null) {
                return;
            }

            // Duplicates are detected by identity, so registering the same connection twice keeps
            // a single entry; null is ignored, and after releaseConnections the list is null, so
            // nothing is added.
            Iterator iterator = weakList.iterator();
            while (iterator.hasNext()) {
                WeakReference<ServiceConnection> weakReference = (WeakReference<ServiceConnection>) iterator.next();
                ServiceConnection registered = weakReference.get();
                if (registered != null && registered == connection) {
                    return;
                }
            }
            weakList.add(new WeakReference<>(connection));
        }

        /**
         * The listener is unusable afterwards; unbindFromService drops it, and the next
         * registerConnection creates a fresh one.
         */
        public void releaseConnections() {
            if (weakList != null) {
                weakList.clear();
                weakList = null;
            }
        }

        /**
         * Requires that releaseConnections has not run, since weakList is then null; cleared weak
         * references still count as connections.
         */
        public boolean hasConnections() {
            return !weakList.isEmpty();
        }

        /**
         * Removes the first reference that points to the given connection; returns false for null
         * or when none matches.
         */
        public boolean removeConnection(ServiceConnection connection) {
            if (connection == null) {
                return false;
            }
            // the list holds weak references, so look up the reference to the connection
            for (WeakReference<ServiceConnection> weakReference : weakList) {
                if (weakReference.get() == connection) {
                    return weakList.remove(weakReference);
                }
            }
            return false;

        }

        @Override
        public synchronized void onServiceConnected(ComponentName className, IBinder service) {
            try {
                MLog.r(LOG_TAG, "onServiceConnected className = " + className);
                // Clearing mIsBinding here lets the next bindToService attempt a new bind. An
                // exception from one listener ends the loop, so later listeners are not notified.
                mIsBinding = false; // 标记已经绑定上了，用完后要标记绑定为false
                // 通知所有的连接者服务已经绑定上
                if (weakList != null) {
                    for (WeakReference<ServiceConnection> weakReference : weakList) {
                        ServiceConnection registered = weakReference.get();
                        MLog.i(LOG_TAG, "onServiceConnected notify " + registered);
                        if (registered != null) {
                            registered.onServiceConnected(className, service);
                        }
                    }
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper$ServiceConnectionCallback",
                        "onServiceConnected");
                MLog.l(LOG_TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            try {
                MLog.r(LOG_TAG, "onServiceDisconnected className = " + className);
                // playerService and mIsUnBinding are cleared before the listeners run, so a
                // listener calling isPlayerServiceOpen sees no binder and can trigger a rebind.
                playerService = null;
                setUnBinding(false);
                if (weakList != null) {
                    for (WeakReference<ServiceConnection> weakReference : weakList) {
                        ServiceConnection registered = weakReference.get();
                        MLog.i(LOG_TAG, "onServiceDisconnected notify " + registered);
                        if (registered != null) {
                            registered.onServiceDisconnected(className);
                        }
                    }
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper$ServiceConnectionCallback",
                        "onServiceDisconnected");
                MLog.l(LOG_TAG, e);
            }
        }
    }

    /**
     * The connection actually passed to bindService, one per context. It publishes the binder to
     * the static playerService before forwarding to the shared callback.
     */
    public static class ServiceBinder implements ServiceConnection {

        /**
         * Used only for logging in unbindFromService; notifications go through mNotifyListener,
         * which already holds this connection.
         */
        public ServiceConnection mConnection;

        public ServiceConnectionCallback mNotifyListener;

        public ServiceBinder(ServiceConnection connection, ServiceConnectionCallback notifyList) {
            mConnection = connection;
            mNotifyListener = notifyList;
        }

        @Override
        public synchronized void onServiceConnected(ComponentName className, IBinder service) {
            MLog.f(LOG_TAG, "onServiceConnected");
            // Requires the returned IBinder object to implement IQQPlayerServiceNew, otherwise the
            // cast throws here with no catch. playerService is set before the listeners run, so
            // they can already use it.
            playerService = (IQQPlayerServiceNew) service;
            if (mNotifyListener != null) {
                mNotifyListener.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mNotifyListener != null) {
                mNotifyListener.onServiceDisconnected(className);
            }

        }
    }

    /** 绑定QQPlayerServiceNew，实际绑定在异步线程中进行 */
    public static synchronized boolean bindToService(final Context context, ServiceConnection conn) {
        registerConnection(conn);
        if (mIsUnBinding) {
            MLog.r(LOG_TAG, "isUnBinding...return.");
            return false;
        }

        // The caller learns the outcome of the in-flight bind through the connection it just
        // registered.
        if (mIsBinding) {
            MLog.r(LOG_TAG, "isBinding...return.");
            return true;
        }

        // program start
        isProgramStarted = true;
        // Set inside this synchronized method before posting, so a concurrent caller sees the bind
        // as in flight.
        mIsBinding = true;
        // Drops an earlier bind still waiting in the queue, so at most one runBinding is pending
        // on the async thread.
        if (mBindingRunnable != null) {
            MLog.r(LOG_TAG, "bindToService remove bindingRunnable");
            asyncHandler.removeCallbacks(mBindingRunnable);
        }
        final ServiceConnection connection = conn;
        mBindingRunnable = new Runnable() {
            @Override
            public void run() {
                runBinding(context, connection);
            }
        };
        MLog.r(LOG_TAG, "bindToService post bindingRunnable");
        asyncHandler.post(mBindingRunnable);
        return true;
    }

    /**
     * 在主线程调用时切到PlayerScope执行的bindToService
     */
    public static void bindToServiceSafely(final Context context, final ServiceConnection conn) {
        // On the main thread the call is handed to PlayerScope.doOnBackground and this returns at once. No
        // result reaches the caller in either branch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PlayerScope.doOnBackground(new Runnable() {
                @Override public void run() {
                    bindToService(context, conn);
                }
            });
            return;
        }
        bindToService(context, conn);
    }

    /**
     * Runs on the async thread. The timeout is armed before binding and fires 5000 ms later
     * whatever happens. Example: a bind posted at t=0 connects at t=1 s; at t=5 s onBindTimeout
     * finds the service started, so the reset returns early and isPlayerServiceOpen reports true.
     */
    public static void runBinding(Context context, ServiceConnection conn) {
        MLog.i(LOG_TAG, "bindToService bindingRunnable run");
        if (mBindingDelayRunnable != null) {
            MLog.r(LOG_TAG, "bindToService remove bindingDelayRunnable");
            asyncHandler.removeCallbacks(mBindingDelayRunnable);
        }
        mBindingDelayRunnable = new Runnable() {
            @Override
            public void run() {
                onBindTimeout();
            }
        };
        asyncHandler.postDelayed(mBindingDelayRunnable, BIND_TIMEOUT_MS);
        // When playerService is already set, nothing is bound and mIsBinding stays true until the
        // timeout clears it 5 s later. Until then, bindToService calls return early.
        if (playerService == null) {
            // The shared mNotifyListener is passed instead of conn, which reaches the
            // ServiceBinder only as mConnection; conn is notified because registerConnection
            // already added it.
            bindToServiceImpl(context, conn, mNotifyListener);
        }
    }

    /**
     * Runs 5 s after each runBinding. It clears the in-flight flag, tears down only if the service
     * never started, then rechecks the service, which can post a new bind.
     */
    public static void onBindTimeout() {
        // if run here, that means 5s delay is over.
        mIsBinding = false;
        MLog.i(LOG_TAG, "bindToService bindingDelayRunnable run reset isBinding = " + mIsBinding);
        resetServiceStateOnBindTimeout();
        isPlayerServiceOpen();
    }

    public static synchronized boolean bindToServiceImpl(Context context, ServiceConnection conn, ServiceConnectionCallback callback) {
        MLog.f(LOG_TAG, "bindToService context = " + context);
        try {
            mIsBinding = true;
            ServiceBinder sb = new ServiceBinder(conn, callback);
            // Overwrites any earlier binder for this context.
            mConnectionMap.put(context, sb);
            Intent binding_intent = new Intent().setClass(context, QQPlayerServiceNew.class);
            if (!TextUtils.isEmpty(mRestartServiceName)) {
                binding_intent.putExtra(RESTART_SERVICE_NAME_KEY, mRestartServiceName);
            }

            binding_intent.putExtra(ENABLE_BLUETOOTH_LISTENER_KEY, enableBluetoothListener);

            binding_intent.putExtra(S_NOTIFICATION_ID_KEY, NotificationParams.NOTIFICATION_ID);

            // Make sure the service is started.  That way it'll keep running across
            // rotations.
            int osVersion = Build.VERSION.SDK_INT;
            MLog.f(LOG_TAG, "[bindToServiceImpl]  startservice  current Android OS is " + osVersion);
            // Starting before binding keeps the service running after the last client unbinds,
            // rather than living only while bound.
            startServiceImpl(context, binding_intent);

            // Flag value 1 is Context.BIND_AUTO_CREATE.
            final boolean bindStatus = context.bindService(binding_intent, sb, 1);
            MLog.f(LOG_TAG, "[bindToServiceImpl]  bindStatus  " + bindStatus + " current Android OS is " + osVersion);
            // A refused bind clears mIsBinding so a later call can retry; the pending timeout
            // still runs.
            if (!bindStatus) {
                mIsBinding = false;
                return false;
            }
            return true;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                    "bindToServiceImpl");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                    "bindToServiceImpl");
            MLog.l(LOG_TAG, e);
            mIsBinding = false;
            return false;
        }
    }

    public static void unregisterConnection(ServiceConnection conn) {
        if (mNotifyListener != null) {
            mNotifyListener.removeConnection(conn);
        }
    }

    public static void startServiceImpl(Context context, Intent binding_intent) {
        MLog.f(LOG_TAG, "[startServiceImpl] isAppForeground " + (QQMusicConfigNew.isAutoPlayEnabled()) + " ID:" + NotificationParams.NOTIFICATION_ID);
        try {
            // Example: on SDK 30 with auto-play disabled and NOTIFICATION_ID 5,
            // startForegroundService is used; with NOTIFICATION_ID 1 or auto-play enabled, plain
            // startService is used. Exceptions are logged and swallowed, so bindToServiceImpl
            // still goes on to bind.
            boolean useForegroundService = !QQMusicConfigNew.isAutoPlayEnabled() && NotificationParams.NOTIFICATION_ID != 1;
            int vCode = Build.VERSION.SDK_INT;
            if (vCode >= 26 && useForegroundService) {
                context.startForegroundService(binding_intent);
            } else {
                context.startService(binding_intent);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                    "startServiceImpl");
            MLog.l(LOG_TAG, e);
        }
    }

    public static synchronized void unbindFromService(Context context) {
        try {
            MLog.r(LOG_TAG, "unbindFromService context = " + context);
            // Both flags change before the context is looked up, so even an unknown context blocks
            // further bindToService calls until mIsUnBinding is cleared.
            mIsUnBinding = true;
            isProgramStarted = false;
            ServiceBinder sb = mConnectionMap.remove(context);
            if (sb == null) {
                MLog.i(LOG_TAG, "Trying to unbind for unknown Context");
                return;
            }
            MLog.r(LOG_TAG, "unbindFromService sb = " + sb.mConnection);
            context.unbindService(sb);
            // Only the last unbinding context drops the binder and the listener and stops the
            // service; earlier contexts just unbind their own ServiceBinder.
            if (mConnectionMap.isEmpty()) {
                // All listeners have deregistered.
                // It is safe to clear the refference since we will create it in the connect api.
                playerService = null;
                if (mNotifyListener != null) {
                    mNotifyListener.releaseConnections();
                    mNotifyListener = null;
                }
                context.stopService(new Intent(context, QQPlayerServiceNew.class));
                MLog.r(LOG_TAG, "unbindFromService stop service!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                    "unbindFromService");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                    "unbindFromService");
            MLog.i(LOG_TAG, "unbindFromService error:" + e.getMessage());
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Can return null while a bind is queued as a side effect of the check; callers must retry
     * later.
     */
    public static IQQPlayerServiceNew getPlayerService() {
        if (isPlayerServiceOpen()) {
            return playerService;
        } else {
            return null;
        }
    }

    /**
     * 各进程调用Service时，先判断Service是否运行，没开的话开起来
     *
     * @return true：已经开了 , false : 没开，正在排队开
     */
    public static boolean isPlayerServiceOpen() {
        // Nothing is bound here, since no context is available until onProgramStart.
        if (mContext == null) {
            MLog.i(LOG_TAG, "is mContext == null ? " + (mContext == null));
            return false;
        }

        // Returns false even when playerService is set, and queues a bind through mServiceConnection.
        // Repeated calls are absorbed by the mIsBinding guard.
        if (!QQPlayerServiceNew.isServiceStarted()) {
            MLog.i(LOG_TAG, "is QQPlayerServiceNew.isServiceRunnning() ? " + QQPlayerServiceNew.isServiceStarted());
            MLog.i(LOG_TAG, "ProgramState.mIsInitPlayerProcess ? " + ProgramState.mIsInitPlayerProcess);
            bindToService(mContext, mServiceConnection);
            return false;
        } else {
            try {
                // After unbindFromService has cleared isProgramStarted, a started service is
                // reported as closed and no rebind is attempted.
                if (isProgramStarted) {
                    if (playerService != null) {
                        return true;
                    } else {
                        MLog.r(LOG_TAG, "isPlayerServiceOpen bindToService");
                        bindToService(mContext, mServiceConnection);
                    }
                } else {
                    MLog.r(LOG_TAG, "isPlayerServiceOpen, return false");
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                        "isPlayerServiceOpen");
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                        "isPlayerServiceOpen");
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper",
                        "isPlayerServiceOpen");
                MLog.r(LOG_TAG, "isPlayerServiceOpen exception:" + e.toString());

            }
        }
        return false;
    }

    /**
     * Must run before isPlayerServiceOpen, getPlayerService or isInMainProcess can use a context.
     */
    public static void onProgramStart(Context context) {
        MLog.r(LOG_TAG, "programStart");
        mContext = context;
        isProgramStarted = true;

    }

    /**
     * Cancels any queued bind and the pending timeout and clears the context; mIsBinding and
     * playerService are left as they are.
     */
    public static void onProgramStop() {
        MLog.f(LOG_TAG, "programStop");
        if (mBindingRunnable != null) {
            asyncHandler.removeCallbacks(mBindingRunnable);
            mBindingRunnable = null;
        }
        if (mBindingDelayRunnable != null) {
            asyncHandler.removeCallbacks(mBindingDelayRunnable);
            mBindingDelayRunnable = null;
        }
        mContext = null;
        mIsUnBinding = false;
    }

    // 服务连接器，这里只是把服务连接上了，但是未能初始化好，比较好的原因还需要进一
    // 步请求数据等...
    public static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName classname, IBinder service) {
            MLog.i(LOG_TAG, "QQMusicServiceHelper onServiceConnected 播放进程重启中");
            IQQPlayerServiceNew newService = (IQQPlayerServiceNew) service;
            // Keeps a binder that is already stored; ServiceBinder assigns playerService before
            // passing the event on, so this matters only when it was cleared meanwhile.
            if (playerService == null) {
                playerService = newService;
            }

            // The three player calls run in this order on PlayerScope's play-support path rather
            // than on the callback thread, and any failure is logged without affecting the
            // binding.
            PlayerScope.doOnPlaySupport(new Runnable() {
                @Override
                public void run() {
                    try {
                        MusicPlayer.getInstance().init();
                        MusicPlayer.getInstance().handlePlayerProcessRestart();
                        MusicPlayer.getInstance().recordPlayerServiceHashCode();
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicplayerprocess/service/QQMusicServiceHelper$1$1", "run");
                        MLog.l(LOG_TAG, e);
                    }
                }
            });
        }

        // Disconnect cleanup is done by ServiceConnectionCallback before it reaches this
        // connection.
        @Override
        public void onServiceDisconnected(ComponentName classname) {
        }
    };

    public static void setEnableBluetoothListener(boolean enableListener) {
        QQMusicServiceHelper.enableBluetoothListener = enableListener;
    }

    public static void setRestartServiceName(String name) {
        mRestartServiceName = name;
    }

    @SuppressLint("NewApi")
    public static boolean isInMainProcess() {
        // Uses mContext, which is null before onProgramStart and after onProgramStop.
        return ProcessUtil.isQQPlayerProcess(mContext);
    }

    /**
     * Acts only if the service has not started and this is the first such reset. It unbinds every
     * ServiceBinder but leaves mConnectionMap and mNotifyListener as they are.
     */
    public static synchronized void resetServiceStateOnBindTimeout() {

        if (QQPlayerServiceNew.isServiceStarted()) {
            MLog.r(LOG_TAG, "resetServiceStateIfNeedWhenBindServiceTimeout isServiceRunning");
            return;
        }
        if (!isResetServiceStateWhenBindServiceTimeOut) {
            MLog.r(LOG_TAG, "resetServiceStateIfNeedWhenBindServiceTimeout isResetServiceStateWhenBindServiceTimeOut == false");
            return;
        } else {
            isResetServiceStateWhenBindServiceTimeOut = false;
        }
        for (Map.Entry<Context, ServiceBinder> serviceBinderEntry : mConnectionMap.entrySet()) {
            Context contextKey = serviceBinderEntry.getKey();
            ServiceBinder serviceBinderValue = serviceBinderEntry.getValue();
            // Null keys or values are skipped rather than unbound.
            if (contextKey == null || serviceBinderValue == null) {
                continue;
            }
            MLog.r(LOG_TAG, "resetServiceStateIfNeedWhenBindServiceTimeout unbindService contextKey = " + contextKey + ", serviceBinderValue = " + serviceBinderValue);
            contextKey.unbindService(serviceBinderValue);
        }

        // When UtilContext.e() returns null, the unbinds above still happen but no stop is
        // attempted.
        Context context = UtilContext.e();
        if (context == null) {
            MLog.r(LOG_TAG, "resetServiceStateIfNeedWhenBindServiceTimeout stopService context is null");

        } else {
            MLog.r(LOG_TAG, "resetServiceStateIfNeedWhenBindServiceTimeout context = " + context + ", stopService");
            context.stopService(new Intent(context, QQPlayerServiceNew.class));
        }
    }

    @SuppressLint("NewApi")
    public static class ASyncThread extends HandlerThread implements Handler.Callback {

        public ASyncThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    }
}

/*
 * Single entry point that sends and cancels requests either in the current process or through a
 * bound remote service. sendRequest checks the request, then picks the path from the engine
 * config's enabled flag: MainProcessExecutor in process, otherwise INetworkService. While the
 * service isn't bound, remote requests are parked in RequestPoolManager and a bind is started;
 * onServiceConnected replays them through sendRequest. service and serviceState are shared by the
 * connection callbacks and the request path, and both must agree before a remote call is made.
 */
package com.tencent.qqmusic.innovation.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.request.CommonRequest;
import com.tencent.qqmusic.innovation.network.request.RequestHolder;
import com.tencent.qqmusic.innovation.network.service.INetworkService;
import com.tencent.qqmusic.innovation.network.service.NetworkService;
import com.tencent.qqmusic.innovation.network.task.MainProcessExecutor;
import com.tencent.qqmusic.innovation.network.task.TaskCanceller;
import com.tencent.qqmusic.innovation.network.wns.WnsManager;

public final class Network {
    private static final String TAG = "Network";
    private INetworkService service;
    private static volatile Network sInstance;
    private static Object sLock = new Object();

    /**
     * unbind, then binding while bindService waits for the connection callback, then binded once
     * the binder arrives; the binding state stops a second bind from being issued.
     */
    enum ServiceState {
        unbind,
        binding,
        binded
    }

    ServiceState serviceState = ServiceState.unbind;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = INetworkService.Stub.asInterface(iBinder);
            // The state is set to binded before the pending tasks are replayed, so the resent
            // requests find the service ready instead of being queued again.
            serviceState = ServiceState.binded;

            RequestPoolManager.getInstance().processPendingTasks();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            service = null;
            serviceState = ServiceState.unbind;

            Logger.error(TAG, "onServiceDisconnected");
        }
    };

    private Network() {
    }

    /**
     * Double-checked locking; because sInstance is volatile, the unsynchronized first check sees a
     * fully built instance.
     */
    public static Network getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null)
                    sInstance = new Network();
            }
        }
        return sInstance;
    }


    private int dispatchRequest(final CommonRequest commonRequest, final ResponseCallback callback) {
        do {
            if (commonRequest == null) {
                Logger.error(TAG, "request is null");
                break;
            }

            commonRequest.checkRequest();
            commonRequest.checkRetryStrategy();

            // The choice follows the engine config's enabled flag, read through isInMainProcess.
            if (isInMainProcess()) {
                Logger.info(TAG, "isInMainProcess");
                return MainProcessExecutor.getInstance().executeInProcess(commonRequest, callback);
            } else {
                Logger.info(TAG, "isInPlayerProcess");
                return dispatchRemoteRequest(commonRequest, callback);
            }


        } while (false);

        return -1;
    }

    private int dispatchRemoteRequest(CommonRequest commonRequest, ResponseCallback callback) {
        // Here -1 means the request was queued rather than sent, so there is no id yet; if the
        // pending queue is already full the request is dropped.
        if (!isServiceReady()) {
            Logger.error(TAG, "PlayerService not ready");

            // 服务未连接时先缓存请求，连接成功后重新发送
            RequestPoolManager.getInstance().addTask(commonRequest, callback);

            bindService();

            return -1;
        }

        try {
            if (commonRequest == null) {
                Logger.error(TAG, "request is null");
                return -1;
            }

            RequestHolder requestHolder = new RequestHolder();
            requestHolder.request = commonRequest;
            // The service's return value is passed straight back; a RemoteException falls through
            // to -1.
            return service.execute(requestHolder, callback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void doNothing() {

    }

    private boolean isServiceReady() {
        // Needs both a binder and the binded state; the connection callbacks and unbindService set
        // and clear the two together.
        return service != null && serviceState == ServiceState.binded;
    }

    private INetworkService getService() {
        return service;
    }

    private static boolean isInMainProcess() {
        return NetworkEngineManager.getInstance().isEnabled();
    }

    public final int sendRequest(final CommonRequest request, ResponseCallback callback) {
        do {

            if (request == null) {
                Logger.error(TAG, "request is null");
                break;
            }
            request.checkRequest();
            request.checkRetryStrategy();
            // With no engine the callback gets onError(-1, ...) and the call returns -1 without
            // queuing; a RemoteException thrown by the callback is only printed.
            if (NetworkEngineManager.getInstance().getEngine() == null) {
                if (callback != null) {
                    try {
                        callback.onError(-1, "network engine is null!!!");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return -1;
            }

            // A session that isn't ready is only logged; the request still goes out.
            if (!NetworkEngineManager.getInstance().
                    getEngine().isSessionReady()) {
                Logger.error(TAG, "session is not ready");
            }

            if (isInMainProcess()) {
                Logger.info(TAG, "isInMainProcess, url = " + request.getUrl());
                return MainProcessExecutor.getInstance().
                        executeInProcess(request, callback);
            } else {
                Logger.error(TAG, "isInPlayerProcess");
                return dispatchRemoteRequest(request, callback);
            }


        } while (false);

        return -1;
    }

    public final void cancelRequest(int requestId) {

        // Off the in-process path the id is forwarded only while the service is bound; otherwise
        // the call does nothing.
        if (isInMainProcess()) {
            TaskCanceller.getInstance().cancel(requestId);
        } else {
            if (isServiceReady()) {
                try {
                    service.setPoolSize(requestId);
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setSkipRetry(boolean skipRetry) {
        if (isInMainProcess()) {
            WnsManager.getInstance().wnsEnabled = true;
        } else {
            if (isServiceReady()) {
                try {
                    service.setEnabled(true);
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public final void bindService() {
        if (serviceState == ServiceState.binding
                || serviceState == ServiceState.binded) {
            return;
        }

        Context context = NetworkEngineManager.getInstance().getContext();
        ServiceConnection connection = serviceConnection;
        if (context != null) {
            // The state moves to binding before the call so repeated calls return early; a refused
            // bind resets it to unbind so a later call can try again. Without a context nothing
            // changes.
            serviceState = ServiceState.binding;
            if (!context.bindService(new Intent(context, NetworkService.class),
                    connection, Context.BIND_AUTO_CREATE)) {
                serviceState = ServiceState.unbind;
            }
        }
    }

    public final void unbindService() {
        try {
            // Only a bound service is unbound; an exception from unbindService is swallowed and
            // leaves service and state as they were.
            if (serviceState != ServiceState.binded) {
                return;
            }
            Context context = NetworkEngineManager.getInstance().getContext();
            ServiceConnection connection = serviceConnection;
            if (context != null) {
                context.unbindService(connection);
                service = null;
                serviceState = ServiceState.unbind;
            }
        } catch (Exception ignored) {
        }
    }
}

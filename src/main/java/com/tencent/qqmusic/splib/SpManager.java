/*
 * Keeps one SharedPreferences per name for the process, plus the binding to a remote preference
 * server. MODE_PRIVATE names get an SpProxy over a bare SpSystemImpl. Other modes get an
 * SpCompositeImpl, which is attached to the current transactor when it is created and whenever
 * onServerConnected binds a new one, and is detached by onServerDisconnected. Processes acting as
 * server create SpRemoteServer instances with startServer, and transactionListener forwards local
 * commits of non-private files to them. Instance methods other than startServer share the
 * manager's monitor; remoteServers has its own lock because startServer and the listener run
 * outside that monitor.
 */
package com.tencent.qqmusic.splib;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局的 SP 管理：创建本进程使用的 SharedPreferences，维护与服务端的连接，并管理本进程启动的 SpRemoteServer
 */
public class SpManager {
    public static final String logTag = Logger.withTag("SpManager");

    @NonNull
    public final Config config;

    @NonNull
    public final Context context;

    @NonNull
    public final List<SpRemoteServer> remoteServers;

    @NonNull
    public final List<SpCompositeImpl> compositeImpls;

    @NonNull
    public final List<SpSystemImpl> systemImpls;

    /**
     * Cached per name, so the first call's mode decides the kind: getSharedPreferences("a",
     * MODE_PRIVATE) followed by getSharedPreferences("a", MODE_MULTI_PROCESS) returns the private
     * proxy both times.
     */
    @NonNull
    public final Map<String, SpProxy> proxies;

    @Nullable
    public IpcTransactor transactor;   // 与服务端通信的代理对象

    /**
     * Set and cleared together with transactor, and getSharedPreferences relies on that pairing.
     */
    @Nullable
    public ComponentName boundComponent;

    // SpSystemImpl 的变更回调转发给所有 SpRemoteServer
    @NonNull
    public final IKeyValueFile.Listener transactionListener = new IKeyValueFile.Listener() {
        @Override
        public void onChanged(@NonNull String spName, @NonNull Transaction trans, boolean shouldPostSpChanged) {
            // The remoteServers lock stays held while each server pushes the ops to its client
            // over IPC.
            synchronized (remoteServers) {
                for(SpRemoteServer server : remoteServers) {
                    server.onChanged(spName, trans, shouldPostSpChanged);
                }
            }
        }
    };

    public SpManager(@NonNull Config cfg, @NonNull Context ctx) {
        config = cfg;
        context = ctx;
        remoteServers = new ArrayList<>();
        compositeImpls = new ArrayList<>();
        systemImpls = new ArrayList<>();
        proxies = new HashMap<>();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 释放资源
     */
    synchronized public void release() {
        // Flushing first persists pending writes before references are dropped.
        flush();

        // Unregisters from every local file, including private ones that never registered.
        for(SpSystemImpl sp : systemImpls) {
            sp.unregisterListener(transactionListener);
        }

        boundComponent = null;
        transactor = null;

        // Reset servers lose their files and version history, and the emptied list means later
        // commits reach no server.
        synchronized (remoteServers) {
            for(SpRemoteServer server : remoteServers) {
                server.reset();
            }
            remoteServers.clear();
        }

        proxies.clear();
        compositeImpls.clear();
        systemImpls.clear();
    }

    /**
     * 与 release 的区别在于，原引用依然保留
     */
    synchronized public void flush() {
        for(SpSystemImpl compartment : systemImpls) {
            compartment.flush();
        }

        for(SpCompositeImpl compartment : compositeImpls) {
            compartment.flush();
        }

        synchronized (remoteServers) {
            for(SpRemoteServer server : remoteServers) {
                server.flush();
            }
        }

        // A failed transactor flush is logged and otherwise ignored, so the local flushes already
        // done still stand.
        if (transactor != null) {
            try {
                transactor.flush();
            } catch (RemoteException e) {
                Logger.errorWithThrowable(logTag, e, "[flush] failed to flush ipcForClient!");
            }
        }
    }

    @NonNull
    synchronized public SharedPreferences getSharedPreferences(@NonNull String spName, int mode) {
        SpProxy retval = proxies.get(spName);

        if (retval == null) {
            SpSystemImpl compartment = new SpSystemImpl(config, spName, 0);
            systemImpls.add(compartment);

            // MODE_PRIVATE 直接使用本进程的系统实现，其他模式经由服务端
            if (mode == Context.MODE_PRIVATE) {
                Logger.info(logTag, "[getSharedPreference] creating new [system sp]: %s @ %d", spName, mode);
                retval = new SpProxy(compartment, config.monitor, mode);
            }
            else {
                // 本地写入后通知各 SpRemoteServer
                compartment.registerListener(transactionListener);

                Logger.info(logTag, "[getSharedPreference] creating new [composite sp]: %s @ %d", spName, mode);
                SpCompositeImpl proxyCompartment = new SpCompositeImpl(compartment);
                compositeImpls.add(proxyCompartment);

                // Attaches now if a server is already bound; otherwise the composite serves from
                // the local file until onServerConnected.
                if (transactor != null) {
                    // A transactor without boundComponent breaks the rule that both are set
                    // together.
                    if (boundComponent == null) {
                        throw new IllegalStateException("component name is null!");
                    }
                    // The transactor is both the server interface and the source of change
                    // callbacks, so it is passed twice.
                    proxyCompartment.onServerConnected(transactor, transactor, boundComponent);
                }
                retval = new SpProxy(proxyCompartment, config.monitor, mode);
            }
            proxies.put(spName, retval);
        }

        return retval;
    }

    synchronized public void onServerConnected(@NonNull IBinder binder, @NonNull ComponentName cn) {
        Logger.info(logTag, "[onServerConnected] enter. componentName: " + cn);

        // A repeated connect for the same component with a live transactor is ignored; a missing
        // or dead transactor is replaced.
        if (boundComponent != null && boundComponent.equals(cn)) {
            if (transactor == null) {
                Logger.warn(logTag, "[onServerConnected] weired condition. ipcServer is null while componentName is not null?!");
            }
            else if (transactor.isAlive()) {
                return;
            }
            else {
                Logger.warn(logTag, "[onServerConnected] exist ipc seems to be dead. accept new one.");
            }
        }

        boundComponent = cn;

        IpcTransactor server = IpcTransactor.Stub.asInterface(binder);
        Logger.info(logTag, "[onServerConnected] server: %s(%s). creating ipc for client...", server, cn);

        // The factory wraps the binder proxy, and every composite is then switched to the new
        // transactor.
        transactor = config.transactorFactory.createTransactor(server);

        Logger.info(logTag, "[onServerConnected] ipc created. notify server");

        for(SpCompositeImpl compartment : compositeImpls) {
            compartment.onServerConnected(transactor, transactor, cn);
        }
    }

    synchronized public void onServerDisconnected(@NonNull ComponentName componentName) {
        Logger.info(logTag, "[onServerDisconnected] enter. componentName: " + componentName);

        // Disconnects for a different or earlier component are ignored. When nothing is bound,
        // boundComponent is null and equals returns false, so that call is ignored too.
        if (!componentName.equals(boundComponent)) {
            Logger.info(logTag, "[onServerDisconnected] conponentName not match. ignore.");
            return;
        }

        transactor = null;
        boundComponent = null;

        for (SpCompositeImpl compartment : compositeImpls) {
            compartment.onServerDisconnected();
        }
    }

    @NonNull
    public SpRemoteServer startServer() {
        SpRemoteServer server = new SpRemoteServer(config);
        Logger.info(logTag, "[startServer] new server started: " + server);

        synchronized (remoteServers) {
            remoteServers.add(server);
        }

        return server;
    }
}

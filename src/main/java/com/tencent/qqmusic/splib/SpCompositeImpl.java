/*
 * Routes reads and writes for one preference name to a remote server while one is attached, and to
 * the local SpSystemImpl when none is attached or when the IPC call throws. SpManager attaches and
 * detaches the server through onServerConnected and onServerDisconnected, which swap server,
 * componentName and client under the write lock. A DeadObjectException triggers the same detach
 * and then reloads the local file. Change callbacks from the local file and from the transactor
 * arrive in onChanged and fan out to this instance's listeners, and successful remote commits
 * notify those listeners directly.
 */
package com.tencent.qqmusic.splib;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SharedPreferences 的组合实现：已连接服务端时通过 IPC 读写，否则（或 IPC 失败时）回退到本进程的 SpSystemImpl
 */
class SpCompositeImpl implements IKeyValueFile, IKeyValueFile.Listener {
    public static final String logTag = Logger.withTag("SpCompositeImpl");

    @NonNull
    public final String spName;   // SharedPreferences名字

    @NonNull
    public final SpSystemImpl systemImpl;

    /**
     * Guards the swap of server, componentName and client. Among the read paths only getAll takes
     * the read lock; the others copy the server field into a local first, so a concurrent detach
     * cannot null it mid-call.
     */
    @NonNull
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @NonNull
    public final List<Listener> listeners = new ArrayList<>();

    /**
     * Null means no live connection, so every operation goes to systemImpl.
     */
    @Nullable
    public IpcTransfer.Server server;   //服务端

    /**
     * The transactor this instance listens to; it is unregistered on disconnect or on a dead
     * object, but the field keeps its value.
     */
    @Nullable
    public IpcTransactor client;

    @Nullable
    public ComponentName componentName;

    /**
     * Registering here means local commits, including the fallback commits below, reach this
     * instance's listeners through onChanged.
     */
    public SpCompositeImpl(@NonNull SpSystemImpl sp) {
        spName = sp.getSpName();
        systemImpl = sp;
        sp.registerListener(this);
    }

    @Override
    public void registerListener(@NonNull Listener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, so it hears each change once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterListener(@NonNull Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onChanged(@NonNull String spName, @NonNull Transaction trans, boolean shouldPostSpChanged) {
        // SpManager hands the same transactor to every composite, so changes for other preference
        // names arrive here too and are dropped.
        if (spName.equals(this.spName)) {
            notifyListeners(trans, shouldPostSpChanged);
        }
    }

    /**
     * No writes are buffered in this class; SpManager flushes the local files and the transactor
     * itself.
     */
    @Override
    public void flush() {

    }

    @Override
    public boolean contains(@NonNull final String key) {
        IpcTransfer.Server server = this.server;
        if(server != null) {
            try {
                final boolean contains = server.containsKey(spName, key);
                if(Logger.isLoggable(2)) {
                    Logger.debug(logTag, "[contains][proxy] sp: %s, key: %s, contains: %b", spName, key, contains);
                }
                return contains;
            } catch (RemoteException e) {
                Logger.warn(logTag, "failed to contains!", e);
                // After a possible detach, control falls through to the local lookup so the caller
                // still gets an answer.
                handleRemoteException(e);
            }
        }

        return systemImpl.contains(key);
    }

    @Nullable
    @Override
    public Object get(@NonNull final String key, final int valueType, @Nullable final Object defValue) {
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                Object value = server.getValue(spName, key, valueType, defValue);
                // A null from the server is replaced by defValue, e.g. a missing key read with
                // default 3 returns 3.
                if (value == null) {
                    value = defValue;
                }

                if(Logger.isLoggable(2)) {
                    Logger.debug(logTag, "[get][proxy] sp: %s, key: %s, valueType: %d, value: %s, default: %s", spName, key, valueType, value, defValue);
                }
                return value;
            } catch (RemoteException e) {
                Logger.warn(logTag, "failed to read!", e);
                handleRemoteException(e);
            }
        }

        Object value = systemImpl.get(key, valueType, defValue);
        if(Logger.isLoggable(2)) {
            Logger.debug(logTag, "[get][system] sp: %s, key: %s, valueType: %d, value: %s, default: %s", spName, key, valueType, value, defValue);
        }
        return value;
    }

    @Override
    public boolean commit(@NonNull final Transaction trans, final boolean shouldApply) {
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                boolean ret = server.commit(spName, trans, shouldApply);
                if(Logger.isLoggable(2)) {
                    Logger.debug(logTag, "[transact][proxy] sp: %s, trans: %s. ret: %b", spName, trans, ret);
                }

                // Only a successful remote write is announced here; the fallback commit below does
                // not call notifyListeners.
                if (ret) {
                    notifyListeners(trans, shouldApply);
                }
                return ret;
            } catch (RemoteException e) {
                Logger.warn(logTag, "failed to transact!", e);
                handleRemoteException(e);
            }
        }

        boolean ret = systemImpl.commit(trans, shouldApply);
        if(Logger.isLoggable(2)) {
            Logger.debug(logTag, "[transact][system] sp: %s, trans: %s, ret: %b", spName, trans, ret);
        }
        return ret;
    }

    /**
     * Called after a dead server is detached, so the fallback path starts from a reloaded local
     * file rather than state loaded earlier.
     */
    public final void invalidateSystemCache() {
        Logger.info(logTag, "[invalidateSystemCache] enter.");
        systemImpl.reloadPrefs();
        Logger.info(logTag, "[invalidateSystemCache] done.");
    }

    public final void notifyListeners(@NonNull Transaction trans, boolean shouldPostSpChanged) {
        synchronized (listeners) {
            // Iterating a copy lets a listener unregister itself during its callback without
            // breaking the loop; the monitor is still held, so other threads wait to add or remove
            // listeners.
            for(Listener listener : new ArrayList<>(listeners)) {
                listener.onChanged(spName, trans, shouldPostSpChanged);
            }
        }
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        // The read lock keeps the server from being swapped out during the remote getAll.
        lock.readLock().lock();
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                Map result = server.getAll(spName);
                lock.readLock().unlock();

                Logger.debug(logTag, "[getAll][proxy]");
                return result;
            } catch (RemoteException e) {
                // The read lock must be released before handleRemoteException, which takes the
                // write lock; a ReentrantReadWriteLock cannot upgrade a held read lock, so keeping
                // it would block this thread forever.
                lock.readLock().unlock();
                Logger.warn(logTag, "failed to getAll!", e);
                handleRemoteException(e);
            }
        } else {
            lock.readLock().unlock();
        }

        return systemImpl.getAll();
    }

    public final void handleRemoteException(@NonNull RemoteException e) {
        // Other RemoteExceptions leave the server attached, so the next call tries the remote side
        // again.
        if (e instanceof DeadObjectException) {
            lock.writeLock().lock();

            Logger.warn(logTag, "[onRemoteExceptionWriteLocked] dead object! clear exist server and componentName!");

            if (client != null) {
                client.unregisterListener(this);
            }

            server = null;
            componentName = null;

            lock.writeLock().unlock();

            // Runs after the write lock is released, so the reload does not hold up connect or
            // disconnect handling.
            invalidateSystemCache();
        }
    }

    /**
     * The server is told about the client first; if that throws, the fields keep their previous
     * values and the instance goes on as before. SpManager passes the same transactor as both
     * newServer and ipc.
     */
    public void onServerConnected(@NonNull IpcTransfer.Server newServer, @NonNull IpcTransactor ipc, @NonNull ComponentName cn) {
        lock.writeLock().lock();
        try {
            // 1: 通知服务端客户端已连接
            newServer.onClientConnectionChanged(ipc.asBinder(), ConnectEvent.CONNECTED);

            server = newServer;
            componentName = cn;
            client = ipc;

            // From here on, remote change callbacks reach onChanged.
            ipc.registerListener(this);

            Logger.info(logTag, "[onServerConnected] all done. new server accepted!");
        } catch (RemoteException e) {
            Logger.error(logTag, "[onServerConnected] failed to notify server about client connection!", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Unlike the dead-object path, this does not reload the local file.
     */
    public void onServerDisconnected() {
        lock.writeLock().lock();
        Logger.warn(logTag, "[onServerDisconnected] server disconnected!");

        server = null;
        componentName = null;
        if (client != null) {
            client.unregisterListener(this);
        }

        lock.writeLock().unlock();
    }
}

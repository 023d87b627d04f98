/*
 * IpcTransactor that forwards every read, write and flush to the wrapped server without caching or
 * queuing, and keeps its own listener list. Listeners are notified after each commit the server
 * reports as successful. They are also notified whenever applyOperations delivers changes made
 * elsewhere, with async always set to true in that case.
 */
package com.tencent.qqmusic.splib.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.IKeyValueFile;
import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleClientIpc extends IpcTransactor.Stub {
    public static final String LOG_TAG = "SimpleIpcServerTransfer";

    @NonNull
    public final List<IKeyValueFile.Listener> listeners;

    public final IpcTransfer.Server server;

    public SimpleClientIpc(IpcTransfer.Server server) {
        this.server = server;
        this.listeners = new ArrayList<>();
    }

    @Override
    public void registerListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            // A listener already in the list is not added again.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean commit(@NonNull String spName, @NonNull Transaction transaction, boolean async)
            throws RemoteException {
        // Async commits are not queued locally; the flag is passed through to the server
        // unchanged.
        final boolean commit = server.commit(spName, transaction, async);
        if (commit) {
            notifyListeners(spName, transaction, async);
        }
        return commit;
    }

    @Override
    public void flush() throws RemoteException {
        server.flush();
    }

    @Override
    public boolean containsKey(@NonNull String spName, @NonNull String key) throws RemoteException {
        return server.containsKey(spName, key);
    }

    @Override
    @Nullable
    public Object getValue(@NonNull String spName, @NonNull String key, int valueType,
                           @Nullable Object defaultObject) throws RemoteException {
        // The caller's default is forwarded, so the server decides what comes back for an absent
        // key.
        return server.getValue(spName, key, valueType, defaultObject);
    }

    @Override
    public void onClientConnectionChanged(@NonNull IBinder clientBinder, int event) throws RemoteException {
        server.onClientConnectionChanged(clientBinder, event);
    }

    @Override
    @NonNull
    public Map<String, ?> getAll(@NonNull String spName) throws RemoteException {
        return server.getAll(spName);
    }

    @Override
    public void applyOperations(@NonNull String spName, @NonNull List<OpUnit> keys) throws RemoteException {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[onRemoteValueChanged] enter. spName: %s, keys: %s", spName, keys);
        }
        // Remote units are only wrapped for the listeners; nothing is stored or changed here.
        final Transaction transaction = new Transaction(keys);
        notifyListeners(spName, transaction, true);
    }

    /**
     * The list lock is held for every callback, so a thread that registers or unregisters a
     * listener waits until all of them return.
     */
    public final void notifyListeners(@NonNull String spName, @NonNull Transaction transaction,
                                 boolean async) {
        synchronized (listeners) {
            for (IKeyValueFile.Listener listener : listeners) {
                listener.onChanged(spName, transaction, async);
            }
        }
    }
}

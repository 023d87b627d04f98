/*
 * Server-side IpcTransactor that forwards reads, commits and flushes to the server and notifies
 * its own listeners after each successful commit. It rejects applyOperations, so changes can enter
 * only through commit.
 */
package com.tencent.qqmusic.splib.impl;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.IKeyValueFile;
import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleServerIpc extends IpcTransactor.Stub {
    @NonNull
    public final IpcTransfer.Server server;

    /**
     * Guarded by synchronizing on the list itself in registerListener, unregisterListener and
     * commit.
     */
    public final List<IKeyValueFile.Listener> listeners;

    public SimpleServerIpc(@NonNull IpcTransfer.Server server) {
        this.server = server;
        this.listeners = new ArrayList<>();
    }

    @Override
    public void registerListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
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
        // Listeners are called only when the server reports success, and the list lock is held
        // while they run.
        final boolean commit = server.commit(spName, transaction, async);
        if (commit) {
            synchronized (listeners) {
                for (IKeyValueFile.Listener listener : listeners) {
                    listener.onChanged(spName, transaction, async);
                }
            }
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
        // defaultObject is dropped and null is sent, so an absent key yields null and the caller
        // must apply its own default.
        return server.getValue(spName, key, valueType, null);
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
    public void applyOperations(@NonNull String spName, @NonNull List<OpUnit> keys) {
        // Always throws IllegalStateException, because this side does not accept pushed changes.
        throw new IllegalStateException("Client must use transact to send a transaction!");
    }
}

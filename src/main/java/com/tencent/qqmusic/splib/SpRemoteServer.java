/*
 * Serves preference files by name to a remote client through IpcTransfer.Server, with each name
 * backed by an SpSystemImpl created on first use. commit filters ops by timestamp: ops no newer
 * than the last clear, or than the last committed version of the same key, are marked consumed
 * before the file commits. After a successful commit, the clear version and the per-key versions
 * advance. onChanged, fed by SpManager from local commits, pushes the ops to the one client set by
 * onClientConnectionChanged.
 */
package com.tencent.qqmusic.splib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class SpRemoteServer implements IKeyValueFile.Listener, IpcTransfer.Server {
    public static final String logTag = Logger.withTag("SpRemoteServer");

    @NonNull
    public final Config config;

    @NonNull
    public final Map<String, IKeyValueFile> files;  // prefName -> SpSystemImpl

    /**
     * Last committed timestamp per makeKey(name, key), bounded by cfg.cacheSize; once an entry is
     * evicted, that key accepts any op newer than clearVersion.
     */
    @NonNull
    public final LruCache<Integer, Long> versionCache;

    @NonNull
    public final IpcTransfer.Server ipcServer;

    @NonNull
    public final IBinder binder;

    /**
     * Holds one client at a time; a later connection replaces the earlier one.
     */
    public IpcTransfer.Client client;

    /**
     * Shared by every name this server serves, so a clear on one name drops older ops for all
     * names.
     */
    public long clearVersion;  // 最近一次 clear 操作的时间戳

    public SpRemoteServer(@NonNull Config cfg) {
        this.config = cfg;
        files = new HashMap<>();
        versionCache = new LruCache<>(cfg.cacheSize);
        ipcServer = cfg.getTransactorFactory().createLocalTransactor(this);
        binder = ((IInterface) ipcServer).asBinder();

        clearVersion = 0;
    }

    @NonNull
    public IBinder getBinder() {
        return binder;
    }

    /**
     * 释放资源
     */
    public void reset() {
        // Files are flushed before being dropped; clearVersion and client stay as they are.
        synchronized(files) {
            flush();
            files.clear();
            versionCache.evictAll();
        }
    }

    /**
     * 文件变更后通知已连接的客户端
     */
    @Override
    public void onChanged(@NonNull String spName, @NonNull Transaction trans, boolean shouldPostSpChanged) {
        IpcTransfer.Client client = this.client;
        if (client != null) {
            try {
                if(Logger.isLoggable(2)) {
                    Logger.debug(logTag, "[onTransactCommitted] notify client onRemoteValueChanged. spName: " + spName);
                }

                // A failure to reach the client is logged and not retried.
                client.applyOperations(spName, trans.opUnits);
            } catch (RemoteException e) {
                Logger.error(logTag, "[onTransactCommitted] failed to notify client onRemoteValueChanged!", e);
            }
        }
    }

    @NonNull
    public final IKeyValueFile getFile(@NonNull String spName) {
        IKeyValueFile retval;
        // Creating under the files lock means concurrent callers for one name share a single file.
        synchronized(files) {
            retval = files.get(spName);
            if (retval == null) {
                retval = new SpSystemImpl(config, spName, 0);
                files.put(spName, retval);
            }
        }

        return retval;
    }

    @Override
    public boolean commit(@NonNull String spName, @NonNull Transaction trans, boolean shouldApply) throws RemoteException {

        // 丢弃早于最近一次 clear 或早于同一 key 已提交版本的操作
        for (OpUnit op : trans.opUnits) {
            // With clearVersion 100 and a cached 150 for the key, a put at 90 is consumed here, a
            // put at 120 is consumed below, and a put at 160 goes through.
            if (op.timestamp <= clearVersion) {
                op.markConsumed();
                continue;
            }


            // Clear ops skip the per-key check.
            if (op.operation == Operation.OP_CLEAR) {
                continue;
            }

            int key = makeKey(spName, op.key);
            Long lastVersion = versionCache.get(key);

            if (lastVersion != null && op.timestamp <= lastVersion) {
                op.markConsumed();
            }
        }

        boolean isOk = getFile(spName).commit(trans, shouldApply);
        // Continuing the example, after the put at 160 commits the cache holds 160, and a clear at
        // 200 raises clearVersion to 200.
        if (isOk) {
            for(OpUnit op : trans.opUnits) {
                if (op.operation == Operation.OP_CLEAR) {
                    clearVersion = Math.max(clearVersion, op.timestamp);
                    continue;
                }
                int key = makeKey(spName, op.key);
                Long lastVersion = versionCache.get(key);
                if (lastVersion == null || op.timestamp > lastVersion) {
                    versionCache.put(key, op.timestamp);
                }
            }
        }
        return isOk;
    }

    @Override
    public void flush() {
        synchronized (files) {
            for (IKeyValueFile file : files.values()) {
                file.flush();
            }
        }
    }

    public static int makeKey(@NonNull String spName, @NonNull String key) {
        // Distinct name and key pairs whose hashes combine to the same int share one version
        // entry.
        return spName.hashCode() * 31 + key.hashCode();
    }

    @Override
    public boolean containsKey(@NonNull String spName, @NonNull String key) throws RemoteException {
        return getFile(spName).contains(key);
    }

    @Override
    public boolean isAlive() {
        return ipcServer.isAlive();
    }

    @Nullable
    @Override
    public Object getValue(@NonNull String spName, @NonNull String key, int type, @Nullable Object defValue) throws RemoteException {
        return getFile(spName).get(key, type, defValue);
    }

    @Override
    public void onClientConnectionChanged(@NonNull IBinder transactor, int state) throws RemoteException {
        // 1: 已连接, 2: 已断开
        switch (state) {
            // State values other than CONNECTED and DISCONNECTED are ignored.
            case ConnectEvent.CONNECTED:
                client = IpcTransactor.Stub.asInterface(transactor);
                Logger.info(logTag, "[onClientConnection] client connected: " + client);
                break;
            case ConnectEvent.DISCONNECTED:
                client = null;
                break;
        }
    }

    @NonNull
    @Override
    public Map<String, ?> getAll(@NonNull String spName) throws RemoteException {
        return getFile(spName).getAll();
    }
}

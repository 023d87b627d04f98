/*
 * Client-side IpcTransactor that answers each read from three layers before asking the server. It
 * checks pending writes held by the WorkPoolManager first, then a cache of recent values keyed by
 * an int hash of file name and key, and only then the server. Sync commits go straight to the
 * server and async ones are queued in the work pool; either way, cached entries for the touched
 * keys are refreshed or evicted first. Remote changes reported through applyOperations evict cache
 * entries and notify the local listeners, which are also told of each successful commit.
 */
package com.tencent.qqmusic.splib.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.FastLruCache;
import com.tencent.qqmusic.splib.IKeyValueFile;
import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.OpUnitPool;
import com.tencent.qqmusic.splib.Operation;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.ValueType;
import com.tencent.qqmusic.splib.logging.Logger;
import com.tencent.qqmusic.splib.workpool.WorkPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CacheIpcClientTransfer extends IpcTransactor.Stub {

    public static final String LOG_TAG = Logger.withTag("CacheIpcClientTransfer");

    public static final int MAX_CACHE_SIZE = 1000;
    // Marks a key known to be absent on the server.
    public static final OpUnit EMPTY_UNIT = new OpUnit(Operation.OP_PUT, "", null, ValueType.NONE);

    /**
     * Combines the two hashes the way String.hashCode does, so different pairs can collide, and
     * readers compare the stored unit's key before trusting a hit. Example: spName "a" and key "b"
     * give 97 * 31 + 98 = 3105.
     */
    public static int keyHash(String spName, String key) {
        return spName.hashCode() * 31 + key.hashCode();
    }

    @NonNull
    public final FastLruCache<Integer, OpUnit> cache = new FastLruCache<>(MAX_CACHE_SIZE);

    @NonNull
    public final IpcTransfer.Server server;
    /**
     * Consulted before the cache and the server on every read, so pending async writes take
     * precedence over older values.
     */
    public WorkPoolManager workPool;

    @NonNull
    public final List<IKeyValueFile.Listener> listeners;

    public CacheIpcClientTransfer(@NonNull IpcTransfer.Server server) {
        this.server = server;
        workPool = new WorkPoolManager(server);
        listeners = new ArrayList<>();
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
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "transact: " + transaction + " async:" + async);
        }

        for (final OpUnit opUnit : transaction.opUnits) {
            final int keyHash = keyHash(spName, opUnit.key);
            switch (opUnit.operation) {
                case Operation.OP_PUT:
                    synchronized (cache) {
                        // A PUT only refreshes a key that is already cached, replacing EMPTY_UNIT
                        // or an old value; keys not cached stay out until they are read.
                        if (cache.containsKey(keyHash)) {
                            cache.put(keyHash, opUnit);
                        }
                    }
                    break;
                case Operation.OP_REMOVE:
                    // Eviction sends the next read back to the work pool or the server.
                    cache.remove(keyHash);
                    break;
                case Operation.OP_CLEAR:
                    // CLEAR empties the whole cache, entries of other files included, because the
                    // hash does not record which file an entry came from.
                    cache.clear();
                    break;
                default:
                    break;
            }
        }

        final boolean commit;
        // Async transactions are queued in the work pool, while sync ones block on the server
        // call.
        if (async) {
            commit = workPool.transact(spName, transaction, true);
        } else {
            commit = server.commit(spName, transaction, false);
        }

        // Listeners hear only of commits reported as successful.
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
        // The work pool is flushed before the server, so queued writes reach the server before it
        // flushes.
        workPool.flush();
        server.flush();
    }

    @Override
    public boolean containsKey(@NonNull String spName, @NonNull String key) throws RemoteException {
        // A pending unit decides first: a queued REMOVE means absent, a queued non-null value
        // means present, and anything else asks the server.
        final OpUnit unit = workPool.findOpUnit(spName, key);
        if (unit == null) {
            final OpUnit opUnit = cache.get(keyHash(spName, key));
            // A cache hit counts only when the stored key matches. EMPTY_UNIT and hash collisions
            // give null and fall through to the server, so a cached absence is still rechecked.
            Object data = opUnit == null || !key.equals(opUnit.key) ? null : opUnit.value;
            return data != null || server.containsKey(spName, key);
        } else {
            return unit.operation != Operation.OP_REMOVE && (unit.value != null ||
                    server.containsKey(spName, key));
        }
    }

    @Override
    public boolean isAlive() {
        return server.isAlive();
    }

    @Override
    @Nullable
    public Object getValue(@NonNull final String spName, @NonNull final String key, final int valueType,
                           @Nullable final Object defaultObject) throws RemoteException {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "read. "
                    + "sp: " + spName + ";"
                    + "key " + key + ";"
                    + "valueType " + valueType + ";"
                    + "default " + defaultObject);
        }
        // Pending PUT data wins and is also cached as a new pooled unit.
        final Object data = workPool.findData(spName, key);
        if (data != null) {
            final OpUnit unit = OpUnitPool.obtain(Operation.OP_PUT, key, data, valueType);
            cache.put(keyHash(spName, key), unit);
            return data;
        }

        final OpUnit pending = workPool.findOpUnit(spName, key);
        // A queued REMOVE hides the server's value, so the default is returned without an IPC
        // call.
        if (pending != null && pending.operation == Operation.OP_REMOVE) {
            return defaultObject;
        }

        final int keyHash = keyHash(spName, key);
        OpUnit unit;
        unit = cache.get(keyHash);
        // EMPTY_UNIT is kept despite its empty key; any other unit whose key differs is a hash
        // collision and is dropped.
        if (unit != null && unit != EMPTY_UNIT && !key.equals(unit.key)) {
            unit = null;
        }
        if (unit != null) {
            if (unit == EMPTY_UNIT) {
                return defaultObject;
            }
            final int cacheValueType = unit.valueType;
            // A cached value of another type is not returned; the read falls through to the server
            // with the requested type and overwrites the entry.
            if (cacheValueType != valueType) {
                Logger.warn(LOG_TAG, "[read] valueType mismatch! cache: %d, expect: %d.",
                        cacheValueType, valueType);
            } else {
                return unit.value;
            }
        }

        // Null is sent as the default so that an absent key comes back as null and can be cached
        // as EMPTY_UNIT; the caller's default is applied only here on the client.
        final Object object = server.getValue(spName, key, valueType, null);
        if (object != null) {
            unit = OpUnitPool.obtain(Operation.OP_PUT, key, object, valueType);
            cache.put(keyHash, unit);
        } else {
            cache.put(keyHash, EMPTY_UNIT);
        }
        final Object result = object != null ? object : defaultObject;
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "readResultFromIPC. "
                    + "sp: " + spName + ";"
                    + "key " + key + ";"
                    + "valueType " + valueType + ";"
                    + "default " + defaultObject + ";"
                    + "result " + result);
        }
        return result;
    }

    @Override
    public void onClientConnectionChanged(@NonNull IBinder clientBinder, int event) throws RemoteException {
        server.onClientConnectionChanged(clientBinder, event);
    }

    @Override
    @NonNull
    public Map<String, ?> getAll(@NonNull String spName) throws RemoteException {
        final List<OpUnit> units = new ArrayList<>();
        units.addAll(workPool.opUnitsFor(spName));
        // Pending units are replayed in queue order over the server's map, which is modified in
        // place: PUT overwrites, REMOVE deletes and CLEAR empties. Example: server {a=1} with
        // pending [PUT b=2, REMOVE a] gives {b=2}.
        final Map<String, Object> serverMap = (Map<String, Object>) server.getAll(spName);
        for (int i = 0; i < units.size(); ++i) {
            final OpUnit unit = units.get(i);
            if (unit.operation == Operation.OP_PUT) {
                serverMap.put(unit.key, unit.value);
            } else if (unit.operation == Operation.OP_REMOVE) {
                if (serverMap.containsKey(unit.key)) {
                    serverMap.remove(unit.key);
                }
            } else if (unit.operation == Operation.OP_CLEAR) {
                serverMap.clear();
            }
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[readAll] sp: %s, ret: %s", spName, serverMap);
        }
        return serverMap;
    }

    @Override
    public void applyOperations(@NonNull String spName, @NonNull List<OpUnit> keys) throws RemoteException {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[onRemoteValueChanged] enter. spName: %s, keys: %s", spName, keys);
        }

        // The incoming units are passed to the work pool's removeSuperseded first, and then every
        // key the remote side changed is evicted, so the next read fetches it again.
        workPool.removeSuperseded(spName, keys);
        for (final OpUnit key : keys) {
            if (key.operation == Operation.OP_CLEAR) {
                cache.clear();
            } else {
                cache.remove(keyHash(spName, key.key));
            }
        }

        // Listeners receive the remote units as one transaction, always flagged async.
        final Transaction transaction = new Transaction(keys);
        synchronized (listeners) {
            for (IKeyValueFile.Listener listener : listeners) {
                listener.onChanged(spName, transaction, true);
            }
        }
    }

    /**
     * The work pool is cleared first, within the given time limit, and then the cache; an
     * InterruptedException from the wait leaves the cache untouched.
     */
    public void drainAndClear(long timeout, TimeUnit unit) throws InterruptedException {
        workPool.clearAll(timeout, unit);
        cache.clear();
    }

    /**
     * Returns the live cache field itself, so callers see and affect the same entries.
     */
    public FastLruCache<Integer, OpUnit> getCache() {
        return cache;
    }

}

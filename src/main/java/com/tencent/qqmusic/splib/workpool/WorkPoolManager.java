/*
 * Keeps, per storage key, an in-memory list of operation units whose commit to the IPC server is
 * queued or running, and commits them in the background. transact validates and applies a leading
 * clear, drops older entries for the same unit keys and appends the new units. It then submits a
 * task that calls server.commit and afterwards removes those units from the list. findOpUnit and
 * findData read that list, so recent writes are visible before their commit finishes. Each key's
 * list is guarded by its own read-write lock, list and lock creation synchronize on the owning
 * map, and flush runs still-queued tasks on the caller and then blocks until runningCount reaches
 * zero.
 */
package com.tencent.qqmusic.splib.workpool;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.Operation;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.logging.LogLevel;
import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WorkPoolManager {
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAX_POOL_SIZE = 10;
    public static final int KEEP_ALIVE_SECONDS = 30;
    public static final String TAG = Logger.withTag("WorkPoolManager");

    /**
     * Plain HashMap, so every access goes through lockFor's synchronized block; entries are never
     * removed, which keeps one lock per key for the manager's lifetime.
     */
    public final Map<String, ReentrantReadWriteLock> locks = new HashMap<>();
    /**
     * Declared before executor because field initializers run in textual order. A freshly built
     * pool takes this queue, which lets flush and clearStorage reach tasks that have not started.
     */
    public LinkedBlockingQueue<Runnable> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * The lists inside are plain ArrayLists, and reading or changing their contents happens under
     * that key's lock from lockFor.
     */
    public final Map<String, List<OpUnit>> opUnitsByKey = new ConcurrentHashMap<>();
    /**
     * Counts only tasks currently inside run(), not queued ones, which is why flush drains the
     * queue before it waits.
     */
    public final AtomicInteger runningCount = new AtomicInteger(0);
    public final Object idleMonitor = new Object();
    /**
     * Obtained through the shared pool cache, so a live pool already cached for the same type and
     * name is reused. When the pool is created here, the unbounded LinkedBlockingQueue never
     * refuses a task, so it never grows past CORE_POOL_SIZE threads.
     */
    public final ExecutorService executor = Builder.create(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, pendingQueue).build();
    public final IpcTransfer.Server server;

    public WorkPoolManager(IpcTransfer.Server server) {
        this.server = server;
    }

    /**
     * Returns the same lock object for a key on every call, creating it on first use.
     */
    public final ReentrantReadWriteLock lockFor(@NonNull String key) {
        synchronized (locks) {
            ReentrantReadWriteLock lock = locks.get(key);
            if (lock == null) {
                lock = new ReentrantReadWriteLock();
                locks.put(key, lock);
            }
            return lock;
        }
    }

    /**
     * Empties the key-to-list map under its monitor. The next opUnitsFor call for any key starts a
     * new list, while tasks already submitted keep the list they captured.
     */
    public void clearAll(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (opUnitsByKey) {
            opUnitsByKey.clear();
        }
    }

    public void flush() {
        // Draining under this manager's monitor takes a snapshot of the queued tasks. Each then
        // runs on the calling thread in queue order, so its commit completes before flush goes on.
        List<Runnable> list = new ArrayList<>();
        synchronized (this) {
            pendingQueue.drainTo(list);
        }
        Logger.info(TAG, "[flush] flush list: " + list.size());
        for (Runnable r : list) {
            r.run();
        }
        // The count is read while holding idleMonitor, and tasks notify under the same monitor. A
        // task that finishes between the read and wait() therefore still wakes this thread.
        synchronized (this.idleMonitor) {
            int count = runningCount.get();
            boolean interrupted = false;
            while (count > 0) {
                try {
                    Logger.info(TAG, "[flush] waiting transactions to finish: " + count);
                    this.idleMonitor.wait();
                } catch (InterruptedException ignored) {
                    // Interrupts do not end the wait; the interrupt flag is restored once all
                    // tasks have finished.
                    interrupted = true;
                }
                count = runningCount.get();
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns null when no unit matches. For an unknown key, opUnitsFor first creates and stores
     * an empty list.
     */
    @Nullable
    public OpUnit findOpUnit(@NonNull String key, @NonNull String opUnitKey) {
        List<OpUnit> opUnits = opUnitsFor(key);
        ReentrantReadWriteLock lock = lockFor(key);
        lock.readLock().lock();

        try {
            for (int i = opUnits.size() - 1; i >= 0; i--) {
                OpUnit opData = opUnits.get(i);
                if (opData.key.equals(opUnitKey)) {
                    // searching from the end, so the latest item wins
                    if (Logger.isLoggable(LogLevel.DEBUG)) {
                        Logger.debug(TAG, "getTransactionData in worker key:" + opUnitKey);
                    }
                    return opData;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * A null result means either no pending unit or a unit whose value is null; findOpUnit tells
     * the two apart.
     */
    @Nullable
    public Object findData(@NonNull String key, @NonNull String opUnitKey) {
        OpUnit opData = findOpUnit(key, opUnitKey);
        return opData == null ? null : opData.value;
    }

    /**
     * Never returns null. The check-then-put is synchronized on the map, so two callers cannot
     * install different lists for one key.
     */
    @NonNull
    public List<OpUnit> opUnitsFor(@NonNull String key) {
        synchronized (opUnitsByKey) {
            List<OpUnit> opUnits = opUnitsByKey.get(key);
            if (opUnits == null) {
                opUnits = new ArrayList<>();
                opUnitsByKey.put(key, opUnits);
            }
            return opUnits;
        }
    }

    /**
     * Only a clear at index 0 is accepted: [CLEAR, PUT x] commits the clear now, while [PUT x,
     * CLEAR] finds clearIndex 1 and throws before anything is sent. The clear is committed alone
     * with useApply false. Then every queued, unstarted task is dropped from the executor,
     * whatever its key, and this key's pending list is emptied. A RemoteException is only logged,
     * and the local clearing still happens.
     */
    public void clearStorage(String key, Transaction transaction) throws IllegalArgumentException {
        if (transaction.opUnits == null || transaction.opUnits.size() == 0) {
            return;
        }
        boolean needClear = false;
        int clearIndex = 0;
        for (int i = 0; i < transaction.opUnits.size(); i++) {
            int operation = transaction.opUnits.get(i).operation;
            if (operation == Operation.OP_CLEAR) {
                clearIndex = i;
                needClear = true;
                break;
            }
        }
        if (!needClear) {
            return;
        }
        if (clearIndex != 0) {
            throw new IllegalArgumentException("clear must be the first OpUnit!");
        }
        List<OpUnit> clearOpUnit = Collections.singletonList(transaction.opUnits.get(clearIndex));
        try {
            server.commit(key, new Transaction(clearOpUnit), false);
        } catch (RemoteException e) {
            Logger.error(TAG, "handleCleanSP", e);
        }
        pendingQueue.clear();
        final List<OpUnit> opUnits = opUnitsFor(key);
        ReentrantReadWriteLock lock = lockFor(key);
        lock.writeLock().lock();
        opUnits.clear();
        lock.writeLock().unlock();
    }

    /**
     * Returns the server's result, or false when the IPC call throws RemoteException.
     */
    public final boolean handleTransact(@NonNull String key, @NonNull Transaction transaction, boolean useApply) {
        try {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(TAG, "handleTransact " + transaction.toString());
            }
            return server.commit(key, transaction, useApply);
        } catch (RemoteException e) {
            Logger.error(TAG, "handleTransact", e);
        }
        return false;
    }

    /**
     * For each incoming unit, only the first stored unit with the same key is examined: an older
     * one is removed, otherwise it is kept and the scan moves on. With stored [a@5, a@9] and
     * incoming a@7, a@5 is removed and a@9 stays. The scan holds the read lock, and the write lock
     * is taken only when there is something to remove.
     */
    public void removeSuperseded(@NonNull String key, @NonNull List<OpUnit> opUnits) {
        if (opUnits.isEmpty()) {
            return;
        }
        List<OpUnit> original = opUnitsFor(key);

        List<OpUnit> toRemove = new ArrayList<>();
        ReentrantReadWriteLock lock = lockFor(key);
        lock.readLock().lock();
        for (final OpUnit current : opUnits) {
            for (final OpUnit old : original) {
                if (old.key.equals(current.key) && old.timestamp < current.timestamp) {
                    Logger.info(TAG, "notifyTransaction remove: " + key + "." + current.key);
                    toRemove.add(old);
                    break;
                } else if (old.key.equals(current.key) && old.timestamp >= current.timestamp) {
                    break;
                }
            }
        }
        lock.readLock().unlock();
        if (!toRemove.isEmpty()) {
            lock.writeLock().lock();
            original.removeAll(toRemove);
            lock.writeLock().unlock();
        }
    }

    /**
     * The clear check runs first, so a rejected transaction changes nothing and an accepted clear
     * empties the list before the new units are added. Stale units are then dropped before
     * appending. Returns true once the task is submitted, whatever the later commit returns.
     */
    public boolean transact(@NonNull final String key, @NonNull final Transaction transaction, final boolean useApply) {
        clearStorage(key, transaction);
        removeSuperseded(key, transaction.opUnits);

        final List<OpUnit> opUnits = opUnitsFor(key);
        final ReentrantReadWriteLock lock = lockFor(key);
        lock.writeLock().lock();
        opUnits.addAll(transaction.opUnits);
        lock.writeLock().unlock();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                runningCount.incrementAndGet();
                try {
                    handleTransact(key, transaction, useApply);
                    // The units stay visible to findOpUnit until the commit call returns, and only
                    // this transaction's units are then removed.
                    lock.writeLock().lock();
                    opUnits.removeAll(transaction.opUnits);
                    lock.writeLock().unlock();
                } finally {
                    // Only the task that brings the count to zero wakes flush, and the finally
                    // block makes the count drop even if the commit throws.
                    if (runningCount.decrementAndGet() == 0) {
                        synchronized (idleMonitor) {
                            idleMonitor.notifyAll();
                        }
                    }
                }
            }
        });
        return true;
    }

    /************************* 以下都是 线程池各个参数的封装  *************************/

    public static class Builder {
        /**
         * Left null, it keeps CustomPoolBuilder's "default" name, because that setName ignores
         * null.
         */
        public String name = null;
        public BasePoolType poolType = null;
        public int corePoolSize = 1;
        public int maxPoolSize = Integer.MAX_VALUE;
        public long keepAliveTime = 60L;
        public TimeUnit timeUnit = TimeUnit.SECONDS;
        public BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();
        public BasePoolBuilder<ExecutorService> poolBuilder = null;

        public Builder(BasePoolType poolType, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue) {
            this.poolType = poolType;
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.timeUnit = timeUnit;
            this.workQueue = workQueue;
        }

        /**
         * Always selects the CUSTOM pool type.
         */
        public static Builder create(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue) {
            return new Builder(BasePoolType.CUSTOM, corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * prepareBuilder must run first because it creates poolBuilder. The returned executor may
         * be a cached one shared with other builders of the same type and name.
         */
        public ExecutorService build() {
            prepareBuilder();
            return poolBuilder.obtainPool();
        }

        /**
         * Only CUSTOM is handled; for any other type poolBuilder keeps its previous value, which
         * is null on a fresh Builder.
         */
        public final void prepareBuilder() {
            if (poolType == BasePoolType.CUSTOM) {
                poolBuilder = new CustomPoolBuilder().
                        setCorePoolSize(corePoolSize).setMaxPoolSize(maxPoolSize).setKeepAliveTime(keepAliveTime)
                        .setTimeUnit(timeUnit).setWorkQueue(workQueue).
                        setName(name);
            }
        }
    }
}

/*
 * Adapts an IKeyValueFile to the SharedPreferences API. Getters pass the key, a numeric value-type
 * code and the default to file.get, then cast the result. The Editor queues OpUnits and hands them
 * over as one Transaction on apply or commit, reporting the outcome to the optional monitor.
 * Change listeners are kept in a local list: the proxy subscribes its inner listener to the file
 * when one is added and unsubscribes when the list empties. Callbacks run on the main thread, one
 * per listener per op key.
 */
package com.tencent.qqmusic.splib;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SpProxy implements SharedPreferences {
    public static final String logTag = Logger.withTag("SpProxy");

    @NonNull
    public final IKeyValueFile file;

    @Nullable
    public final ISpMonitor monitor;

    @NonNull
    public final List<OnSharedPreferenceChangeListener> changeListeners;

    /**
     * A single subscription object for the file, so one file callback fans out to every change
     * listener.
     */
    @NonNull
    public final IKeyValueFile.Listener listener = new IKeyValueFile.Listener() {
        @Override
        public void onChanged(@NonNull String spName, @NonNull Transaction trans, boolean shouldPostSpChanged) {
            notifyListeners(trans);
        }
    };

    public final int mode;
    /**
     * Bound to the main looper at construction, so posted callbacks always run there.
     */
    public final Handler handler;

    public SpProxy(@NonNull IKeyValueFile f, @Nullable ISpMonitor m, int mode) {
        file = f;
        monitor = m;
        this.mode = mode;
        changeListeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    // 操作: 1 写入, 2 删除, 3 清空; 值类型: 1 int, 2 boolean, 3 float, 4 long, 5 String, 6 Set<String>
    public static class Editor implements SharedPreferences.Editor {
        @NonNull
        public final IKeyValueFile file;

        @Nullable
        public final ISpMonitor monitor;

        public final int mode;

        /**
         * Filled by the put, remove and clear methods and drained by takeTransaction; the list is
         * synchronized so puts from several threads do not corrupt it.
         */
        @NonNull
        public final List<OpUnit> ops;

        private Editor(@NonNull IKeyValueFile f, @Nullable ISpMonitor m, int mode) {
            file = f;
            monitor = m;
            this.mode = mode;

            ops = Collections.synchronizedList(new ArrayList<OpUnit>(5));
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public final synchronized Transaction takeTransaction() {
            List<OpUnit> tmpOps = new ArrayList<>(ops);

            ops.clear();

            return new Transaction(tmpOps);
        }

        @Override
        public void apply() {
            // apply passes true as shouldApply and returns nothing, so a false result reaches only
            // the monitor and the log.
            Transaction trans = takeTransaction();
            boolean result = file.commit(trans, true);

            if (monitor != null) {
                monitor.onSpOperation(mode, true, result);
            }

            if (!result) {
                Logger.error(logTag, "[apply] return false! op: %s", trans.opUnits);
            }
        }

        @Override
        public SharedPreferences.Editor clear() {
            // Ops queued earlier in this editor are discarded and later ones follow the clear op,
            // so edit().putInt("a", 1).clear().putInt("b", 2) commits a clear and then b only.
            ops.clear();
            ops.add(OpUnitPool.obtain(3, "", null, 0));
            return this;
        }

        @Override
        public boolean commit() {
            Transaction trans = takeTransaction();
            // commit passes false as shouldApply and returns the file's result to the caller.
            boolean result = file.commit(trans, false);

            if (monitor != null) {
                monitor.onSpOperation(mode, false, result);
            }

            if (!result) {
                Logger.error(logTag, "[commit] return false! op: %s", trans.opUnits);
            }

            return result;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // Each put records operation 1 with the value boxed and its type code, here 2 for
            // boolean.
            ops.add(OpUnitPool.obtain(1, key, value, 2));
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            ops.add(OpUnitPool.obtain(1, key, value, 3));
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            ops.add(OpUnitPool.obtain(1, key, value, 1));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            ops.add(OpUnitPool.obtain(1, key, value, 4));
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, @Nullable String value) {
            ops.add(OpUnitPool.obtain(1, key, value, 5));
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
            ops.add(OpUnitPool.obtain(1, key, values, 6));
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            // A remove carries no value and type 0.
            ops.add(OpUnitPool.obtain(2, key, null, 0));
            return this;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // Goes straight to the file, so a composite file may return the server's map.
        return file.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return (String) file.get(key, 5, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return (Set<String>) file.get(key, 6, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        // The default is boxed for the file call and the result is unboxed by the cast; e.g.
        // getInt("k", 5) calls file.get("k", 1, 5).
        return (int) file.get(key, 1, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return (long) file.get(key, 4, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return (float) file.get(key, 3, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return (boolean) file.get(key, 2, defValue);
    }

    @Override
    public boolean contains(String key) {
        return file.contains(key);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (changeListeners) {
            // A listener added twice is kept once.
            if (changeListeners.contains(listener)) {
                return;
            }

            changeListeners.add(listener);
        }

        // Subscribes the inner listener on every new registration, so whether it is held more than
        // once depends on how the file treats repeats.
        file.registerListener(this.listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        boolean empty;

        synchronized (changeListeners) {
            changeListeners.remove(listener);
            empty = changeListeners.isEmpty();
        }

        // Unsubscribes only when no change listener is left, so the remaining ones keep getting
        // callbacks.
        if (empty) {
            file.unregisterListener(this.listener);
        }
    }

    @Override
    public android.content.SharedPreferences.Editor edit() {
        // Each edit returns a fresh editor with an empty op list.
        return new Editor(file, monitor, mode);
    }

    public final void notifyListeners(@NonNull final Transaction trans) {
        final List<OnSharedPreferenceChangeListener> snapshot;

        synchronized (changeListeners) {
            // The snapshot is taken under the lock and used outside it, so listeners may register
            // or unregister from inside their callbacks.
            snapshot = new ArrayList<>(changeListeners);
        }

        // Nothing is posted when no one is listening.
        if (snapshot.isEmpty()) {
            return;
        }

        // On the main thread callbacks run inline; from any other thread they are posted to the
        // main handler. Two listeners and ops for keys "a" and "b" give four calls, listener by
        // listener.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (OnSharedPreferenceChangeListener listener : snapshot) {
                for (OpUnit op : trans.opUnits) {
                    listener.onSharedPreferenceChanged(this, op.key);
                }
            }
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for (OnSharedPreferenceChangeListener listener : snapshot) {
                        for (OpUnit op : trans.opUnits) {
                            listener.onSharedPreferenceChanged(SpProxy.this, op.key);
                        }
                    }
                }
            };

            handler.post(runnable);
        }
    }
}

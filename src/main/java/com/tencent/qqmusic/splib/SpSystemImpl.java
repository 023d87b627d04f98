/*
 * Wraps one platform SharedPreferences file behind IKeyValueFile. The file is opened through
 * config.systemSpLoader, and reads go straight to prefs through the typed getter that matches a
 * ValueType. Writes arrive as a Transaction of OpUnits, and commit replays them onto a single
 * Editor. After every commit, registered listeners are told of the transaction and its units are
 * handed back to OpUnitPool. reloadPrefs swaps the prefs reference, so later reads and commits use
 * the reopened file.
 */
package com.tencent.qqmusic.splib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SpSystemImpl implements IKeyValueFile {
    public static final String LOG_TAG = Logger.withTag("SpSystemImpl");

    @NonNull
    public final Config config;
    @NonNull
    public final String spName;
    @NonNull
    public SharedPreferences prefs;
    @NonNull
    public final List<Listener> listeners;

    public SpSystemImpl(@NonNull final Config config,
                        @NonNull final String spName,
                        final int openFlag) {
        this.config = config;
        this.spName = spName;
        // The open flag goes straight to the loader; reloadPrefs later ignores it and uses
        // MODE_MULTI_PROCESS instead.
        this.prefs = config.systemSpLoader.openPrefs(spName, openFlag);
        this.listeners = new ArrayList<>();
    }

    @NonNull
    public String getSpName() {
        return spName;
    }

    /**
     * Nothing is buffered in this class; every commit hands its edits straight to a
     * SharedPreferences editor, so there is nothing to push here.
     */
    @Override
    public void flush() {
        // do nothing
    }

    @Override
    public void registerListener(@NonNull Listener listener) {
        synchronized (listeners) {
            // Duplicates are ignored, so a listener registered twice is still notified once per
            // commit, and a single unregister removes it.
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
    public boolean contains(@NonNull String key) {
        final boolean contains = prefs.contains(key);
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[contains] sp: %s, key: %s, contains: %b", spName, key, contains);
        }
        return contains;
    }

    @Override
    @Nullable
    public Object get(@NonNull String key, @ValueType int valueType,
                      @Nullable Object defaultValue) throws IllegalArgumentException {
        // NONE has no typed getter, so it is rejected before any lookup.
        if (valueType == ValueType.NONE) {
            throw new IllegalArgumentException("ValueType.NONE is not allowed in get!");
        }
        // Presence is checked first, so defaultValue comes back exactly as given, null included,
        // only when the key is absent; the fallback defaults built below never reach the caller
        // for a missing key.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        Object data;
        switch (valueType) {
            // defaultValue must box the matching type: for INT a Long default throws
            // ClassCastException at the cast, but only when the key exists. A stored value of
            // another type also makes the typed getter throw ClassCastException.
            case ValueType.INT:
                data = prefs.getInt(key,
                        defaultValue == null ? 0 : (int) defaultValue);
                break;
            case ValueType.BOOLEAN:
                data = prefs.getBoolean(key,
                        defaultValue != null && (boolean) defaultValue);
                break;
            case ValueType.FLOAT:
                data = prefs.getFloat(key,
                        defaultValue == null ? 0 : (float) defaultValue);
                break;
            case ValueType.LONG:
                data = prefs.getLong(key,
                        defaultValue == null ? 0 : (long) defaultValue);
                break;
            case ValueType.STRING:
                data = prefs.getString(key,
                        defaultValue == null ? null : (String) defaultValue);
                break;
            case ValueType.STRING_SET:
                data = prefs.getStringSet(key,
                        defaultValue == null ? null : (Set<String>) defaultValue);
                break;
            default:
                throw new IllegalArgumentException("unknown valueType: " + valueType);
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[get] sp: %s, key: %s, valueType: %d, value: %s, default: %s",
                    spName, key, valueType, data, defaultValue);
        }
        return data;
    }

    @Override
    @NonNull
    public Map<String, ?> getAll() {
        final Map<String, ?> map = prefs.getAll();
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[getAll] sp: %s, map: %s", spName, map);
        }
        return map;
    }

    @Override
    public boolean commit(@NonNull Transaction transact, boolean isAsync) {
        // One editor collects every unit, so the whole transaction is written by a single apply or
        // commit.
        final SharedPreferences.Editor editor = prefs.edit();
        Object data;
        for (final OpUnit unit : transact.opUnits) {
            // Units already marked consumed are left out of the write, though listeners still
            // receive the full transaction.
            if (unit.isConsumed()) {
                continue;
            }
            final String key = unit.key;
            data = unit.value;
            final int valueType = unit.valueType;
            switch (unit.operation) {
                case Operation.OP_PUT:
                    if (data != null) {
                        switch (valueType) {
                            case ValueType.INT:
                                editor.putInt(key, (int) data);
                                break;
                            case ValueType.BOOLEAN:
                                editor.putBoolean(key, (boolean) data);
                                break;
                            case ValueType.FLOAT:
                                editor.putFloat(key, (float) data);
                                break;
                            case ValueType.LONG:
                                editor.putLong(key, (long) data);
                                break;
                            case ValueType.STRING:
                                editor.putString(key, (String) data);
                                break;
                            case ValueType.STRING_SET:
                                editor.putStringSet(key, (Set<String>) data);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Primitives cannot be stored as null, so a null PUT deletes the key. For
                        // STRING and STRING_SET the null is handed to the editor, which also
                        // treats it as a removal.
                        switch (valueType) {
                            case ValueType.INT:
                            case ValueType.BOOLEAN:
                            case ValueType.FLOAT:
                            case ValueType.LONG:
                                if (Logger.isLoggable(Log.VERBOSE)) {
                                    Logger.verbose(LOG_TAG,
                                            "null data for PUT on primitive type!"
                                                    + " REMOVE instead! sp: %s, key: %s", spName, key);
                                }
                                editor.remove(key);
                                break;
                            case ValueType.STRING:
                                editor.putString(key, null);
                                break;
                            case ValueType.STRING_SET:
                                editor.putStringSet(key, null);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case Operation.OP_REMOVE:
                    editor.remove(key);
                    break;
                // The editor applies clear before all other edits when writing, wherever it sits
                // among the units, so puts in the same transaction survive it: [PUT a=1, CLEAR]
                // leaves a=1.
                case Operation.OP_CLEAR:
                    editor.clear();
                default:
                    break;
            }
        }
        final boolean changed;
        // apply returns nothing, so the async path reports true without knowing the disk outcome;
        // the sync path returns the editor's own result.
        if (isAsync) {
            editor.apply();
            changed = true;
        } else {
            changed = editor.commit();
        }

        // Listeners run over a copy, so one may unregister during its callback without a
        // ConcurrentModificationException; they are called even when the commit returned false.
        synchronized (listeners) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onChanged(spName, transact, isAsync);
            }
        }
        // Recycled only after the listeners return, because they receive this same transaction;
        // callers must not reuse transact after commit.
        OpUnitPool.recycleTransaction(transact);

        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.verbose(LOG_TAG, "[transact] sp: %s, trans: %s, async: %b",
                    spName, transact, isAsync);
        }
        return changed;
    }

    /**
     * Reopens the file with MODE_MULTI_PROCESS, whatever flag the constructor used, so values
     * written by another process can be read again.
     */
    public void reloadPrefs() {
        prefs = config.systemSpLoader.openPrefs(spName, Context.MODE_MULTI_PROCESS);
    }
}

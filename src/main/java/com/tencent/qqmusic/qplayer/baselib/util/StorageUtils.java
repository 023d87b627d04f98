/*
 * Reports external-storage state and size, caching the state read from
 * Environment.getExternalStorageState in cachedState. The is*State methods answer from the cache
 * once it is set; otherwise they query, store and answer. refreshState, called from the lazily
 * created storageReceiver's onReceive, overwrites the cache. The size getters return -1 unless
 * storage is mounted or read-only and StatFs succeeds.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.File;

public final class StorageUtils {
    public static final String TAG = "StorageUtils";
    /**
     * These codes match what queryState returns; the checks below compare against the literals 0,
     * 1 and -1.
     */
    public static final int STATE_MOUNTED = 0;
    public static final int STATE_READ_ONLY = 1;
    public static final int STATE_UNAVAILABLE = 2;
    public static final int STATE_UNKNOWN = -1;
    /**
     * -1 means nothing has been cached yet; after the first query it holds 0, 1 or 2 until
     * refreshState overwrites it.
     */
    public static int cachedState = -1;
    public static final Object lock = new Object();
    /**
     * Wrapped in Singleton so every caller shares one receiver instance; each broadcast it
     * receives just re-queries the state.
     */
    public static final Singleton<BroadcastReceiver, Void> storageReceiver = new Singleton<BroadcastReceiver, Void>() {
        @Override
        public BroadcastReceiver create(Void param) {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    StorageUtils.refreshState();
                }
            };
        }
    };

    public static volatile boolean receiverRegistered = false;
    public static volatile boolean stateReady = false;

    public static long getTotalExternalBytes() {
        if (!isStorageReady()) {
            return -1L;
        } else {
            try {
                File directory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(directory.getPath());
                // Both factors are widened to long before multiplying, because 4096-byte blocks
                // times 1,000,000 blocks is 4,096,000,000, beyond int range.
                long blockSize = (long)statFs.getBlockSize();
                long blockCount = (long)statFs.getBlockCount();
                return blockSize * blockCount;
            } catch (Exception e) {
                return -1L;
            }
        }
    }

    public static long getAvailableExternalBytes() {
        if (!isStorageReady()) {
            return -1L;
        } else {
            try {
                File directory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(directory.getPath());
                long blockSize = (long)statFs.getBlockSize();
                // Counts only blocks available to applications, so the result can be lower than
                // the filesystem's total free space.
                long availableBlocks = (long)statFs.getAvailableBlocks();
                return blockSize * availableBlocks;
            } catch (Exception e) {
                return -1L;
            }
        }
    }

    public static boolean isStorageSupported() {
        return true;
    }

    public static void ensureReceiver(Context context) {
        registerReceiverIfNeeded(context);
    }

    public static boolean isMountedState(Context context) {
        // context is only passed on to registerReceiverIfNeeded, so the null context that
        // isStorageReady() supplies works the same way.
        int state = cachedState;
        boolean result = false;
        if (state != -1) {
            if (state == 0) {
                result = true;
            }

            return result;
        } else {
            state = queryState();
            // registerReceiverIfNeeded always returns true, so the first queried state is always
            // cached. For example, read-only storage caches 1: this call returns false, and
            // isReadOnlyState later returns true without querying again.
            if (registerReceiverIfNeeded(context)) {
                cachedState = state;
            }

            if (state == 0) {
                result = true;
            }

            return result;
        }
    }

    public static boolean isReadOnlyState(Context context) {
        int state = cachedState;
        boolean result = false;
        if (state != -1) {
            if (state == 1) {
                result = true;
            }

            return result;
        } else {
            state = queryState();
            if (registerReceiverIfNeeded(context)) {
                cachedState = state;
            }

            if (state == 1) {
                result = true;
            }

            return result;
        }
    }

    public static boolean isStorageReady() {
        // Ready means mounted or read-only. An unavailable state (2) returns false; otherwise the
        // result is isStorageSupported, which always returns true.
        return !isMountedState((Context)null) && !isReadOnlyState((Context)null) ? false : isStorageSupported();
    }

    public static boolean isStorageReady(Context context) {
        return !isMountedState(context) && !isReadOnlyState(context) ? false : isStorageSupported();
    }

    public static boolean isMountedReady() {
        // Stricter than isStorageReady: read-only storage counts as not ready.
        return isMountedState((Context)null) && isStorageSupported();
    }

    public static boolean isMountedReady(Context context) {
        return isMountedState(context) && isStorageSupported();
    }

    public static void refreshState() {
        cachedState = queryState();
    }

    public static boolean registerReceiverIfNeeded(Context context) {
        // Registers nothing; it only logs and reports success.
        MLog.i("StorageUtils", "registerReceiverIfNeeded return true");
        return true;
    }

    public static int queryState() {
        // Starts as unavailable, so any state other than mounted or read-only, and any exception
        // from the query, maps to 2.
        byte state = 2;

        try {
            String storageState = Environment.getExternalStorageState();
            if ("mounted".equals(storageState)) {
                state = 0;
            } else if ("mounted_ro".equals(storageState)) {
                state = 1;
            }
        } catch (Exception ignored) {
            // treated as unavailable
        }

        return state;
    }
}

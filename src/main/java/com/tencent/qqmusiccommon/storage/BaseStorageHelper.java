/*
 * Keeps process-wide storage state in static fields and lazily builds one shared StorageManager
 * from the stored context and default-storage flag. initWithCallback must store both before the
 * first getStorageManager call, because the manager is built from them; it then refreshes the
 * manager and installs a mount callback. Each mount change goes to the caller's callback first and
 * then empties cachedPaths and currentPath. release notifies the manager and drops both it and the
 * context, so the next getStorageManager builds a new one.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;

import com.tencent.qqmusic.qplayer.baselib.util.QLog;

import java.util.HashMap;

public class BaseStorageHelper {
    public static Context context;

    /**
     * Volatile so that the unlocked null check in getStorageManager sees a fully built manager
     * published by another thread.
     */
    public static volatile StorageManager storageManager;
    public static HashMap<Integer, String> cachedPaths = new HashMap<>();
    public static String currentPath = "";
    public static boolean useDefaultStorage = true;
    public static String logTag = "StorageHelper";

    public static void release() {
        synchronized (BaseStorageHelper.class) {
            StorageManager tempStorageManager = storageManager;
            if (tempStorageManager != null) {
                tempStorageManager.onStorageUpdated();
                storageManager = null;
                context = null;
            }
        }
    }

    public static StorageManager getStorageManager() {
        if (storageManager == null) {
            synchronized (BaseStorageHelper.class) {
                if (storageManager == null) {
                    QLog.info(logTag, "[getStorageManager] init");
                    storageManager = new StorageManager(context,useDefaultStorage);
                }
            }
        }
        return storageManager;
    }


    public static void init(Context context,boolean useDefaultStorage) {
        initWithCallback(context, useDefaultStorage, null);
    }

    public static void initWithCallback(Context context, boolean useDefaultStorage, StorageManager.StorageMountCallback callback) {
        BaseStorageHelper.context = context;
        BaseStorageHelper.useDefaultStorage = useDefaultStorage;
        getStorageManager().refreshAndCleanup();
        getStorageManager().setMountCallback(isMounted -> onMountFinished(callback, isMounted));
        QLog.info(logTag, "onCreate init");
    }

    public static void onMountFinished(StorageManager.StorageMountCallback callback, boolean isMounted) {
        if (callback != null) {
            callback.onStorageMountChanged(isMounted);
        }

        // Cleared only after the callback has run, so the callback still sees the previous cached
        // paths and currentPath.
        cachedPaths.clear();
        currentPath = "";
    }

}

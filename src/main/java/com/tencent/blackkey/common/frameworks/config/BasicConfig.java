/*
 * Abstract base for a config value of type T that is filled from a local cache file and from a
 * server request, then fanned out to typed holders. updateConfig() starts an asynchronous cache
 * read and calls sendConfigRequest at once; both paths end in updateConfig(data, reason). A server
 * result that parses successfully sets a flag, so a cache read that finishes later is dropped, and
 * that result is serialized back to the cache file. Holders are keyed by class and key and
 * reference counted, and every update reparses them. Holder access locks the map itself, and
 * updates are serialized by mConfigUpdateLock.
 */
package com.tencent.blackkey.common.frameworks.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

public abstract class BasicConfig<T> {

    private static final String CONFIG_CACHE_DIR = "config";
    /**
     * Fallback directory under the system data directory, used by getConfigCachePath when the
     * app-data-based path is empty.
     */
    private static final String CONFIG_CACHE_PATH = Environment.getDataDirectory() + File.separator + CONFIG_CACHE_DIR + File.separator;

    protected static final String TAG_PREFIX = "Config#";
    /**
     * Per-subclass log tag, e.g. "Config#" followed by the concrete class's simple name.
     */
    protected final String TAG = TAG_PREFIX + getClass().getSimpleName();

    /**
     * Reason codes passed to updateConfig. Only UPDATE_FROM_SERVER sets the server flag and writes
     * the cache file.
     */
    protected static final int UPDATE_FROM_SERVER = 100;
    protected static final int UPDATE_FROM_CACHE = 200;

    /**
     * Holders keyed by (class, key). The map also serves as the monitor for every holder lookup
     * and change.
     */
    private final Map<HolderKey, ConfigHolder<T, ?>> configHolders = new HashMap<>();
    /**
     * Latest config passed to updateConfig, or null before the first update. registerHolder parses
     * new holders against it straight away.
     */
    @Nullable
    private T data = null;
    /**
     * Reset by updateConfigFromServer and set after a successful server parse. It is checked under
     * mConfigUpdateLock so a cache read cannot overwrite newer server data.
     */
    private volatile boolean mConfigFromServerUpdated = false;

    @NonNull
    private final Context context;
    /**
     * Serializes reads and writes of the cache file so a read never sees a half-written file.
     */
    private final Object mCacheFileLock = new Object();
    /**
     * Makes the cache-apply check and each updateConfig run one at a time.
     */
    private final Object mConfigUpdateLock = new Object();

    protected BasicConfig(@NonNull Context context) {
        this.context = context;
    }

    protected abstract byte[] serialize(T t);

    protected abstract T deserialize(byte[] data);

    /**
     * Version name used in log lines and as the keep-marker in deleteOldConfig. A failed lookup
     * yields the literal "error".
     */
    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoWithMessage(TAG, e, "[getAppVersion] failed to get package info");
            return "error";
        }
    }

    protected abstract String getConfigCacheFileName();

    /**
     * Builds <app data dir>/config/. If a plain file sits at that path, it is deleted and a
     * directory is created in its place. Returns null whenever the directory could not be
     * confirmed, including after an exception.
     */
    private String getConfigCachePath() {
        String configDirPath = context.getApplicationInfo().dataDir + File.separator + CONFIG_CACHE_DIR + File.separator;
        if (TextUtils.isEmpty(configDirPath)) {
            configDirPath = CONFIG_CACHE_PATH;
        }

        boolean ensureDir = false;
        try {
            File file = new File(configDirPath);
            boolean exist = file.exists();
            if (exist && !file.isDirectory()) {
                file.delete();
                exist = false;
            }
            if (!exist) {
                ensureDir = file.mkdirs();
            } else {
                ensureDir = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "[getConfigCachePath] configDirPath=%s,e=%s", configDirPath, e.toString());
        }
        Logger.debug(TAG, "[getConfigCachePath] ensureDir=" + ensureDir);
        if (ensureDir) {
            return configDirPath;
        }
        return null;
    }

    @Nullable
    private byte[] readConfigFromCacheFile() {
        // Returns the whole file's bytes, or null if the directory is unavailable or any read
        // fails, such as a missing file on first run.
        Logger.debug(TAG, "[readConfigFromCacheFile] version=" + getAppVersion());

        String configDirPath = getConfigCachePath();
        byte[] oldConfig = null;
        if (configDirPath != null) {
            synchronized (mCacheFileLock) {
                BufferedInputStream bis = null;
                ByteArrayOutputStream baos = null;
                byte[] buffer = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(configDirPath + getConfigCacheFileName()));
                    baos = new ByteArrayOutputStream();
                    // The 2 KB pooled buffer is returned in finally, so it goes back to the pool
                    // even when reading throws.
                    buffer = CacheBytesManager.getInstance().getBytePool().getBuffer(2 * 1024);
                    int count;
                    while ((count = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, count);
                    }
                    oldConfig = baos.toByteArray();
                } catch (Exception e) {
                    Logger.verbose(TAG, "[readConfigFromCacheFile] " + e.toString());
                } finally {
                    if (buffer != null) {
                        CacheBytesManager.getInstance().getBytePool().returnBuffer(buffer);
                    }
                    ClosableUtils.safeClose(bis, baos);
                }
            }
        } else {
            Logger.error(TAG, "[readConfigFromCacheFile] configDirPath is null");
        }
        return oldConfig;
    }

    /**
     * A null argument does nothing. The file is opened without append, so each save replaces the
     * previous contents. Write errors are only logged.
     */
    protected void saveConfigToCache(byte[] oldConfig) {
        Logger.debug(TAG, "[saveConfigToCache] version=" + getAppVersion());
        if (null != oldConfig) {
            String configDirPath = getConfigCachePath();
            if (configDirPath != null) {
                synchronized (mCacheFileLock) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(configDirPath + getConfigCacheFileName());
                        fos.write(oldConfig, 0, oldConfig.length);
                        fos.flush();
                    } catch (Exception e) {
                        Logger.error(TAG, "[saveConfigToCache] " + e.toString());
                    } finally {
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                Logger.error(TAG, "[saveConfigToCache] fos.close:" + e.toString());
                            }
                        }
                    }
                }
            } else {
                Logger.error(TAG, "[saveConfigToCache] configDirPath is null");
            }
        }
    }

    /**
     * Returns false when the (class, key) pair already exists; only its reference count rises
     * then. Otherwise it creates a holder with null initial data, counts one reference, and parses
     * the current config if one exists. Example: two registrations followed by one unregister keep
     * the holder.
     */
    public <R> boolean registerHolder(Class<R> clz, String key, BiFunction<T, Class<R>, R> cr) {
        ConfigHolder<T, R> holder;
        synchronized (configHolders) {
            HolderKey holderKey = new HolderKey(clz, key);
            holder = (ConfigHolder<T, R>) configHolders.get(holderKey);
            if (holder != null) {
                holder.incRef();
                return false;
            }
            configHolders.put(holderKey, holder = new ConfigHolder<>(clz, null, cr));
            holder.incRef();
        }

        // Reads the field once so the null check and the parse use the same value. Parsing runs
        // after the map lock is released.
        T data = this.data;
        if (data != null) {
            holder.parse(data);
        }
        return true;
    }

    /**
     * Null when no holder is registered for this class and key.
     */
    @Nullable
    public <R> R getData(Class<R> clz, String key) {
        synchronized (configHolders) {
            //noinspection unchecked
            ConfigHolder<T, R> holder = (ConfigHolder<T, R>) configHolders.get(new HolderKey(clz, key));
            return holder == null ? null : holder.getData();
        }
    }

    /**
     * The map monitor is reentrant, so the nested getData and registerHolder calls lock it again
     * safely. When a value already exists, no reference is added.
     */
    @NonNull
    public <R> R getOrRegister(Class<R> clz, String key, BiFunction<T, Class<R>, R> cr) {
        synchronized (configHolders) {
            R var = getData(clz, key);
            if (var != null) {
                return var;
            }
            registerHolder(clz, key, cr);
            var = getData(clz, key);
            return var;
        }
    }

    /**
     * Unknown keys are ignored. The holder leaves the map only once its count reaches zero.
     */
    public <R> void unregisterHolder(Class<R> clz, String key) {
        synchronized (configHolders) {
            HolderKey holderKey = new HolderKey(clz, key);
            ConfigHolder<T, R> holder = (ConfigHolder<T, R>) configHolders.get(holderKey);
            if (holder == null) {
                return;
            }
            holder.decRef();
            if (holder.noRef()) {
                configHolders.remove(holderKey);
            }
        }
    }

    /**
     * The cache read runs on another thread, so the server request is sent without waiting for it.
     */
    public void updateConfig() {
        Logger.debug(TAG, "[updateConfig]");

        updateConfigFromCache();

        updateConfigFromServer();
    }

    public void updateConfigFromCache() {
        Logger.debug(TAG, "[updateConfigFromCache]");
        // Runs on the RxJava io scheduler; the subscription has no error handler.
        Completable.fromAction(new Action() {
                  @Override
                  public void run() {
                      byte[] bytes = readConfigFromCacheFile();
                      if (bytes != null) {
                          synchronized (mConfigUpdateLock) {
                              // Skips the cached bytes if a server result has already been applied
                              // successfully.
                              if (!mConfigFromServerUpdated) {
                                  updateConfig(deserialize(bytes), UPDATE_FROM_CACHE);
                              }
                          }
                      }
                  }
              })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public void updateConfigFromServer() {
        Logger.debug(TAG, "[updateConfigFromServer]");

        // Cleared so cached data may apply again until this new server response parses
        // successfully.
        mConfigFromServerUpdated = false;
        sendConfigRequest();
    }

    protected abstract void sendConfigRequest();

    /**
     * Zero means no event is posted; subclasses return a non-zero type to announce updates.
     */
    protected int getEventType(int reason) {
        return 0;
    }

    protected abstract boolean parseConfig(@NonNull T t, int reason);

    protected void onConfigUpdateError(int reason) {

    }

    /**
     * Stores the data, reparses every holder (even with null), then runs parseConfig. Null data, a
     * false result or an exception calls onConfigUpdateError. A successful server result sets the
     * flag and saves to cache. A sticky event is posted last if the subclass asks for one.
     */
    public void updateConfig(T data, int reason) {
        Logger.debug(TAG, "[updateConfig] form=" + reason);

        synchronized (mConfigUpdateLock) {
            BasicConfig.this.data = data;
            boolean result = false;
            // Lock order is mConfigUpdateLock, then configHolders. registerHolder takes only the
            // inner lock and releases it before parsing, so the order stays consistent.
            synchronized (configHolders) {
                for (ConfigHolder<T, ?> holder : configHolders.values()) {
                    holder.parse(data);
                }
            }

            if (data != null) {
                try {
                    // An exception leaves result false, so it is handled like a failed parse.
                    result = parseConfig(data, reason);
                } catch (Exception e) {
                    Logger.infoWithMessage(TAG, e, "[updateConfig] failed to parse");
                }

                if (result && reason == UPDATE_FROM_SERVER) {
                    mConfigFromServerUpdated = true;
                    byte[] bytes = serialize(data);
                    saveConfigToCache(bytes);
                }

                if (!result) {
                    onConfigUpdateError(reason);
                }
            } else {
                onConfigUpdateError(reason);
            }

            int eventType = getEventType(reason);
            if (eventType != 0) {
                // Removes the previous sticky ConfigEvent first, so late subscribers see only the
                // latest outcome.
                EventBus.getDefault().removeStickyEvent(ConfigEvent.class);
                EventBus.getDefault().postSticky(new ConfigEvent(eventType, result));
            }
        }
    }

    public boolean cacheFileExists() {
        File file = new File(getConfigCachePath(), getConfigCacheFileName());
        return file.exists();
    }

    /**
     * Deletes every entry in the config directory whose name lacks the current version string.
     * Files are kept only when their name embeds the version. A null listing deletes nothing.
     */
    public void deleteOldConfig() {
        String configCachePath = getConfigCachePath();
        if (configCachePath != null) {
            File file = new File(configCachePath);
            File[] filtered = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The version is looked up again for each file name.
                    return !name.contains("" + getAppVersion());
                }
            });
            if (filtered != null) {
                for (File f : filtered) {
                    try {
                        Logger.infoFormatted(TAG, "[deleteOldConfig.run] delete old config: %s", f.getName());
                        f.delete();
                    } catch (Exception e) {
                        Logger.error(TAG, "[deleteOldConfig.run] %s", e.toString());
                    }
                }
            }
        }
    }
}

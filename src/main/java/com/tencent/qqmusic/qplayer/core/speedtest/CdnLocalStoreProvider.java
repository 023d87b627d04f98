/*
 * Hands out CdnLocalStore instances by preference file name, picks the file prefix for the current
 * network type, deletes all CDN preference files on demand, and persists a vkey in its own
 * preference file. getStore caches one store per name, so all callers asking for the same name
 * share it.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentString;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class CdnLocalStoreProvider {
    public static final String NOT_WIFI_PREFIX = "CDN_PREF_NOT_WIFI_";
    public static final String TAG = "CdnLocalStoreProvider";
    public static final String WIFI_PREFIX = "CDN_PREF_WIFI_";
    public final Context context;
    public final Map<String, CdnLocalStore> stores = new HashMap();
    public final PersistentString vkeyStore = PersistentString.create("vkey", "CdnLocalStoreProvider", 0);

    public CdnLocalStoreProvider(Context context) {
        this.context = context;
    }

    // Deletes every CDN shared-preferences file from the app's shared_prefs folder.
    public void clearAllCdnCache() {
        SDKLog.i(TAG, "[clearAllCdnCache]: clear all cdn result sp");
        // Preference files live in shared_prefs next to the cache directory under the app data
        // folder; listFiles returns null when that folder does not exist.
        File[] fileArrListFiles = new File(this.context.getCacheDir().getParent() + File.separator + "shared_prefs").listFiles();
        if (fileArrListFiles == null || fileArrListFiles.length <= 0) {
            return;
        }
        for (File file : fileArrListFiles) {
            // Both prefixes match here, including the Wi-Fi name returned by getCdnPrefix.
            if (file.getName().startsWith(WIFI_PREFIX) || file.getName().startsWith(NOT_WIFI_PREFIX)) {
                SDKLog.i(TAG, "[clearAllCdnCache]: " + file.getName() + " has been deleted");
                file.delete();
            }
        }
    }

    /**
     * Synchronized so that concurrent callers never create two stores for one name.
     */
    public synchronized CdnLocalStore getStore(String name) {
        CdnLocalStore cdnLocalStore;
        cdnLocalStore = this.stores.get(name);
        if (cdnLocalStore == null) {
            cdnLocalStore = new CdnLocalStore(this.context, name);
            this.stores.put(name, cdnLocalStore);
        }
        return cdnLocalStore;
    }

    @NonNull
    public String getCdnPrefix() {
        // On Wi-Fi the name is "CDN_PREF_WIFI_0", which still starts with WIFI_PREFIX, so
        // clearAllCdnCache removes that file.
        return ApnManager.isWifi() ? "CDN_PREF_WIFI_0" : NOT_WIFI_PREFIX;
    }

    @Nullable
    public String getVkey() {
        // Returns null when no vkey has been saved.
        return this.vkeyStore.get(null);
    }

    public void setVkey(@NonNull String vkey) {
        this.vkeyStore.setSync(vkey);
    }
}

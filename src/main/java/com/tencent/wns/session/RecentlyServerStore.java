/*
 * Keeps the recently reached servers by network key in memory and in one file: the constructor
 * reads the whole map once and save writes the whole map back over the file. Callers change
 * entries through cache and then call save; load never touches the file.
 */
package com.tencent.wns.session;

import com.tencent.base.Global;
import com.tencent.base.util.IoUtils;
import com.tencent.wns.log.WnsLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** The recently reached servers by network key, kept in one file of the app's files folder. */
final class RecentlyServerStore {
    private static final String TAG = "RecentlyServerStore";
    final HashMap<String, RecentlyServerData> cache = new HashMap<String, RecentlyServerData>();
    private final File file = new File(Global.getFilesDir(), "wns_recently_server");

    RecentlyServerStore() {
        // No file yet leaves the cache empty.
        if (!file.isFile()) {
            return;
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            cache.putAll((HashMap<String, RecentlyServerData>) in.readObject());
        } catch (Exception e) {
            // putAll runs only after readObject succeeds, so an unreadable file leaves the cache
            // empty.
            WnsLogger.error(TAG, "load failed", e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fin);
        }
    }

    RecentlyServerData load(String key) {
        return cache.get(key);
    }

    void save() {
        ObjectOutputStream out = null;
        try {
            // Opening the stream empties the file first; a failed write leaves a file the
            // constructor cannot read, so it then starts empty.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(cache);
        } catch (Exception e) {
            WnsLogger.error(TAG, "save failed", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}

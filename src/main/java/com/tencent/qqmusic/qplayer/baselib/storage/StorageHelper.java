/*
 * Resolves a storage directory for a position index and memoises it in cachedPaths. It tries
 * StorageManager first, then the external storage root, and it never returns null.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusiccommon.storage.BaseStorageHelper;
import com.tencent.qqmusiccommon.storage.StorageManager;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.File;

public class StorageHelper extends BaseStorageHelper {
    public static String getStoragePath(int position) {
        // Logs the deprecation with a fresh exception attached on every call, cache hits included.
        MLog.k("StorageHelper", "StorageHelper is deprecated, please use FilePathSupplier instead", new RuntimeException("deprecated usage."));
        String result = cachedPaths.get(position);
        // An empty cached value counts as a miss, so an empty result is looked up again on each
        // call.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        StorageManager sm = getStorageManager();
        String path = null;
        if (Util4Common.isTextEmpty(path) && sm != null) {
            path = sm.getFilePath(position);
        }

        // Falls back to the external storage root plus "qqmusiccar/" plus
        // FilePathConfig.relativePaths[position], so position must be a valid index there.
        if (Util4Common.isTextEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // 为path添加结尾的/
            path = Util4File.addTrailingSeparator(path);

            if (!Util4Common.isTextEmpty(path)) {
                path += ("qqmusiccar" + File.separator + FilePathConfig.relativePaths[position]);
            }
        }
        // Null becomes "" before caching, so callers get an empty string rather than null.
        if (path == null) {
            path = "";
        }
        cachedPaths.put(position, path);
        return path;
    }
}

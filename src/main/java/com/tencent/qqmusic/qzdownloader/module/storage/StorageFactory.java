package com.tencent.qqmusic.qzdownloader.module.storage;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.module.storage.core.Storage;

import java.io.File;

/** Storage in the app's files directory ("qzdownloader"), or the temp directory without a context. */
public final class StorageFactory {
    private StorageFactory() {
    }

    public static Storage create(Context context) {
        File base = context == null ? null : context.getFilesDir();
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new Storage(new File(base, "qzdownloader"));
    }
}

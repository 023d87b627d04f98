/*
 * Stores a Long under one key. create opens the named preferences file through UtilContext's
 * context, and read and write map to getLong and putLong.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentLong extends PersistentValue<Long> {

    public PersistentLong(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    public static PersistentLong create(final String key, final String name, final int defaultAccessMode) {
        return new PersistentLong(key, UtilContext.getContext()
                .getSharedPreferences(name, defaultAccessMode));
    }

    @Override
    public Long read(SharedPreferences preferences, String key, Long defaultValue) {
        // A null defaultValue cannot be unboxed to long and throws; get catches it and returns
        // null.
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, Long value) {
        editor.putLong(key, value);
    }
}

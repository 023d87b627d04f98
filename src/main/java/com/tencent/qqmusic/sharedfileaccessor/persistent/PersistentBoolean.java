/*
 * Stores a Boolean under one key. create opens the named preferences file through UtilContext's
 * global context, and read and write map to getBoolean and putBoolean.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentBoolean extends PersistentValue<Boolean> {

    public PersistentBoolean(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    public static PersistentBoolean create(final String key, final String name, final int defaultAccessMode) {
        return new PersistentBoolean(key, UtilContext.getContext()
                .getSharedPreferences(name, defaultAccessMode));
    }

    @Override
    public Boolean read(SharedPreferences preferences, String key, Boolean defaultValue) {
        // A null defaultValue throws when it is unboxed here; PersistentValue.get catches that and
        // returns the null default.
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, Boolean value) {
        editor.putBoolean(key, value);
    }
}

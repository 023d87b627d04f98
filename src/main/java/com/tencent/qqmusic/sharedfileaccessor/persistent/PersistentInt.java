/*
 * Stores an Integer under one key. create opens the named preferences file through the global
 * context from UtilContext, and read and write use getInt and putInt.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentInt extends PersistentValue<Integer> {

    public PersistentInt(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    public static PersistentInt create(final String key, final String name, final int defaultAccessMode) {
        return new PersistentInt(key, UtilContext.getContext()
                .getSharedPreferences(name, defaultAccessMode));
    }

    @Override
    public Integer read(SharedPreferences preferences, String key, Integer defaultValue) {
        // Unboxing makes a null default throw; get then catches the exception and hands back null.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, Integer value) {
        editor.putInt(key, value);
    }
}

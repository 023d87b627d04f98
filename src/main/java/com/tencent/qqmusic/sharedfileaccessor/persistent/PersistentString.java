/*
 * Stores a String under one key. create opens the named preferences file through the global
 * context from UtilContext, and read and write use getString and putString.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentString extends PersistentValue<String> {

    public PersistentString(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    public static PersistentString create(
            final String key,
            final String name,
            final int defaultAccessMode) {
        return new PersistentString(key, UtilContext.getContext()
                .getSharedPreferences(name, defaultAccessMode));
    }

    @Override
    public String read(SharedPreferences preferences, String key, String defaultValue) {
        // A null default passes straight through, because nothing is unboxed, so get returns null
        // for a missing key.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }
}

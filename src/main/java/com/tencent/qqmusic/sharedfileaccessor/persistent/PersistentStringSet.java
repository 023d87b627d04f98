/*
 * Stores a set of strings under one key. read and write delegate to getStringSet and putStringSet,
 * and a missing key yields the given default.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import java.util.Set;

public class PersistentStringSet extends PersistentValue<Set<String>> {

    public PersistentStringSet(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    @Override
    public Set<String> read(SharedPreferences preferences, String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, Set<String> value) {
        editor.putStringSet(key, value);
    }
}

package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PersistentStringArray extends PersistentValue<String[]> {

    /**
     * The separator must be regex-safe: read splits on it as a pattern, write joins with it as
     * literal text.
     */
    public final String separator;

    public PersistentStringArray(String key, SharedPreferences preferences, String separator) {
        super(key, preferences);
        this.separator = separator;
    }

    @Override
    public String[] read(SharedPreferences preferences, String key, String[] defaultValue) {
        String string = preferences.getString(key, null);
        if (string == null) {
            return defaultValue;
        }
        // A negative limit keeps trailing empty strings, so {"a", ""} reads back as {"a", ""}; an
        // empty stored string reads back as an empty array.
        if (string.isEmpty()) {
            return new String[0];
        }
        return string.split(separator, -1);
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, String[] value) {
        editor.putString(key, TextUtils.join(separator, value));
    }
}

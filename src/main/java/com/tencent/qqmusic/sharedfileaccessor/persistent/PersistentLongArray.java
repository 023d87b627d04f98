/*
 * Stores a Long array as one comma-joined string; for example, {1, 2, 3} is saved as "1,2,3" and
 * parsed back element by element.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class PersistentLongArray extends PersistentValue<Long[]> {

    public PersistentLongArray(String key, SharedPreferences preferences) {
        super(key, preferences);
    }

    @Override
    public Long[] read(SharedPreferences preferences, String key, Long[] defaultValue) {
        String jsonStr = preferences.getString(key, null);
        // A missing or empty string returns defaultValue untouched.
        if (TextUtils.isEmpty(jsonStr)) {
            return defaultValue;
        }
        // Any part that is not a valid long makes the whole read return null, and get turns that
        // into the default. For example, "1,,3" splits into "1", "" and "3", and parsing "" fails.
        String[] split = jsonStr.split(",");
        Long[] result = new Long[split.length];
        try {
            for (int i = 0; i < split.length; i++) {
                result[i] = Long.parseLong(split[i]);
            }
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentLongArray", "get");
            return null;
        }
        return result;
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, Long[] value) {
        String jsonStr = TextUtils.join(",", value);
        editor.putString(key, jsonStr);
    }
}

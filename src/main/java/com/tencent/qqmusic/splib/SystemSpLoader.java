/*
 * Supplies the SharedPreferences instance for a file name and an open mode.
 */
package com.tencent.qqmusic.splib;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public interface SystemSpLoader {
    @NonNull
    SharedPreferences openPrefs(@NonNull String name, int flag);
}

/*
 * Backs a cached string with the SimpleSp store named spName under key. The first get reads the
 * string from there, calling the subclass's generate when that string is null or empty. set
 * persists any non-empty string.
 */
package com.tencent.qqmusic.module.common.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.sp.SimpleSp;

import org.jetbrains.annotations.Nullable;

/**
 * 静态缓存,数据基本不变，一旦加载，不会再变
 */
public abstract class SPStringProxy extends CacheValueProxy<String> {

    public final SimpleSp sp;
    public final String key;
    public final String defaultValue;

    public SPStringProxy(@Nullable String defaultValue,
                         @NonNull String spName, @NonNull String key) {
        super(defaultValue);
        this.sp = SimpleSp.getInstance(spName);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Nullable
    @Override
    public String loadCached() {
        return sp.getString(key, defaultValue);
    }

    @Override
    public boolean isValid(String value) {
        // Null and empty both fail, so neither is cached nor written.
        return !TextUtils.isEmpty(value);
    }

    @Override
    public void store(String value) {
        sp.putString(key, value);
    }
}

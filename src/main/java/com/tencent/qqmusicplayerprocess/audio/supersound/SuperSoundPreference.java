/*
 * Keeps sound-effect settings in one private SharedPreferences file named by PREFERENCE_NAME. Each
 * setting is wrapped by a Persistent accessor bound to its own key. The constructor opens the file
 * once and gives the same SharedPreferences object to every accessor, so they all read and write
 * one store. Per-singer pitch values live in that same file under keys built from the singer id.
 * firstPart cuts semicolon-separated setting strings down to their first entry.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentBoolean;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentInt;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentString;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SuperSoundPreference {
    public static final String PREFERENCE_NAME = "SuperSound";
    /**
     * This is the store behind every accessor below and behind the per-singer pitch keys; it is
     * opened once, in the constructor.
     */
    public final SharedPreferences preferences;
    public final PersistentInt effectType;


    public final PersistentBoolean enabled;
    public final PersistentString currentEqSetting;
    public final PersistentString customEqSetting;
    public final PersistentString currentDfxSettings;
    public final PersistentString customDfxSettings;
    public final PersistentBoolean efxEnabled;
    public final PersistentInt currentDownloadableEffectType;
    public final PersistentBoolean smartFxEnabled;
    public final PersistentBoolean headphoneEnabled;
    public final PersistentInt lastAppVersion;
    public final PersistentBoolean smartGearEnabled;
    public final PersistentBoolean singerEffectEnabled;
    public final PersistentInt recordTableVersion;

    public SuperSoundPreference(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The stored key is EffectTypeSetting, which differs from the field name; getEffectType
        // reads this key.
        effectType = new PersistentInt("EffectTypeSetting", preferences);

        enabled = new PersistentBoolean("enabled", preferences);
        currentEqSetting = new PersistentString("currentEqSetting", preferences);
        customEqSetting = new PersistentString("customEqSetting", preferences);
        currentDfxSettings = new PersistentString("currentDfxSettings", preferences);
        customDfxSettings = new PersistentString("customDfxSettings", preferences);
        efxEnabled = new PersistentBoolean("efxEnabled", preferences);
        currentDownloadableEffectType = new PersistentInt("currentDownloadableEffectType", preferences);

        smartFxEnabled = new PersistentBoolean("smartFxEnabled", preferences);
        headphoneEnabled = new PersistentBoolean("headphoneEnabled", preferences);

        lastAppVersion = new PersistentInt("lastAppVersion", preferences);
        smartGearEnabled = new PersistentBoolean("smartGearEnabled", preferences);

        singerEffectEnabled = new PersistentBoolean("singerEffectEnabled", preferences);

        recordTableVersion = new PersistentInt("recordTableVersion", preferences);
    }

    /**
     * Passes -1 as the default value to the accessor.
     */
    public int getEffectType() {
        return effectType.get(-1);
    }

    /**
     * Each singer has its own key, so singer id 42 maps to singerPitch_42. The method returns
     * defaultPitch when that key has never been written.
     */
    public int getSingerPitch(long singerId, int defaultPitch) {
        return preferences.getInt("singerPitch_" + singerId, defaultPitch);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously. A following
     * getSingerPitch sees the new value, but the disk write may not have finished yet.
     */
    public void setSingerPitch(long singerId, int pitch) {
        preferences.edit().putInt("singerPitch_" + singerId, pitch).apply();
    }

    /**
     * Returns the text before the first semicolon, or null for null or empty input. For example,
     * "a;b" gives "a", "abc" gives "abc", ";a" gives an empty string, and ";;" gives null, because
     * split drops the trailing empty pieces and leaves an array of length 0.
     */
    @Nullable
    public static String firstPart(String part) {
        if (TextUtils.isEmpty(part)) {
            return null;
        }
        String[] split = part.split(";");
        if (split.length > 0) return split[0];
        return null;
    }

    /**
     * This annotation is kept only in source; it groups the gear constants 0 to 4 for
     * documentation and checking, and adds nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GearType {
        int GEAR_TYPE_0 = 0;
        int GEAR_TYPE_1 = 1;
        int GEAR_TYPE_2 = 2;
        int GEAR_TYPE_3 = 3;
        int GEAR_TYPE_4 = 4;
    }
}

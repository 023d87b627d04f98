/*
 * Groups the persisted values of one CDN speed-test store: hosts, server check, birth and cache
 * times, test file names for Wi-Fi and non-Wi-Fi, and the speed results, all backed by a single
 * SharedPreferences file.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentLong;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentLongArray;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentString;
import com.tencent.qqmusic.sharedfileaccessor.persistent.PersistentStringArray;

class CdnLocalStore {
    public final PersistentLong birthTime;
    public final PersistentLong cacheTime;
    public final PersistentStringArray hosts;
    public final PersistentString serverCheck;
    public final PersistentString testFileNotWifi;
    public final PersistentString testFileWifi;
    public final PersistentLongArray speedTestResult;
    /**
     * Passed to PersistentStringArray as the separator for the hosts entry.
     */
    public static final String separator = "@;";

    public CdnLocalStore(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE; the caller-chosen name is the preference file name, so
        // stores built with the same name share their data.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        this.hosts = new PersistentStringArray("hosts", sharedPreferences, separator);
        this.serverCheck = new PersistentString("serverCheck", sharedPreferences);
        this.birthTime = new PersistentLong("birthTime", sharedPreferences);
        this.cacheTime = new PersistentLong("cacheTime", sharedPreferences);
        this.testFileWifi = new PersistentString("testFileWifi", sharedPreferences);
        this.testFileNotWifi = new PersistentString("testFileNotWifi", sharedPreferences);
        this.speedTestResult = new PersistentLongArray("speedTestResult", sharedPreferences);
    }
}

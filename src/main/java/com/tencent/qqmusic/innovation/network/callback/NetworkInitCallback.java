package com.tencent.qqmusic.innovation.network.callback;

import android.content.SharedPreferences;

/** What the host app supplies to the network engine. */
public interface NetworkInitCallback {
    SharedPreferences getSharedPreferences(String name, int mode);

    NetworkStorage getStorage(int key);

    /** Keeps the WNS id the engine was given. */
    void saveWid(long wid);

    /** Whether the host's session is set up, so requests carry its credentials. */
    boolean isSessionReady();
}

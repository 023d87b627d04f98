/*
 * Supplies the network engine built in LoginManager with session readiness, storage and
 * persistence of the WNS wid.
 */
package com.tencent.qqmusicwatch.login;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.network.callback.NetworkStorage;
import com.tencent.qqmusic.innovation.network.callback.NetworkInitCallback;
import com.tencent.qqmusicwatch.network.session.SessionManager;

final class LoginNetworkCallback implements NetworkInitCallback {

    private static final String WNS_WID = "WNS_WID";

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Returns null for every name and mode.
        return null;
    }

    @Override
    public boolean isSessionReady() {
        // Session readiness follows whether SessionManager is enabled.
        return SessionManager.SessionManagerHolder.getInstance().isEnabled();
    }

    @Override
    public NetworkStorage getStorage(int index) {
        // Each call returns a new storage object whose clear and flush do nothing.
        return new NetworkStorage() {
            @Override
            public void clear() {

            }

            @Override
            public void flush() {

            }
        };
    }

    @Override
    public void saveWid(long wid) {
        // The wid is stored in AppPreferences under WNS_WID, overwriting any earlier value.
        AppPreferences.getInstance().putLong(WNS_WID, wid);
    }
}

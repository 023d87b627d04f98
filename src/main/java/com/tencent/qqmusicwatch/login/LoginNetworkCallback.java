package com.tencent.qqmusicwatch.login;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.network.callback.IStorage;
import com.tencent.qqmusic.innovation.network.callback.NetworkInitCallback;
import com.tencent.qqmusicwatch.network.session.SessionManager;

/**
 * Init callback for the network engine built in LoginManager. It supplies no SharedPreferences and
 * only no-op storage, and persists just the WNS wid.
 */
final class LoginNetworkCallback implements NetworkInitCallback {

    private static final String WNS_WID = "WNS_WID";

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return SessionManager.SessionManagerHolder.getInstance().isEnabled();
    }

    @Override
    public IStorage createCallback(int index) {
        return new IStorage() {
            @Override
            public void clear() {

            }

            @Override
            public void flush() {

            }
        };
    }

    @Override
    public void saveWnsWid(long wid) {
        // The wid is kept in AppPreferences under WNS_WID.
        AppPreferences.getInstance().putLong(WNS_WID, wid);
    }
}

/*
 * Reacts to login events from UserManager. A successful login clears the force-logout flag and
 * refreshes the play list, logout also refreshes the play list, and the other events are ignored.
 */
package com.tencent.qqmusicwatch.login;

import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.login.business.UserManagerListener;
import com.tencent.qqmusicwatch.player.MusicListManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LoginUserListener implements UserManagerListener {

    @Override
    public void onUpdate(int ret, int msgCode) {

    }

    @Override
    public void onloginFail(int errCode, @NotNull String errMsg, @NotNull String sendMode) {

    }

    @Override
    public void onloginOK(final @Nullable Boolean isNewUser, @NotNull String sendMode) {
        MLog.i("LoginManager", "onLoginOK");
        // After this write, the next LoginManager seeding reads force-logoff as false instead of
        // its default true.
        AppPreferences.getInstance().putBoolean("QQFORCELOGOUT", false);        //设置强制登出参数
        MusicListManager.INSTANCE.updatePlayList();
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onRefreshUserinfo(int retCode, @NotNull String msg) {

    }

    @Override
    public void onLogout() {
        MLog.i("LoginManager", "onLogout");
        // The play list is refreshed whether the user logs in or out.
        MusicListManager.INSTANCE.updatePlayList();
    }
}

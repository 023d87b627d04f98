package com.tencent.qqmusic.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqmusic.login.business.UserManagerListener;
import com.tencent.qqmusic.login.common.sp.LoginPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQLoginManagerTest {
    private int logouts = 0;

    @Test
    public void noSavedUserStaysLoggedOutAndLogoffClearsTheStoredQQ() {
        Context context = RuntimeEnvironment.getApplication();
        LoginPreference pref = LoginPreference.Companion.getInstance(context);
        QQLoginManager manager = QQLoginManager.Companion.getInstance(context);
        manager.addListener(new UserManagerListener() {
            @Override public void onloginOK(Boolean isSwitchAble, String from) {}
            @Override public void onUpdate(int code, int arg1) {}
            @Override public void onloginFail(int code, String msg, String from) {}
            @Override public void onLogout() { logouts++; }
            @Override public void onLoginCancel() {}
            @Override public void onRefreshUserinfo(int code, String msg) {}
        });

        pref.setLastLoginQq("12345");
        pref.setUserInfo("");
        manager.autoLoginToWeak();
        assertEquals(0, manager.getMLoginStatus());
        assertNull(manager.getWeakQQ());

        manager.logoff();
        assertEquals(1, logouts);
        assertEquals("0", manager.getNullQQ());
        assertEquals("0", pref.getLastLoginQq());
        assertTrue(pref.isForceLogOff());
    }
}

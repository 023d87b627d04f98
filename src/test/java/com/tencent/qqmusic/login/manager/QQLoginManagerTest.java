package com.tencent.qqmusic.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqmusic.login.business.UserManagerListener;
import com.tencent.qqmusic.login.common.sp.LoginPreference;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    /** A confirmed QR code signs in the user of its url, with the url's auth token, which LocalUser's info requests send. */
    @Test
    public void confirmedQrCodeSignsInWithItsAuthToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QQLoginManager manager = QQLoginManager.Companion.getInstance(context);
        Field sig = QQLoginManager.class.getDeclaredField("qrsig");
        sig.setAccessible(true);
        sig.set(manager, "abc");
        Method poll = QQLoginManager.class.getDeclaredMethod("onPollResult", String.class, String.class);
        poll.setAccessible(true);
        poll.invoke(manager, "abc", "ptuiCB('0','0','http://127.0.0.1/check_sig?uin=10001&authst=tok-abc','0','signed in', 'n')");

        assertEquals(2, manager.getMLoginStatus());
        assertNotNull(manager.getCurrentUser());
        assertEquals("10001", manager.getCurrentUser().getCurrQQ());
        assertEquals("tok-abc", manager.getCurrentUser().getAuthToken());
        assertEquals("10001", LoginPreference.Companion.getInstance(context).getLastLoginQq());
    }
}

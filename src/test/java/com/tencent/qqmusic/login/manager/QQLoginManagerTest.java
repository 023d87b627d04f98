/*
 * Tests the login manager singleton in two ways. The first seeds LoginPreference with a last
 * number but no user info and expects autoLoginToWeak to leave status 0 with no weak number. It
 * then expects logoff to notify listeners once, reset the stored number to "0" and set the
 * force-logoff flag. The second runs the QR sign-in against the Backend test server: it confirms
 * the pending code there and pumps the main looper until status 2, then checks the signed-in user,
 * its token and the stored preferences.
 */
package com.tencent.qqmusic.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqmusic.login.business.UserManagerListener;
import com.tencent.qqmusic.login.common.sp.LoginPreference;
import com.tencent.qqmusicwatch.testing.Backend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQLoginManagerTest {
    /**
     * Counts onLogout callbacks; JUnit builds a new instance for each test, so it starts at 0.
     */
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
        // With an empty saved user info, auto login is expected to stay at status 0 even though a
        // last number is stored.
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

    /** The QR sign-in as it runs against the backend: the code is polled until the phone confirms it, then its user is signed in with the auth token of the confirmed answer's url, which LocalUser's info requests send. */
    @Test
    public void confirmedQrCodeSignsInWithItsAuthToken() throws Exception {
        Backend.INSTANCE.start(false);
        try {
            Context context = RuntimeEnvironment.getApplication();
            QQLoginManager manager = QQLoginManager.Companion.getInstance(context);
            manager.loginWith2DCode();
            // Waits until the manager's QR request has produced a pending code on the server.
            Backend.INSTANCE.until(10_000, () -> !Backend.INSTANCE.pendingQrCodes().isEmpty());
            String code = Backend.INSTANCE.pendingQrCodes().get(0);
            // Confirms the code through the server's debug endpoint, as a phone confirming the
            // scan would.
            Backend.INSTANCE.get("/debug/confirm-login?code=" + code);
            long end = System.currentTimeMillis() + 30_000;
            // Each pass advances the main looper's clock by 1 s, so tasks delayed there get to
            // run, and then sleeps 50 ms to let network threads progress; the wall-clock cap is 30
            // s.
            while (manager.getMLoginStatus() != 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }

            assertEquals(2, manager.getMLoginStatus());
            assertEquals("10001", manager.getCurrentUser().getCurrQQ());
            // The server's token is tok- plus the code, so this ties the signed-in token to the
            // code that was confirmed.
            assertEquals("tok-" + code, manager.getCurrentUser().getAuthToken());
            assertEquals("10001", LoginPreference.Companion.getInstance(context).getLastLoginQq());
            // The user is kept (saveUser: Gson reflects LocalUser's listeners, Binders, on the host's JVM too).
            Backend.INSTANCE.until(10_000, () -> LoginPreference.Companion.getInstance(context).getUserInfo().contains("\"mLoginName\":\"10001\""));
        } finally {
            // Stops the server even when an assertion fails.
            Backend.INSTANCE.stop();
        }
    }
}

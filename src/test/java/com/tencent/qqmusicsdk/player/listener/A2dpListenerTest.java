/*
 * Checks that A2dpListener registers its receiver as exported and answers a get-attributes request
 * with a response broadcast. The request goes out through app.sendBroadcast and the main looper
 * delivers it. The last response intent recorded by the shadow application must echo the command
 * back.
 */
package com.tencent.qqmusicsdk.player.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class A2dpListenerTest {

    /** A get-attributes request sent by another process, as the Bluetooth service sends it, is answered globally. */
    @Test
    public void answersSettingsRequestFromAnotherProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // As the SDK's init sets it: the project's own broadcasts then go through LocalBroadcastManager.
        QQMusicConfigNew.setCrossfadeEnabled(true);
        A2dpListener listener = new A2dpListener(app);
        try {
            listener.registerReceiver();
            int flags = 0;
            // Finds this listener's receiver among the shadow's registrations to read its flags;
            // if none matches, flags stays 0 and the assertion fails.
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.broadcastReceiver == listener.receiver) flags = w.flags;
            }
            assertTrue((flags & Context.RECEIVER_EXPORTED) != 0);

            app.sendBroadcast(new Intent(A2dpListener.PLAYER_SETTINGS_REQUEST_ACTION)
                    .putExtra("command", A2dpListener.COMMAND_GET)
                    .putExtra(A2dpListener.EXTRA_COMMAND_EXTRA, A2dpListener.GET_ATTRIBUTES_COMMAND));
            // Delivery happens on the main looper, so it must be idled before any reply exists.
            shadowOf(app.getMainLooper()).idle();

            Intent reply = null;
            // Keeps the last matching response; if none is found, reply stays null and the
            // assertion below throws.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (A2dpListener.PLAYER_SETTINGS_RESPONSE_ACTION.equals(i.getAction())) reply = i;
            }
            assertEquals(A2dpListener.GET_ATTRIBUTES_COMMAND, reply.getIntExtra(A2dpListener.EXTRA_RESPONSE, -1));
        } finally {
            listener.unregisterReceiver();
            // The crossfade setting is static, so it is switched back off even when an assertion
            // fails.
            QQMusicConfigNew.setCrossfadeEnabled(false);
        }
    }
}

/*
 * Resets ApnManager, makes the shadow ConnectivityManager report no active network and refreshes
 * the cached state. It then registers a listener interface and delivers two connectivity
 * broadcasts straight to the receiver. Once the main looper advances by DELAY_MILLIS, the
 * interface must have heard one disconnect and nothing else.
 */
package com.tencent.qqmusicsdk.network.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.qqmusiccommon.util.ApnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A connectivity broadcast without a network reaches the listeners as a disconnect. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkListenerTest {

    @Test
    public void lostNetworkIsReportedAsDisconnect() {
        Context app = RuntimeEnvironment.getApplication();
        // Destroying before init gives a fresh ApnManager even if an earlier test left one set up.
        ApnManager.destroy(app);
        ApnManager.init(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Refreshes the cached APN state from the now-null network before any broadcast arrives.
        ApnManager.updateApn();
        List<String> heard = new ArrayList<>();
        NetWorkListener.NetworkChangeInterface ear = new NetWorkListener.NetworkChangeInterface() {
            public void onMobileConnected() { heard.add("mobile"); }
            public void onWifiConnected() { heard.add("wifi"); }
            public void onNetworkDisconnected() { heard.add("disconnected"); }
        };
        NetWorkListener.registerNetworkChangeInterface(ear);
        NetWorkListener listener = new NetWorkListener(app);
        // the first change after start is swallowed
        listener.connectivityReceiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This second broadcast is the one that counts; its report is posted for later rather than
        // delivered at once.
        listener.connectivityReceiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing the looper by the delay runs the posted report; without this, heard would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetWorkListener.DELAY_MILLIS));
        // The interface list is static, so the interface is removed to keep it from reaching later
        // tests.
        NetWorkListener.unRegisterNetworkChangeInterface(ear);
        assertEquals(List.of("disconnected"), heard);
    }
}

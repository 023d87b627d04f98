package com.tencent.qqmusicsdk.player.listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothListenerTest {

    /** Register after an unregister (the service stopping and starting again) does not throw. */
    @Test
    public void registerAgainAfterUnregister() {
        BluetoothListener.initWithContext(RuntimeEnvironment.getApplication());
        BluetoothListener listener = BluetoothListener.getInstance();
        listener.register();
        listener.unregister();
        listener.register();
        listener.unregister();
    }
}

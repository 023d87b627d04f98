/*
 * Sets a debug server as "host:port" through ConfigHelper and checks that findServer(false) on the
 * shared SessionHub puts that host and port into serverProfile. tearDown clears the setting so it
 * does not reach other tests.
 */
package com.tencent.wns.session;

import static org.junit.Assert.assertEquals;

import com.tencent.base.Global;
import com.tencent.wns.config.ConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionHubTest {
    @After
    public void tearDown() {
        ConfigHelper.setDebugServer(null);
    }

    @Test
    public void debugServerSettingChoosesTheServerOfTheChannel() {
        Global.init(RuntimeEnvironment.getApplication());
        ConfigHelper.setDebugServer("127.0.0.1:18080");

        SessionHub hub = SessionHub.getInstance();
        hub.findServer(false);

        assertEquals("127.0.0.1", hub.serverProfile.mServerIP);
        assertEquals(18080, hub.serverProfile.mServerPort);
    }
}

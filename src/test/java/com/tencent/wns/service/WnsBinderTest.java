package com.tencent.wns.service;

import android.app.Application;
import android.os.Bundle;

import com.tencent.base.Global;
import com.tencent.qqmusicwatch.testing.Backend;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The WNS service is made (WnsMain.onCreate) before its client connects and hands it the debug server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WnsBinderTest {
    @After
    public void tearDown() {
        Backend.INSTANCE.stop();
    }

    @Test
    public void firstLoginGoesToTheDebugServerHandedOnAfterTheStart() throws Exception {
        Backend.INSTANCE.start(true);
        Global.init(RuntimeEnvironment.getApplication());
        WnsBinder service = new WnsBinder();
        Thread.sleep(3000); // the client connects a while after the service's start
        Bundle info = new Bundle();
        info.putParcelable(Const.IpcConstants.KEY_CLIENT_INFO, new Client());
        service.setClientInfo(info);
        service.setExtraParams(Const.ConfigKeys.KEY_WNS_DEBUG_IP, System.getProperty("wns.debug.ip"));
        // the access stand-in gives the guest account its wid only when the login reaches it
        Backend.INSTANCE.until(30_000, () -> Backend.INSTANCE.getRequests().stream().anyMatch(l -> l.contains("wnscloud.getwid")));
    }
}

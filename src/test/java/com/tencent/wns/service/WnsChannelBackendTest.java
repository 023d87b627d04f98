package com.tencent.wns.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.base.Global;
import com.tencent.qqmusicwatch.testing.Backend;
import com.tencent.wns.client.inte.HttpResult;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The WNS channel: the client binds WnsMain, whose session signs in at the access stand-in and carries HTTP requests to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WnsChannelBackendTest {
    @After
    public void tearDown() {
        Backend.INSTANCE.stop();
    }

    @Test
    public void requestCarriedByTheChannelGetsTheBackendsAnswer() throws Exception {
        Backend.INSTANCE.start(true);
        System.setProperty("robolectric.bindRealServices", "true");
        Global.init(RuntimeEnvironment.getApplication());
        WnsService wns = WnsServiceHolder.getService();
        wns.startClient(201915, "2.0", "watch", false, 1);
        wns.connect();
        String path = "/cgi-bin/fcg_music_custom_search.fcg?w=&num=3";
        AtomicReference<HttpResult> result = new AtomicReference<>();
        wns.openConnection(0, "http://search.example" + path).send(result::set);
        Backend.INSTANCE.until(60_000, () -> result.get() != null);

        assertEquals(0, result.get().getStatusCode());
        assertEquals(200, result.get().getHttpCode());
        // reading the answer's headers, as WnsRequestExecutor does, sends the request no second time
        result.get().getHeaders();
        // the same answer as over HTTP, but for the second in which it was made
        String ts = "\"ts\": \\d+";
        assertEquals(Backend.INSTANCE.get(path).getSecond().replaceAll(ts, ""),
                new String(result.get().getBody(), StandardCharsets.UTF_8).replaceAll(ts, ""));
        Backend.INSTANCE.until(10_000, () -> Backend.INSTANCE.getRequests().contains("GET " + path));
        assertEquals(1, Backend.INSTANCE.getRequests().stream().filter(r -> r.startsWith("WNS GET " + path)).count());
    }
}

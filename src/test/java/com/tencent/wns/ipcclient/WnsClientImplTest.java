/*
 * Calls WnsClientImpl directly and checks that sendRequest refuses bad requests itself. Each
 * refusal returns -1 and passes a response carrying the refusal code to the ErrorCallback. The
 * callback only appends to results, so the list order is the order of refusals. JUnit makes a new
 * test object for each test, so the list starts empty each time.
 */
package com.tencent.wns.ipcclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.base.Global;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WnsClientImplTest {
    private final List<Responses.TransferResponse> results = new ArrayList<Responses.TransferResponse>();
    private final Callbacks.ErrorCallback callback = new Callbacks.ErrorCallback() {
        @Override
        public void onResult(Responses.TransferResponse response) {
            results.add(response);
        }
    };

    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void illegalRequestsAreRefusedWith536() {
        WnsClientImpl client = new WnsClientImpl();
        client.startClient(1000, "1.0.0", "watch", false, 0);
        assertEquals(-1, client.sendRequest("wnscloud.ping", 1000, new byte[1], 0, callback));
        // 512 * 1024 + 1 is 524289 bytes, one over 512 KiB, and it is refused under an ordinary
        // command. The ping above is refused for its command, with a one-byte body.
        assertEquals(-1, client.sendRequest("music.cmd", 1000, new byte[512 * 1024 + 1], 0, callback));
        // Both callbacks have already run when sendRequest returns, since the count is checked
        // with no wait.
        assertEquals(2, results.size());
        assertEquals(536, results.get(0).getWnsCode());
        assertEquals(536, results.get(1).getWnsCode());
    }

    @Test
    public void quickVerificationRefusesEveryRequestWith901() {
        WnsClientImpl client = new WnsClientImpl();
        client.startClient(1000, "1.0.0", "watch", true, 0);
        assertEquals(-1, client.sendRequest("music.cmd", 1000, new byte[1], 0, callback));
        assertEquals(901, results.get(0).getWnsCode());
    }

    @Test
    public void versionWithUnderscoreIsRejectedBeforeStart() {
        WnsClientImpl client = new WnsClientImpl();
        try {
            client.startClient(1000, "1_0", "watch", false, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A start that threw leaves the client unstarted, so connect throws too.
            client.connect();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}

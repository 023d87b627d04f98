/*
 * Checks RequestManager.checkReadTimeouts against three PingRequests placed straight into its
 * requests map by sequence number. Each request's callback records failure codes into the shared
 * failures list. After a short sleep only the request with a zero timeout and no extension is past
 * its deadline, so it alone fails with code 515 and is removed. The extended and fresh requests
 * stay.
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.base.Global;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final List<Integer> failures = new ArrayList<>();

    /**
     * Builds a ping for 999 with the given timeout; its callback ignores results and pushes and
     * records only failure codes.
     */
    private PingRequest request(int timeout) {
        PingRequest request = new PingRequest(999L);
        request.setTimeout(timeout);
        request.setCallback(new RequestCallback() {
            @Override
            public void notifyResult(long id, int code, Object result, boolean needNotify) {
            }

            @Override
            public void notifyFailure(long id, int errCode, String errMsg) {
                failures.add(errCode);
            }

            @Override
            public void notifyPush(boolean flag, byte[] data) {
            }
        });
        return request;
    }

    @Test
    public void readTimeoutFailsOnlyRequestsPastTheirTimeoutAndExtension() throws Exception {
        Global.init(RuntimeEnvironment.getApplication());
        RequestManager manager = new RequestManager(null);
        PingRequest expired = request(0);
        PingRequest extended = request(0);
        // Adding 60000 ms keeps a request that has a zero timeout alive.
        extended.extendTimeout(60000L);
        PingRequest fresh = request(60000);
        for (PingRequest r : new PingRequest[] {expired, extended, fresh}) {
            manager.requests.put(r.seqNo, r);
        }
        // The 5 ms pause puts the check strictly after a zero-timeout deadline: created at t, due
        // at t + 0, checked at about t + 5.
        Thread.sleep(5);

        // The return value is the number of requests failed by this check.
        assertEquals(1, manager.checkReadTimeouts());

        assertEquals(1, failures.size());
        assertEquals(515, (int) failures.get(0));
        assertFalse(manager.requests.containsKey(expired.seqNo));
        assertTrue(manager.requests.containsKey(extended.seqNo));
        assertTrue(manager.requests.containsKey(fresh.seqNo));
    }
}

/*
 * Records a speed-test request's outcome in the SpeedTest singleton. Any result, whatever its
 * code, marks the task Done, a failure marks it NotDone, and pushes are ignored.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.speedtest.SpeedTest;

/**
 * 测速请求的回调
 *
 */
public final class SpeedTestCallback implements RequestCallback {

    final SessionHub hub;

    public SpeedTestCallback(SessionHub hub) {
            this.hub = hub;
    }

    @Override
    public void notifyFailure(long flowId, int errorCode, String errorInfo) {
        SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.NotDone);
    }

    @Override
    public void notifyPush(boolean sso, byte[] data) {

    }

    @Override
    public void notifyResult(long flowId, int resultCode, Object result, boolean fromServer) {
        SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.Done);
    }
}

/*
 * Builds a speed-test report request with the "wnscloud.speed4test" command, holding a copy of the
 * IP info entries given to it. getBusiData encodes the held list as the request body. Success and
 * failure both log, drop the list and tell the callback, so the body has to be built before either
 * outcome.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCmdSpeed4TestReq;
import LANRITIX.WnsReportTestIpInfo;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

import java.util.ArrayList;

public final class SpeedTestReportRequest extends BaseRequest {
    private static final String TAG = "SpeedTestReportRequest";
    ArrayList<WnsReportTestIpInfo> ipInfoList = new ArrayList<WnsReportTestIpInfo>();

    public SpeedTestReportRequest(long sessionID, ArrayList<WnsReportTestIpInfo> speedList) {
        super(sessionID);
        setCmdName("wnscloud.speed4test");
        // Null entries are skipped, so the list sent holds only the non-null items, in their
        // original order.
        for (WnsReportTestIpInfo item : speedList) {
            if (item != null) {
                ipInfoList.add(item);
            }
        }
    }

    private static boolean isCompressed() {
        return false;
    }

    @Override
    final void onFailed(int errCode, String errMsg) {
        WnsLogger.info(TAG, String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo)
                + "Speed Test Report Failed errCode = " + errCode);
        if (this.ipInfoList != null) {
            this.ipInfoList.clear();
            this.ipInfoList = null;
        }
        if (callback != null) {
            callback.notifyFailure(getSessionId(), errCode, errMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream rsp) {
        WnsLogger.info(TAG, String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo)
                + "Speed Test Report success");
        if (this.ipInfoList != null) {
            this.ipInfoList.clear();
            this.ipInfoList = null;
        }

        if (callback != null) {
            // Success reports code 0 with no data, because this reply carries nothing the caller
            // needs.
            callback.notifyResult(getSessionId(), 0, null, false);
        }
    }

    @Override
    final byte[] getBusiData() {


        WnsCmdSpeed4TestReq req = new WnsCmdSpeed4TestReq();
        req.test_ip_info = this.ipInfoList;

        return WupUtils.encode(req);
	}
}

/*
 * Asks the server for the speed-test IP list for one operator code. getBusiData encodes the
 * operator into a WnsCmdGetTestSpeedIpListReq, and onSuccess decodes the reply and passes only its
 * test_ip_info field to the callback. Failures forward the code and message; a null response, an
 * empty body or an undecodable reply ends without a callback.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCmdGetTestSpeedIpListReq;
import LANRITIX.WnsCmdGetTestSpeedIpListRsp;

import com.tencent.wns.config.Operator;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

public final class GetTestSpeedIpListRequest extends BaseRequest {
    private static final String TAG;
    /**
     * Operator code sent in the request; after construction it holds the caller's value.
     */
    byte operator;

    static {
        TAG = "GetTestSpeedIpListRequest";
    }

    public GetTestSpeedIpListRequest(long sessionNo, byte operatorCode) {
        super(sessionNo);
        operator = Operator.Unknown.operatorCode();

        operator = operatorCode;
        setCmdName(WnsCmds.GET_TEST_IP);
    }

    private static boolean isRetryable() {
        return false;
    }

    @Override
    final void onFailed(int resultCode, String resultMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "GetTestSpeedIpListRequest Failed" + " errCode= " + resultCode);
        if (callback != null) {
            callback.notifyFailure(getRequestId(), resultCode, resultMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream response) {
        if (response == null) {
            return;
        }

        WnsCmdGetTestSpeedIpListRsp rsp;
        if ((response.BusiBuff != null) && (response.BusiBuff.length > 0)) {
            WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                    + String.format("[S:%d] ", seqNo)
                    + "GetTestSpeedIpListRequest Success");

            rsp = WupUtils.decode(
                    WnsCmdGetTestSpeedIpListRsp.class, response.BusiBuff);
            if (rsp == null) {

                WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                       + String.format("[S:%d] ", seqNo)
                       + "WnsCmdGetTestSpeedIpListRsp is null");
                return;
            }

            if (callback != null) {
                // Only test_ip_info is handed on; the other fields of the decoded reply are not
                // passed to the callback.
                callback.notifyResult(getRequestId(), 0, rsp.test_ip_info,
                        false);
            }
        }

    }

    @Override
    final byte[] getBusiData() {
        // The request carries only the operator byte stored at construction.
        WnsCmdGetTestSpeedIpListReq req = new WnsCmdGetTestSpeedIpListReq(operator);

        return WupUtils.encode(req);
    }

}

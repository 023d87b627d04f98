/*
 * Builds the request that unbinds a uid under the fixed command "wnscloud.unbind", logging each
 * step with its session and sequence numbers. Results go through the inherited callback, and
 * getBusiData sends an empty body.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;

public final class UnBindUidRequest extends BaseRequest {
    private static final String TAG = "UnBindUidRequest";
    private String bindUid;

    public UnBindUidRequest(long seqId, String uid) {
        super(seqId);
        setCmdName("wnscloud.unbind");
        this.bindUid = uid;
    }

    @Override
    final void onFailed(int errCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "UnBindUidRequest Request Failed errCode = " + errCode);
        if (this.callback != null) {
            this.callback.notifyFailure(getRequestId(), errCode, errMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream downstream) {
        // A null downstream returns without logging or notifying, so the callback never hears
        // about that case.
        if (downstream == null) {
            return;
        }
        WnsLogger.info(TAG, String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "UnBindUidRequest Success");
        if (this.callback != null) {
            // Success is reported with code 0, no downstream payload and notify false.
            this.callback.notifyResult(getRequestId(), 0, null, false);
        }
    }

    @Override
    final byte[] getBusiData() {
        WnsLogger.info(TAG, String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "UnBindUidRequest buildBusiData");
        return new byte[0];
    }
}

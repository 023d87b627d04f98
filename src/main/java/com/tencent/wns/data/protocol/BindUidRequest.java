/*
 * Sends a request whose command name and timeout come from the caller, with an empty business
 * body, and records its progress in the diagnostic log keyed by sequence number. The constructor
 * opens the diagnostic entry by passing true, and getDescription, onFailed and onSuccess add to it
 * by passing false. Success notifies the callback with code 0 and no data; failure forwards the
 * code and message.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.DiagnosticInfo;
import com.tencent.wns.log.WnsLogger;

public final class BindUidRequest extends BaseRequest {
    private static final String TAG;

    static {
        TAG = "BindUidRequest";
    }

    private String seqTag;

    public BindUidRequest(long sessionNo, String seq, String cmd, int timeout) {
        super(sessionNo);

        setCmdName(cmd);
        seqTag = seq;
        setTimeout(timeout);
        // Logs this.timeout after setTimeout, so the entry shows the value as the base class
        // stored it.
        DiagnosticInfo.getInstance().putRequest(seqNo,
                "seq=" + seqNo + ",cmd=" + cmd + ",timeout=" + this.timeout + ",", true);
    }

    @Override
    public final String getDescription() {
        String attr = super.getDescription();
        DiagnosticInfo.getInstance().putRequest(seqNo, attr, false);
        return attr;
    }

    @Override
    final void onFailed(int errCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "BindUidRequest Request Failed"
                + " errCode = " + errCode + ", cmd=" + getCmdName());
        DiagnosticInfo.getInstance().putRequest(seqNo,
                ", Result[requestFailed" + " errCode =" + errCode
                        + ", errMsg=" + errMsg + "]", false);
        if (callback != null) {
            callback.notifyFailure(getRequestId(), errCode, errMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream downStream) {

        if (downStream == null) {
            return;
        }

        WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "BindUidRequest Success  ,cmd=" + getCmdName());
        // Server WnsCode and BizCode are only recorded here; the callback below gets code 0
        // whatever their values.
        DiagnosticInfo.getInstance().putRequest(seqNo,
                ", Result[WnsCode=" + downStream.WnsCode + ", bizCode="
                        + downStream.BizCode + ",errMs="
                        + downStream.BizErrorMsg + "]", false);
        if (callback != null) {
            callback.notifyResult(getRequestId(), 0, null, false);
        }
    }

    @Override
    final byte[] getBusiData() {

        WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "BindUidRequest buildBusiData ,cmd=" + getCmdName());

        // An empty array is returned rather than null, giving a zero-length business body.
        byte[] busiBytes = new byte[0];
        return busiBytes;
    }
}

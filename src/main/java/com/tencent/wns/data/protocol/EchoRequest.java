/*
 * Sends an echo command whose body is a zero-filled buffer of the requested size; the outcome is
 * only logged, and neither success nor failure reaches a callback.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;

/**
 * ECHO请求
 */
public final class EchoRequest extends BaseRequest {
    private static final String TAG;

    private int bufSize;

    static {
        TAG = "EchoRequest";
    }

    /**
     * The size passed in replaces the 128 set first.
     */
    public EchoRequest(long sessionNo, int bufferSize) {
        super(sessionNo);
        bufSize = 128;
        setCmdName(WnsCmds.ECHO);
        bufSize = bufferSize;
    }

    @Override
    final void onFailed(int resultCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo) + "EchoRequest Failed"
                + " errCode = " + resultCode);
    }

    @Override
    final void onSuccess(QmfDownstream tdownStream_Sso) {
        WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo) + "EchoRequest success");
    }

    @Override
    final byte[] getBusiData() {
        WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "EchoRequest buildBusiData mBufSize = " + bufSize);
        // Java zero-fills the array, so an EchoRequest built with 64 sends 64 zero bytes; a
        // negative size throws NegativeArraySizeException here.
        byte[] buf = new byte[bufSize];
        return buf;
    }

}

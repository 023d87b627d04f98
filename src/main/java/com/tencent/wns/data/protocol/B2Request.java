/*
 * Builds the login-command request that fetches a B2 ticket, sending no business body and choosing
 * its cipher from cached tickets. createCodec prefers a cached B2 entry, then the A2 key for this
 * uin, then a plain cipher. onSuccess decodes the reply and hands the callback a SessionData built
 * from the uin, the B2 and its key, then reports the outcome and turns statistics reporting on.
 * onFailed notifies the callback and reports the error code.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCloudCmdGetB2Rsp;

import com.tencent.wns.db.DbTicketCache;
import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.crypto.KeyedTicketCipher;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

public final class B2Request extends BaseRequest {
    private static final String TAG;

    static {
        TAG = "B2Request";
    }

    public B2Request(long sessionNo, String subService) {
        super(sessionNo);

        b2Data = null;
        setCmdName(WnsCmds.LOGIN);
        WnsLogger.info(TAG, "B2Request init");
    }

    private void setBusiData(byte[] data) {
        b2Data = data;
    }

    /**
     * Both sessionKey and ticket must be non-null for the B2 path; an A2 entry without a key, or
     * no A2 entry at all, ends at the plain cipher.
     */
    @Override
    protected final TicketCipher createCodec() {
    	SessionData data = DbTicketCache.getB2(getUin(), 0);
    	if ((data != null) && (data.sessionKey != null) && (data.ticket != null)) {
    		// The B2 is kept as sessionKey and its key (GTKEY_B2) as ticket, as the reply stores them.
    		return new KeyedTicketCipher((byte) 1, data.ticket);
    	}

        ByteBundle loginTicket = DbTicketCache.getA2(String.valueOf(getUin()));
        if (loginTicket != null) {
            if (loginTicket.key != null) {
                return new KeyedTicketCipher((byte) 3, loginTicket.key);
            }
        } else {
            return new PlainTicketCipher();
        }
        return new PlainTicketCipher();
    }

    @Override
    final void onFailed(int errCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo) + "B2Request failed"
                + " errCode = " + errCode);
        if (callback != null) {
            callback.notifyFailure(getRequestId(), errCode, errMsg);
        }

        reportResult("wnscloud.internal.login.b2", errCode, "protocol = " + protocolName);
    }

    @Override
    final void onSuccess(QmfDownstream response) {
        if (response == null) {
            return;
        }

        WnsCloudCmdGetB2Rsp rsp;
        // An empty or missing BusiBuff takes the else branch: onFailed runs, and execution then
        // continues to the success-path report and statistics flush below.
        if ((response.BusiBuff != null) && (response.BusiBuff.length > 0)) {
            WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                    + String.format("[S:%d] ", seqNo) + "B2Request success");
            rsp = WupUtils.decode(WnsCloudCmdGetB2Rsp.class, response.BusiBuff);
            if (rsp == null) {

                WnsLogger.error(TAG, "WnsCmdLoginRsp null");
                // A decode failure is reported as a failure and returns before statistics are enabled.
                onFailed(601, ErrorMessages.getErrorMessage(601));
                return;
            }

            if (callback != null) {
                callback.notifyResult(getRequestId(), 0,
                        new SessionData(response.Uin, rsp.B2, rsp.GTKEY_B2),
                        needNotify);
            }
        } else {
            onFailed(601, ErrorMessages.getErrorMessage(601));
        }

        // Reporting is enabled after this report and before the flush, so the flush runs with
        // reporting already on.
        reportResult("wnscloud.internal.login.b2", response, "protocol = " + protocolName);
        StatReporter.getInstance().enabled = true;
        StatReporter.getInstance().flush();
    }

    /**
     * The B2 request carries no business payload and returns null rather than an empty array.
     */
    @Override
    final byte[] getBusiData() {

        return null;
    }

    byte[] b2Data;
}

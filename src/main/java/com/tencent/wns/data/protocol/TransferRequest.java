/*
 * Sends caller-supplied bytes as a request under any command name and sends the outcome to a
 * RequestCallback. The constructor stores the command, callback, timeout, extra data and flags,
 * and opens a diagnostic entry keyed by seqNo. getBusiData returns the stored bytes as they are,
 * createCodec builds a cipher from the account's cached session, and onFailed and onSuccess log,
 * write the result into the diagnostic entry and notify the callback.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.data.CommandRegistry;
import com.tencent.wns.log.DiagnosticInfo;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.account.AccountStore;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.util.crypto.KeyedTicketCipher;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

/**
 * Sends caller-supplied bytes under any command. requestMode picks the ticket cipher in
 * createCodec.
 */
public final class TransferRequest extends BaseRequest {
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_LARGE_PAYLOAD = 0x80000;
    private static final String TAG = "TransferRequest";
    int requestMode = 0;
    byte[] requestData = null;

    public TransferRequest(long seqId, byte[] data, String strCmd, boolean largePayload, boolean needNotify, int requestMode, int timeout, int syncMode, RequestCallback requestCallback, byte[] extraData) {
        super(seqId);
        setCmdName(strCmd);
        setCallback(requestCallback);
        this.requestMode = requestMode;
        this.timeout = timeout;
        this.extraData = extraData;
        this.requestData = data;
        if (largePayload) {
            // Both bits are ORed into the inherited flags, adding 0x80010 to whatever they held;
            // when largePayload is false the flags are left untouched.
            flags |= FLAG_BIT_16 | FLAG_LARGE_PAYLOAD;
        }
        // Only syncMode 1 sets isSync; any other value leaves the inherited default.
        if (syncMode == 1) {
            isSync = true;
        }
        // The entry for seqNo is written here with true; the writes made later for the same seqNo
        // in onFailed, onSuccess and getDescription pass false.
        DiagnosticInfo.getInstance().putRequest(seqNo, "seq=" + seqNo + ",cmd=" + strCmd + ",timeout=" + timeout + ",", true);
    }

    @Override
    final void onFailed(int errCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[S:%d] ", this.seqNo) + String.format("[C:%s] ", getCmdName()) + "requestFailed errCode = " + errCode + ErrorMessages.getErrorMessage(errCode));
        DiagnosticInfo.getInstance().putRequest(this.seqNo, ", Result[requestFailed errCode =" + errCode + ", errMsg=" + errMsg + "]", false);
        if (callback != null) {
            // Every case notifies the callback once. Only error 2103 on a command starting with
            // "$" while the CommandRegistry is not enabled is rewritten: 2103 on "$foo" with the
            // registry disabled reaches the callback as 563, and errMsg is passed on unchanged.
            if (errCode != 2103 || !getCmdName().startsWith("$") || CommandRegistry.getInstance().enabled) {
                callback.notifyFailure(getRequestId(), errCode, errMsg);
                return;
            }
            errCode = 563;
            WnsLogger.error(TAG, "The server not support short command, pls uses long command!");
            callback.notifyFailure(getRequestId(), errCode, errMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream downstream) {
        try {
            DiagnosticInfo.getInstance().putRequest(this.seqNo, ", Result[WnsCode=" + downstream.WnsCode + ", bizCode=" + downstream.BizCode + ",errMs=" + downstream.BizErrorMsg + "]", false);
            WnsLogger.info(TAG, String.format("[S:%d] ", this.seqNo) + String.format("[C:%s] ", getCmdName()) + "requestSuccess");
            // needNotify here is the inherited field; with a null callback the success is only
            // logged.
            if (this.callback != null) {
                this.callback.notifyResult(getRequestId(), 0, downstream, this.needNotify);
                return;
            }
            return;
        } catch (Exception e) {
            WnsLogger.info(TAG, "Transfer request exception", e);
        }
    }

    @Override
    final byte[] getBusiData() {
        return requestData;
    }

    @Override
    protected final TicketCipher createCodec() {
        // Unknown modes get the empty cipher, like mode 0. Modes 1 and 3 use a keyed cipher only
        // when a cached ticket with a non-null key exists, and a plain one otherwise. Both look
        // up the account's session by uin.
        switch (requestMode) {
            case 0:
            default:
                return new PlainTicketCipher();
            case 1:
                // The session is looked up by uin on each createCodec call, so a session stored
                // after construction is still picked up.
                SessionData keyTicket = AccountStore.getCurrentSession(getUin());
                if (keyTicket == null) {
                    return new PlainTicketCipher();
                }
                if (keyTicket.sessionKey != null) {
                    // The mode byte given to KeyedTicketCipher equals requestMode: 1 here and 3 in
                    // the case below.
                    return new KeyedTicketCipher((byte) 1, keyTicket.sessionKey);
                }
                return new PlainTicketCipher();
            case 2:
                return new PlainTicketCipher();
            case 3:
                SessionData uinTicket = AccountStore.getCurrentSession(getUin());
                if (uinTicket == null) {
                    return new PlainTicketCipher();
                }
                if (uinTicket.sessionKey != null) {
                    return new KeyedTicketCipher((byte) 3, uinTicket.sessionKey);
                }
                return new PlainTicketCipher();
        }
    }

    @Override
    public final String getDescription() {
        String description = super.getDescription();
        // Writing the description into the diagnostic entry for seqNo is a side effect of every
        // call.
        DiagnosticInfo.getInstance().putRequest(seqNo, description, false);
        return description;
    }
}

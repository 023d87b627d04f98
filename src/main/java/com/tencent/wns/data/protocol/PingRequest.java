/*
 * Ping command that carries no business payload. Failures are logged with ErrorMessages' readable
 * text and passed to the callback with the session id, while success does nothing.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.log.WnsLogger;

public final class PingRequest extends BaseRequest {
  private static final String LOG_TAG = "PingRequest";

  public PingRequest(long seqNo) {
    super(seqNo);
    setCmdName("wnscloud.ping");
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + String.format(
                "[C:%s] ", (Object[]) new Object[] {getCmdName()})
            + "requestFailed errCode = "
            + errCode
            + ErrorMessages.getErrorMessage(errCode));
    if (this.callback != null) {
      this.callback.notifyFailure(getSessionId(), errCode, errMsg);
    }
  }

  @Override
  void onSuccess(QmfDownstream down) {}

  @Override
  final byte[] getBusiData() {
    // Null business data: the ping has no body of its own.
    return null;
  }

  public final byte[] buildPingPacket(long seqNo, boolean isShamHeartBeat) {
    // Fixed 32-byte ping packet
    return new byte[] {
      119, 110, 115, 0, 0, 0, 0, 32, 2, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0
    };
  }
}

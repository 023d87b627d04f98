/*
 * Sends caller-supplied log bytes under the reportlog command without encoding them. Success and
 * failure are only logged with the session and sequence numbers, and no callback is notified.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;

public final class LogReportRequest extends BaseRequest {
  public static final String LOG_TAG = "LogReportRequest";
  byte[] logData = null;

  public LogReportRequest(long seqNo, byte[] data, boolean isShamHeartBeat, boolean report) {
    super(seqNo);
    setCmdName("wnscloud.reportlog");
    this.logData = data;
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "LogReportRequest Failed errCode = "
            + errCode);
  }

  @Override
  void onSuccess(QmfDownstream down) {
    WnsLogger.info(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "LogReportRequest success");
  }

  @Override
  final byte[] getBusiData() {
    // Returns the very array given to the constructor, so later changes the caller makes to it
    // show up in the payload, and a null array gives a null payload.
    return this.logData;
  }
}

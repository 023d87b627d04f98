/*
 * Builds the log-upload command with the session id turned off. Its payload is a
 * WnsCmdLogUploadRsp stamped with the current time in seconds and a second field of 0, and replies
 * are not acted on.
 */
package com.tencent.wns.data.protocol;

import BELLARA.WnsCmdLogUploadRsp;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.util.WupUtils;

public final class LogUploadRequest extends BaseRequest {
  int sliceIndex = 0;
  int sliceCount = 0;

  public LogUploadRequest(long seqNo, int sliceIndex, int sliceCount) {
    super(seqNo);
    this.sessionIdEnabled = false;
    setCmdName("wns.logupload");
    this.sliceIndex = sliceIndex;
    this.sliceCount = sliceCount;
  }

  @Override
  void onFailed(int errCode, String errMsg) {}

  @Override
  void onSuccess(QmfDownstream down) {}

  @Override
  final byte[] getBusiData() {
    WnsCmdLogUploadRsp rsp =
        new WnsCmdLogUploadRsp((int) (System.currentTimeMillis() / 1000), 0);
    return WupUtils.encode(rsp);
  }
}

/*
 * Acknowledges a received push. getBusiData encodes a PushRsp from the stored PushInfo id and
 * token, the success flag as byte 1 or 0, and the push message id. The session id is turned off,
 * and replies are only logged.
 */
package com.tencent.wns.data.protocol;

import PUSHAPI.PushRsp;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

public final class PushResponseAck extends BaseRequest {
  private static final String LOG_TAG = "PushResponseAck";
  String pushMsgId = null;
  boolean success = false;
  PushInfo pushInfo = null;

  /**
   * The push id and token sent back in the acknowledgement, defaulting to 0 and an empty string.
   */
  public static final class PushInfo {
    long id = 0L;
    String token = "";

    public PushInfo(long id, String token) {
      this.id = id;
      this.token = token;
    }

    private long getId() {
      return this.id;
    }

    private void setId(long id) {
      this.id = id;
    }

    private void setToken(String token) {
      this.token = token;
    }

    private String getToken() {
      return this.token;
    }
  }

  public PushResponseAck(long seqNo, PushInfo info, String pushMsgId, boolean success) {
    super(seqNo);
    this.sessionIdEnabled = false;
    setCmdName("wnscloud.pushrsp");
    this.pushInfo = info;
    this.success = success;
    this.pushMsgId = pushMsgId;
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "requestFailed errCode = "
            + errCode);
  }

  @Override
  void onSuccess(QmfDownstream down) {
    WnsLogger.info(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "requestSuccess");
  }

  @Override
  final byte[] getBusiData() {
    // pushInfo must be non-null by now, since both its id and token are read. For example, success
    // true with id 42 sends byte 1 alongside 42.
    return WupUtils.encode(
        new PushRsp(
            this.pushInfo.id,
            this.pushInfo.token,
            this.success ? (byte) 1 : (byte) 0,
            this.pushMsgId));
  }
}

/*
 * Registers this client for pushes, or registers anonymously when seqNo is 999. The constructor
 * stores the on-off switch, the flag, the scene and the two vendor push ids. getBusiData builds a
 * WnsCmdPushRegisterReq from them plus BizSettings.pushUid, which it sends both as bytes and as a
 * string. On success the callback gets the raw downstream, but only when it has business data.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCmdPushRegisterReq;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.biz.BizSettings;
import com.tencent.wns.util.WupUtils;

public final class PushRegisterRequest extends BaseRequest {
  private static final String LOG_TAG = "PushRegisterRequest";
  public boolean autoRegister = true;
  public int flag = 1;
  public String xiaomiId;
  public String huaweiId;
  private short scene = (short) 0;
  /**
   * Written to the log in getBusiData, but not part of the encoded request.
   */
  private String anonyId;

  public PushRegisterRequest(
      long seqNo,
      boolean autoRegi,
      int registerFlag,
      byte[] uid,
      short pushScene,
      String anonyId,
      String xiaomiId,
      String huaweiId) {
    super(seqNo);
    // For example, seqNo 999 gives "wnscloud.anony.register" and any other seqNo gives
    // "wnscloud.push.register".
    setCmdName(seqNo == 999 ? "wnscloud.anony.register" : "wnscloud.push.register");
    this.autoRegister = autoRegi;
    this.flag = registerFlag;
    this.scene = pushScene;
    this.anonyId = anonyId;
    this.xiaomiId = xiaomiId;
    this.huaweiId = huaweiId;
    WnsLogger.info(
        "PushRegisterRequest",
        new StringBuilder()
            .append("PUSH-REGISTER init, with ON-OFF = ")
            .append(this.autoRegister)
            .append(" & flag = ")
            .append(registerFlag)
            .append(",scene=")
            .append(pushScene)
            .toString());
  }

  private void setScene(short scene) {
    this.scene = scene;
  }

  private short getScene() {
    return this.scene;
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "PUSH-REGISTER Request Failed errCode = "
            + errCode);
    if (this.callback != null) {
      this.callback.notifyFailure(getSessionId(), errCode, errMsg);
    }
  }

  @Override
  void onSuccess(QmfDownstream downStream) {
    // A null downstream returns without telling the callback anything.
    if (downStream == null) {
      return;
    }
    WnsLogger.info(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "PushRegisterRequest Success");
    // A missing or empty BusiBuff, or no callback, ends here with only the log line, so the caller
    // is not told of the success.
    if (downStream.BusiBuff != null && downStream.BusiBuff.length > 0 && this.callback != null) {
      this.callback.notifyResult(
          getSessionId(), 0, downStream, false);
    }
  }

  @Override
  final byte[] getBusiData() {
    WnsLogger.info(
        "PushRegisterRequest",
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "PUSH-REGISTER buildBusiData,anonyId="
            + this.anonyId
            + ",xiaomiId="
            + this.xiaomiId
            + ",huaweiId="
            + this.huaweiId);
    // pushUid.getBytes() uses the platform default charset, so the byte form of the uid depends on
    // it.
    byte[] data =
        WupUtils.encode(
            new WnsCmdPushRegisterReq(
                BizSettings.pushUid.getBytes(),
                null,
                this.autoRegister,
                false,
                (short) 0,
                (short) 0,
                BizSettings.pushUid,
                this.flag,
                "",
                this.scene,
                "",
                this.xiaomiId,
                this.huaweiId));
    // A zero-length encoding is replaced by a one-byte array holding a space (value 32), so this
    // method does not return an empty array.
    if (data.length == 0) {
      data = new byte[] {' '};
    }
    return data;
  }
}

/*
 * Sends the handshake that tells the server how this connection was made and whether a redirect is
 * wanted, then reports the server's redirect decision. The constructor fixes every field the
 * request carries, and getBusiData packs them into a WnsCmdHandShakeReq. onSuccess hands the raw
 * downstream to the callback before decoding it, and decodes it only to log the first redirect
 * address in the stats report. onFailed notifies the callback with the session id and reports
 * under the internal handshake command name.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.SdkConnMgrInfo;
import LANRITIX.WnsCmdHandShakeReq;
import LANRITIX.WnsCmdHandShakeRsp;
import LANRITIX.WnsIpInfo;

import com.tencent.base.util.ByteUtils;
import com.tencent.wns.config.Operator;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

public final class HandShakeRequest extends BaseRequest {
  private static final String LOG_TAG = "WNS#HandShakeRequest";
  /**
   * Encoded into the request as 1 or 0.
   */
  boolean needRedirect = false;
  /** 1 for the handshake that opens a session. */
  public int requestFlag = 0;
  private byte ipPrinciple = 4;
  private byte apnType = Operator.Unknown.operatorCode();
  private byte isBackground = 0;

  public HandShakeRequest(
      long seqNo,
      boolean needR,
      RequestCallback callback,
      byte ipPrinciple,
      byte apnType,
      byte isBackground) {
    super(seqNo);
    setCmdName("wnscloud.handshake");
    this.needRedirect = needR;
    this.ipPrinciple = ipPrinciple;
    this.apnType = apnType;
    this.isBackground = isBackground;
    setCallback(callback);
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        "WNS#HandShakeRequest",
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "HandShakeRequest Failed errCode = "
            + errCode);
    if (this.callback != null) {
      this.callback.notifyFailure(
          getSessionId(),
          errCode,
          errMsg);
    }
    // In these requests 526 goes with an unreadable server reply. Here it adds WupUtils' last
    // error message to the report and forces a stats flush, while other codes report only a fixed
    // text.
    if (errCode == 526) {
      reportResult(
          "wnscloud.internal.handshake",
          Integer.valueOf(errCode),
          new StringBuilder()
              .append("no need redirect current errMessage = ")
              .append(WupUtils.getLastErrorMessage())
              .toString());
      StatReporter.getInstance().enabled = true;
      StatReporter.getInstance().flush();
    } else {
      reportResult("wnscloud.internal.handshake", Integer.valueOf(errCode), "no need redirect");
    }
  }

  @Override
  void onSuccess(QmfDownstream downStream) {
    // A null downstream returns without calling the callback, so the caller hears neither success
    // nor failure.
    if (downStream == null) {
      return;
    }
    WnsLogger.info(
        "WNS#HandShakeRequest",
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "HandShakeRequest success");
    if (this.callback != null) {
      // The callback gets the whole downstream, not the decoded response, and gets it before the
      // redirect check, with false for needNotify.
      this.callback.notifyResult(
          getSessionId(),
          0,
          downStream,
          false);
    }
    if (downStream.BusiBuff != null && downStream.BusiBuff.length > 0) {
      WnsCmdHandShakeRsp handShakeRsp =
          WupUtils.decode(WnsCmdHandShakeRsp.class, downStream.BusiBuff);
      if (handShakeRsp != null
          && handShakeRsp.redirect != null
          && handShakeRsp.redirect.size() > 0) {
        // Only the first redirect entry is reported. Its int ip becomes four bytes via intToBytes
        // and then a dotted string for the report text.
        WnsIpInfo ipInfo = (WnsIpInfo) handShakeRsp.redirect.get(0);
        reportResult(
            "wnscloud.internal.handshake",
            downStream,
            new StringBuilder()
                .append("need redirect ip = ")
                .append(ByteUtils.bytesToDottedString(ByteUtils.intToBytes(ipInfo.ip)))
                .append(",port = ")
                .append(ipInfo.port)
                .toString());
      } else {
        reportResult("wnscloud.internal.handshake", downStream, "no need redirect");
      }
    } else {
      reportResult("wnscloud.internal.handshake", downStream, "no need redirect");
    }
  }

  @Override
  final byte[] getBusiData() {
    WnsLogger.info(
        "WNS#HandShakeRequest",
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "getBusiData needRedirect = "
            + this.needRedirect
            + ",ipPrinciple = "
            + this.ipPrinciple
            + ",apnType ="
            + this.apnType
            + ",isBackground = "
            + this.isBackground);
    WnsCmdHandShakeReq handShakeReq =
        new WnsCmdHandShakeReq(
            this.needRedirect ? 1 : 0,
            new SdkConnMgrInfo(this.ipPrinciple, this.apnType, this.isBackground));
    return WupUtils.encode(handShakeReq);
  }

  @Override
  protected final TicketCipher createCodec() {
    return new PlainTicketCipher();
  }
}

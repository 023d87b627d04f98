/*
 * Requests a wid from the server and turns the reply into session tickets. getBusiData runs first.
 * It creates the native OpenSSL helper and asks it for a client public key, which is dropped on
 * failure or on Android 8.0 and later. It then encodes that key with the current uin. onSuccess
 * decodes the reply and either decodes the B2 block as is, when no key exchange happened, or
 * derives a shared key from the server key with the same helper and decrypts B2 first. The outcome
 * reaches the callback as a SessionData, and WnsBinder is told the wid changed.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCloudCmdGetB2Rsp;
import LANRITIX.WnsCloudCmdGetWidReq;
import LANRITIX.WnsCloudCmdGetWidRsp;

import android.os.Build;

import com.tencent.wns.data.SessionData;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.util.crypto.KeyedTicketCipher;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

public final class GetWidRequest extends BaseRequest {
  private static final String LOG_TAG = "WNS#GetWidRequest";
  /**
   * Set in getBusiData and used again in onSuccess, so the shared key is derived on the same
   * native instance that produced the client key.
   */
  OpenSSLNative openSSLNative;
  /**
   * The client key sent in the request; null means no key was offered, and onSuccess uses that to
   * decide whether B2 arrives encrypted.
   */
  private byte[] publicKey;

  public GetWidRequest(long seqNo, String command) {
    super(seqNo);
    setCmdName("wnscloud.getwid");
  }

  @Override
  void onFailed(int errorCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + LOG_TAG
            + " failed errCode = "
            + errorCode
            + ", errMsg="
            + errMsg);
    // Failures report id 0 rather than a session id, and the error code then goes to reportResult
    // with the protocol name.
    if (this.callback != null) {
      this.callback.notifyFailure(0, errorCode, errMsg);
    }
    reportResult(
        getCmdName(),
        Integer.valueOf(errorCode),
        new StringBuilder().append("protocol = ").append(this.protocolName).toString());
  }

  @Override
  void onSuccess(QmfDownstream downStream) {
    if (downStream == null) {
      onFailed(526, "服务器回应读取失败,downStream为空");
      return;
    }
    byte[] busiBuf = downStream == null ? null : downStream.BusiBuff;
    if (busiBuf != null && busiBuf.length > 0) {
      WnsLogger.info(
          LOG_TAG,
          String.format("[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
              + LOG_TAG
              + " success");
      WnsCloudCmdGetWidRsp getWidRsp = WupUtils.decode(WnsCloudCmdGetWidRsp.class, busiBuf);
      if (getWidRsp == null) {
        onFailed(526, "服务器回应读取失败,getWidRsp解析失败");
        return;
      }
      WnsCloudCmdGetB2Rsp getB2Rsp = null;
      byte[] serverKey = getWidRsp.public_serverkey;
      byte[] encodedB2 = getWidRsp.encode_B2;
      long wid = getWidRsp.wid;
      // No server key and no client key decodes B2 directly. A client key sent but no server key
      // returned fails with 526. A server key with an empty B2 also fails. Only a server key plus
      // a non-empty B2 reaches key derivation and decryption.
      if ((serverKey == null || serverKey.length == 0) && this.publicKey == null) {
        // No key exchange took place, so the B2 payload is not encrypted
        getB2Rsp = WupUtils.decode(WnsCloudCmdGetB2Rsp.class, encodedB2);
      } else if (serverKey == null || serverKey.length == 0) {
        onFailed(526, "服务器回应读取失败,服务器公钥非法");
        return;
      } else if (encodedB2 == null || encodedB2.length <= 0) {
        onFailed(526, "服务器回应读取失败,encodedB2非法");
        return;
      } else {
        try {
          byte[] sharedKey = this.openSSLNative.generatePriKeyPro(serverKey, "");
          if (sharedKey == null || sharedKey.length <= 0) {
            onFailed(526, "服务器回应读取失败,计算机共享密钥失败");
            return;
          }
          // Any exception in derivation, decryption or decoding lands in the catch below and
          // becomes a 526 failure.
          byte[] decryptedB2 = new KeyedTicketCipher((byte) 0, sharedKey).decrypt(encodedB2);
          getB2Rsp = WupUtils.decode(WnsCloudCmdGetB2Rsp.class, decryptedB2);
        } catch (Exception e) {
          WnsLogger.info(LOG_TAG, "Key Agree Failed", e);
          onFailed(526, "服务器回应读取失败,异常");
          return;
        }
      }
      if (getB2Rsp == null) {
        onFailed(526, "服务器回应读取失败,b2Rsp为空");
        return;
      }
      if (this.callback != null) {
        SessionData sessionData = new SessionData(wid, getB2Rsp.GTKEY_B2, getB2Rsp.B2);
        this.callback.notifyResult(wid, 0, sessionData, this.needNotify);
      }
      if (WnsBinder.current != null) {
        WnsBinder.current.onWidUpdated();
      }
    } else if (this.callback != null) {
      // An empty BusiBuff notifies the callback directly instead of going through onFailed, so
      // this path still falls through to the reportResult and stats flush below.
      this.callback.notifyFailure(0, 526, "服务器回应读取失败");
    }
    reportResult(
        getCmdName(),
        downStream,
        new StringBuilder().append("protocol = ").append(this.protocolName).toString());
    // Only paths that get this far enable and flush StatReporter. Each early return above goes
    // through onFailed, which reports but does not flush.
    StatReporter.getInstance().enabled = true;
    StatReporter.getInstance().flush();
  }

  @Override
  final byte[] getBusiData() {
    WnsLogger.info(LOG_TAG, " getBusiData");
    try {
      this.openSSLNative = new OpenSSLNative();
      this.publicKey = this.openSSLNative.generatePubKeyPro("");
    } catch (Throwable e) {
      WnsLogger.verbose(LOG_TAG, "getBusiData Faild", e);
      this.publicKey = null;
    }
    // SDK level 26 is Android 8.0. On those devices the key just generated is discarded, so the
    // request carries no client key and B2 is decoded without decryption.
    if (Build.VERSION.SDK_INT >= 26) {
      WnsLogger.error(
          LOG_TAG, new StringBuilder().append("[getBusiData] Android8.0 without public key").toString());
      this.publicKey = null;
    }
    WnsCloudCmdGetWidReq getWidReq = new WnsCloudCmdGetWidReq();
    getWidReq.public_clientkey = this.publicKey;
    getWidReq.wid = getUin();
    return WupUtils.encode(getWidReq);
  }

  @Override
  protected final TicketCipher createCodec() {
    return new PlainTicketCipher();
  }
}

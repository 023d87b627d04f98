/*
 * Sends a heartbeat that also carries a config request and a push timestamp, and handles what the
 * server piggybacks on the reply. getBusiData encodes the stored push time, the connection info
 * and the scene. fillExtra adds a conf_info_req whose pass-back value depends on the scene and the
 * configured scene flags. onSuccess forwards non-empty business data as a push and decodes a
 * possibly ZIP-compressed config reply from the extras. It also honours a server reconnect flag
 * through SessionHub, throttled to one reconnect per ten minutes, and finally reports code 0 to
 * the callback.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import LANRITIX.SdkConnMgrInfo;
import LANRITIX.WnsCmdHeartBeatReq;

import com.tencent.base.Global;
import com.tencent.base.util.ByteUtils;
import com.tencent.base.util.Levels;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.push.BusinessPushManager;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.session.SessionHub;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.Compression;

public final class HeartBeatRequest extends BaseRequest {
  private static final String LOG_TAG = "WNS#HeartBeatReqeust";
  private static final int RECONNECT_FLAG = 1;
  byte[] uid = null;
  private byte ipPrinciple = 4;
  private byte apnType = Operator.Unknown.operatorCode();
  private byte isBackground = 0;
  private byte scene;
  private boolean isShamHeartBeat = false;

  public HeartBeatRequest(
      long seqNo,
      byte ipPrinci,
      byte apnTyp,
      byte isBack,
      boolean isSham,
      byte hbScene) {
    super(seqNo);
    // A seqNo of 999 selects the anonymous command. For example, 999 gives
    // "wnscloud.anony.heartbeat" and any other value gives "wnscloud.heartbeat".
    setCmdName(seqNo == 999L ? "wnscloud.anony.heartbeat" : "wnscloud.heartbeat");
    this.ipPrinciple = ipPrinci;
    this.apnType = apnTyp;
    this.isBackground = isBack;
    this.isShamHeartBeat = isSham;
    this.scene = hbScene;
  }

  @Override
  void onFailed(int errCode, String errMsg) {
    WnsLogger.error(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "HeartBeatReqeust Failed errCode = "
            + errCode);
    // For 526 the report carries WupUtils' last error message and stats are flushed. The report is
    // always written before the callback learns of the failure.
    if (errCode == 526) {
      reportResult(
          "wnscloud.internal.heartbeat", Integer.valueOf(errCode), WupUtils.getLastErrorMessage());
      StatReporter.getInstance().enabled = true;
      StatReporter.getInstance().flush();
    } else {
      reportResult(
          "wnscloud.internal.heartbeat",
          Integer.valueOf(errCode),
          new StringBuilder().append("protocol = ").append(this.protocolName).toString());
    }
    if (this.callback != null) {
      this.callback.notifyFailure(getSessionId(), errCode, errMsg);
    }
  }

  @Override
  void onSuccess(QmfDownstream downStream) {
    if (downStream == null) {
      return;
    }
    WnsLogger.info(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "HeartBeatReqeust success");
    // Business data is forwarded to BusinessPushManager only when a callback is set, even though
    // the push goes to the manager and not to the callback.
    if (downStream.BusiBuff != null && downStream.BusiBuff.length > 0 && this.callback != null) {
      BusinessPushManager.getInstance().onPush(downStream);
    }
    com.qq.jce.wup.UniAttribute extras;
    mobile_get_config_rsp getConfRsp;
    if (downStream.Extra != null && downStream.Extra.length > 0) {
      extras = new com.qq.jce.wup.UniAttribute();
      extras.decode(downStream.Extra);
      int zipFlag = 0;
      // The config reply comes in three forms. With a nonzero conf_info_rsp_len, the conf_info_rsp
      // bytes are unzipped and then decoded. With zero they are decoded as they are. Without the
      // length key, conf_info_rsp is read as an already typed object.
      if (extras.containsKey("conf_info_rsp_len")) {
        zipFlag = ((Integer) extras.get("conf_info_rsp_len", true, null)).intValue();
        byte[] getConfRspBody = (byte[]) extras.get("conf_info_rsp", true, null);
        if (zipFlag != 0) {
          Compression compression =
              CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
          // If no ZIP compressor is available the config reply becomes null and is skipped below.
          getConfRsp =
              compression == null
                  ? null
                  : WupUtils.decode(
                      mobile_get_config_rsp.class,
                      compression.decompress(getConfRspBody));
        } else {
          getConfRsp = WupUtils.decode(mobile_get_config_rsp.class, getConfRspBody);
        }
      } else {
        getConfRsp = (mobile_get_config_rsp) extras.get("conf_info_rsp", true, null);
      }
      if (getConfRsp != null && this.callback != null) {
        // Code 548 marks a config result, so the callback can tell it apart from the plain success
        // (code 0, null result) sent at the end.
        this.callback.notifyResult(getSessionId(), 548, getConfRsp, false);
      }
      int reconnect_flag = 0;
      if (extras.containsKey("reconnect")) {
        reconnect_flag = ((Integer) extras.get("reconnect", true, null)).intValue();
      }
      WnsLogger.warn(LOG_TAG, "get extra reconnect_flag = " + reconnect_flag);
      if (1 == reconnect_flag) {
        SessionHub hub = SessionHub.getInstance();
        long wid = getUin();
        // hub.lastReconnectTime is shared across requests. If it holds T, a flag arriving at
        // T+300000 ms is ignored, while one at T+600000 ms triggers a reconnect and moves the mark
        // to that moment.
        long now = System.currentTimeMillis();
        // Server-requested reconnects are honoured at most once every ten minutes
        if (now - hub.lastReconnectTime >= 600000L) {
          hub.lastReconnectTime = now;
          hub.triggerReconnect(wid);
        }
      }
    }
    reportResult(
        "wnscloud.internal.heartbeat",
        downStream,
        new StringBuilder().append("protocol = ").append(this.protocolName).toString());
    if (this.callback != null) {
      this.callback.notifyResult(getSessionId(), 0, null, false);
    }
  }

  @Override
  protected final void fillExtra(com.qq.jce.wup.UniAttribute extras) {
    int sceneFlags = ConfigManager.getInstance().getSceneFlag();
    String passBackMap = null;
    // Scenes 1 to 5 test bits 1, 2, 4, 8 and 16 of the scene flags. When Levels.FILTER.matches
    // reports the bit, passBackMap stays null. Otherwise, and for any other scene, it takes
    // ConfigManager's getEmptyString value. For example, scene 3 with bit 4 matched sends null.
    switch (this.scene) {
      case (byte) 1:
        if (Levels.FILTER.matches(sceneFlags, 1)) {
          break;
        }
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
      case (byte) 2:
        if (Levels.FILTER.matches(sceneFlags, 2)) {
          break;
        }
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
      case (byte) 3:
        if (Levels.FILTER.matches(sceneFlags, 4)) {
          break;
        }
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
      case (byte) 4:
        if (Levels.FILTER.matches(sceneFlags, 8)) {
          break;
        }
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
      case (byte) 5:
        if (Levels.FILTER.matches(sceneFlags, 16)) {
          break;
        }
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
      default:
        passBackMap = ConfigManager.getInstance().getEmptyString();
        break;
    }
    extras.put(
        "conf_info_req",
        new mobile_get_config_req(ProtocolHeader.getAppId(), this.scene, passBackMap));
  }

  @Override
  final byte[] getBusiData() {
    BusinessPushManager instance = BusinessPushManager.getInstance();
    WnsLogger.info(
        "BusinessPush",
        "getPushTime pushTime = " + instance.pushTime);
    // Zero in BusinessPushManager means the value is not loaded yet. It is then read from the
    // "wns_data" preferences, defaulting to 0, and cached in the shared instance.
    if (0 == instance.pushTime) {
      instance.pushTime =
          Global.getContext()
              .getSharedPreferences("wns_data", 0)
              .getLong("pushTime", 0);
    }
    // The cast keeps only the low 32 bits of the long push time.
    int pushTime = (int) instance.pushTime;
    WnsCmdHeartBeatReq heartBeatReq =
        new WnsCmdHeartBeatReq(
            pushTime,
            new SdkConnMgrInfo(this.ipPrinciple, this.apnType, this.isBackground),
            this.scene);
    byte[] data = WupUtils.encode(heartBeatReq);
    WnsLogger.info(
        LOG_TAG,
        String.format("[Session No:%d] ", (Object[]) new Object[] {Integer.valueOf(this.sessionNo)})
            + String.format(
                "[S:%d] ", (Object[]) new Object[] {Integer.valueOf(this.seqNo)})
            + "getBusiData UID = "
            + ByteUtils.bytesToString(this.uid)
            + ",mScene="
            + this.scene
            + ",busi data len="
            + data.length);
    return data;
  }

  @Override
  public final String toString() {
    return new StringBuilder()
            .append(" seqNO = ")
            .append(this.seqNo)
            .append(" command = ")
            .append(getCmdName())
            .toString()
        + " isShamHeartBeat = "
        + this.isShamHeartBeat;
  }
}

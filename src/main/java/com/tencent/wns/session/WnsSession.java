/*
 * Runs one client session over a single connection: it opens the link, performs a handshake,
 * frames incoming bytes into packets and routes requests and responses through a RequestManager,
 * reporting outcomes to SessionHub. Work moves through a message loop: openSession and
 * handleRequest post message ids 1 to 4 to the connection, and the connection calls back into
 * onMessage, onConnect, onRecv and onDisconnect. The field state is 0 when idle, 1 while
 * connecting and handshaking, and 2 once open, and most callbacks branch on it. openSession must
 * run before handleRequest, because postMessage fails while no connection exists. Received bytes
 * build up in mRecvBuffer, and mTlvListener hands parsed packets to the RequestManager or to
 * SessionHub.
 */
package com.tencent.wns.session;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCmdHandShakeRsp;

import com.tencent.base.Global;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiUtil;
import com.tencent.base.util.ByteUtils;
import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigServer;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.BaseRequest;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.RequestManager;
import com.tencent.wns.data.protocol.SessionCallback;
import com.tencent.wns.log.DiagnosticInfo;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.network.Connection;
import com.tencent.wns.network.ConnectionCallback;
import com.tencent.wns.network.IpAddressHelper;
import com.tencent.wns.network.NativeConnection;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.BufferUtil;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.PacketParser;
import com.tencent.wns.util.compress.Compression;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypto.TicketCipher;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.regex.PatternSyntaxException;

/**
 * Acts both as the connection's callback and as the Session the hub drives, so its methods run on
 * the connection's message thread as well as on callers' threads.
 */
public final class WnsSession implements ConnectionCallback, Session
{
  private static final String LOG_TAG = "WNS#Session";
  /**
   * Message ids that postMessage sends and onMessage handles; onMessage switches on the same
   * values written as literals 1 to 4.
   */
  private static final int MSG_CONNECT = 1;
  private static final int MSG_DISCONNECT = 4;
  private static final int MSG_SEND = 2;
  private static final int MSG_TIMEOUT_CHECK = 3;
  /**
   * Values of state; onError, isIdle and isIdleState branch on them, and only isOpenSuccess treats
   * 2 as open.
   */
  private static final int STATE_CONNECTING = 1;
  private static final int STATE_IDLE = 0;
  private static final int STATE_OPENED = 2;
  /**
   * Set from the handshake response when cross_opr equals 1.
   */
  boolean crossOperator = false;
  Connection connection = null;
  /**
   * Time between the start of connect handling and the start of the connect call, which covers the
   * domain resolution step in onMessage.
   */
  long connectTimeCost = 0L;
  /**
   * Taken just before connection.connect and used by getOpenCost and reportConnectResult as the
   * start of the attempt.
   */
  private long connectStartTime = 0L;
  private int state = 0;
  /**
   * Receive accumulator with a starting capacity of 65536 bytes; onRecv grows it when a chunk does
   * not fit.
   */
  private PacketBuffer mRecvBuffer = null;
  RequestManager mRequestManager = null;
  ServerProfile mServerProfile = null;
  ServerProfile mRedirectProfile = null;
  /**
   * Chosen by openSession, but turned off for server types 7 and 8 whatever the caller passed.
   */
  private boolean mUseEncryption = true;
  long uin = 0L;
  /**
   * Count of read timeouts since the last data arrived; both receive callbacks reset it to 0, and
   * checkReadTimeout compares it to TimeoutRetryThreshold.
   */
  int mReadTimeoutCount = 0;
  boolean opened;
  /**
   * Taken from WifiAuthDetector.nextSequence in the constructor and stamped on every request that
   * handleRequest accepts.
   */
  int sessionNo = 0;
  /**
   * lastRequestTime is set by handleRequest and lastRecvTime by onRecv; getLastActiveTime returns
   * the later of the two.
   */
  long lastRequestTime;
  long lastRecvTime;
  /**
   * Set when opening succeeds or fails, so getOpenCost measures from connectStartTime to that
   * outcome.
   */
  private long openTime = 0L;
  /**
   * Resolved address used for the current connect; the handshake listener compares a redirect
   * target against it.
   */
  public String serverIp;
  /**
   * Receives the results of the framing loop in onRecv; a false return from onTlvRecv makes onRecv
   * raise a socket error with code 517.
   */
  private TlvListener mTlvListener = new TlvListener() {
    @Override
    public final boolean onRecvProgress(int seq) {
      return WnsSession.this.onTimeOut(seq, 530);
    }

    @Override
    public final boolean onTlvRecv(boolean isCompressed, boolean isLast, int uncompressLen, byte[] data) {
      WnsSession session = WnsSession.this;
      session.mReadTimeoutCount = 0;
      RequestManager manager = session.mRequestManager;
      BaseRequest request = manager.requests.get(manager.codec.seqNum);
      if (request == null) {
        WnsLogger.error("RequestManager", "onTlvRecv request == null");
        return false;
      }
      if (isLast) {
        manager.requests.remove(Integer.valueOf(manager.codec.seqNum));
        request.finishTime = System.currentTimeMillis();
      }
      if (request.needResponse) {
        // 9 bytes of TLV header come with every packet
        request.addReceivedSize(data.length + 9);
        PacketParser context = manager.codec;
        // The cipher comes from the codec's current crypto type and timestamp, so a body can only
        // be decrypted after the packet that set them was parsed.
        TicketCipher cryptor = context.createCryptor(context.cryptoType, context.timestamp);
        if (cryptor == null) {
          WnsLogger.error("RequestManager", "onTlvRecv createCryptor fail");
          return false;
        }
        // Decryption runs for every body that needs a response, compressed or not; compression is
        // applied inside the encrypted data.
        byte[] decrypted = cryptor.decrypt(data);
        if (decrypted == null) {
          manager.requests.remove(Integer.valueOf(manager.codec.seqNum));
          request.setResultCode(554);
          request.onError(554, "onTlvRecv decrypt fail!");
          return false;
        }
        SessionData response;
        if ((decrypted != null) && (isCompressed)) {
          Compression compression = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
          if (compression == null) {
            WnsLogger.error("RequestManager", "onTlvRecv createCompression fail");
            return false;
          }
          byte[] uncompressed = compression.decompress(decrypted);
          if (uncompressed == null) {
            manager.requests.remove(Integer.valueOf(manager.codec.seqNum));
            request.setResultCode(555);
            request.onError(555, "onTlvRecv decompress fail uncompressBuf = null!");
            return false;
          }
          // The header's declared length must match the unzipped size exactly; for example, a
          // header saying 4096 with 4000 bytes unzipped fails the request with 556.
          if (uncompressLen != uncompressed.length) {
            manager.requests.remove(Integer.valueOf(manager.codec.seqNum));
            request.setResultCode(556);
            request.onError(556, "onTlvRecv decompress fail uncompressLen[" + uncompressLen + "]  != uncompressBuf.length[" + uncompressed.length + "]");
            return false;
          }
          response = new SessionData(request, isLast, uncompressed);
        } else {
          response = new SessionData(request, isLast, decrypted);
        }
        // Requests that need no response skip decoding entirely, yet the method still returns true
        // so the stream keeps being parsed.
        request.markTlvReceived();
        SessionHub.getInstance().deliverPullResult(response, 1);
      }
      return true;
    }

    @Override
    public final boolean onPacketRecv(byte[] packet) {
      WnsSession session = WnsSession.this;
      session.mReadTimeoutCount = 0;
      return session.mRequestManager.onRecv(packet);
    }
  };
  /**
   * Hooks through which the RequestManager queries the session and triggers resends or reconnects.
   */
  private SessionCallback mRequestCallback = new SessionCallback() {
    @Override
    public final int getSessionNo() {
      return WnsSession.this.sessionNo;
    }

    @Override
    public final boolean isSeqPending(int seq) {
      if (WnsSession.this.connection != null) {
        return WnsSession.this.connection.isSendDone(seq);
      }
      return false;
    }

    @Override
    public final boolean onSessionInvalid(BaseRequest request) {
      return WnsSession.this.handleRequest(request);
    }

    @Override
    public final void onReconnect(int errorCode) {
      WnsSession.this.onError(errorCode);
    }
  };

  /**
   * Maps the three providers checked here to 1, 2 and 3; null or any other provider gives 0, so
   * two unknown providers compare as equal in reportOperatorInfo.
   */
  static int providerCode(ServiceProvider provider) {
    if (provider == null) {
      return 0;
    }
    if (provider == ServiceProvider.CHINA_MOBILE) {
      return 1;
    }
    if (provider == ServiceProvider.CHINA_UNICOM) {
      return 2;
    }
    if (provider == ServiceProvider.CHINA_TELECOM) {
      return 3;
    }
    return 0;
  }

  /**
   * Creates no connection; openSession builds one for the profile's protocol. State starts at 0,
   * so isIdle and isIdleState report true.
   */
  public WnsSession() {
    this.connection = null;
    this.mServerProfile = null;
    this.mReadTimeoutCount = 0;
    this.sessionNo = WifiAuthDetector.nextSequence();
    this.mRequestManager = new RequestManager(this.mRequestCallback);
    this.mRecvBuffer = new PacketBuffer(this.mTlvListener, 65536);
    this.state = 0;
  }

  /**
   * Runs on the connection's message thread for each id posted by postMessage: 1 connects, 2 sends
   * a pending request, 3 checks read timeouts, 4 disconnects.
   */
  @Override  public final void onMessage(int msgId, Object obj) {
    WnsLogger.debug("WNS#Session", "[OnMsgProc] uMsg=%d", Integer.valueOf(msgId));
    switch (msgId)
    {
    case 1:
      // A missing profile fails the open with code 1 and skips the connect.
      if (this.mServerProfile == null) {
        WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnMsgProc mServerProfile == null!!!");

        onOpenSessionFailed(1);
        return;
      }
      long timeStamp = System.currentTimeMillis();

      String ip = "";
      // Only the configured default and backup domains are resolved; any other profile address is
      // used as given. A failed resolution fails the open with code 1.
      if ((ConfigHelper.getDefaultDomain().equals(this.mServerProfile.mServerIP)) || (ConfigHelper.getBackupDomain().equals(this.mServerProfile.mServerIP))) {
        ip = IpAddressHelper.getInstance().resolve(this.mServerProfile.mServerIP);
        DiagnosticInfo.getInstance().appendRequestLog("[会话][开始][" + this.mServerProfile.getDescription() + "] [域名解析:" + ip + "]");
        if (ip == null) {
          onOpenSessionFailed(1);
          return;
        }
      } else {
        ip = this.mServerProfile.mServerIP;
        DiagnosticInfo.getInstance().appendRequestLog("[会话][开始][" + this.mServerProfile.getDescription() + "]");
      }

      WnsLogger.info("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "connect " + this.mServerProfile + ", ip = " + ip);

      this.connectStartTime = System.currentTimeMillis();

      // timeStamp was taken before resolution, so this difference is the resolution time, for
      // example 40 ms when resolution took that long.
      this.connectTimeCost = (this.connectStartTime - timeStamp);

      // The setting defaults to 0 when absent, and that value is passed to connect unchanged.
      int timeout = (int)ConfigManager.getInstance().settingsHandler.getLong("ConnectTimeout", 0L);

      // Without a connection nothing happens, and state stays at connecting.
      if (this.connection != null) {
        this.serverIp = ip;
        this.connection.connect(ip, this.mServerProfile.mServerPort, this.mServerProfile.mProxyIP, this.mServerProfile.mPorxyPort, timeout, 0);
      }
      break;
    case 2:
      // removePending returning null means the request is no longer pending, so it is dropped
      // without an error callback.
      if (obj == null) {
        return;
      }
      BaseRequest request = (BaseRequest)obj;

      if (this.mRequestManager.removePending(request) == null) {
        return;
      }
      // Protocol 2 builds requests without a session id.
      if ((this.mServerProfile != null) && (this.mServerProfile.mProtocol == 2)) {
        this.mRequestManager.setSessionIdEnabled(false);
      }
      byte[] data = this.mRequestManager.buildRequestBuffer(request);
      // An unbuildable buffer fails the request with 526, except for a handshake command: there a
      // fresh handshake request is built with sessionIdHash cleared, and its bytes are sent under
      // the original request's sequence number.
      if (data == null) {
        if ("wnscloud.handshake".equals(request.getCmdName())) {
          int handShakeTimeout = (int)ConfigManager.getInstance().settingsHandler.getLong("HandshakeTimeout", 0L);

          byte operator = Operator.Unknown.operatorCode();
          if (NetworkUtils.isMobile()) {
            operator = Operator.getProviderCode(NetworkUtils.getCurrState().getProvider().getName());
          }
          else if (NetworkUtils.isWifi()) {
            operator = Operator.WIFI.operatorCode();
          }
          HandShakeRequest handShakeRequest = new HandShakeRequest(this.uin, this.mUseEncryption, new HandShakeListener(), (byte)this.mServerProfile.mServerType, operator, (byte)0);

          handShakeRequest.setTimeout(handShakeTimeout);

          this.mRequestManager.sessionIdHash = 0L;
          data = this.mRequestManager.buildRequestBuffer(handShakeRequest);

          if (data == null) {
            request.onError(526, "wns package error");
            return;
          }
        } else {
          request.onError(526, "wns package error");
          return;
        }
      }
      // Connection details and the send time are recorded on the request before it is handed to
      // the connection.
      request.serverIp = this.connection.getServerIP();
      request.serverPort = this.connection.getServerPort();
      request.sendTime = System.currentTimeMillis();
      request.connectionType = this.connection.getConnectionType();

      this.connection.SendData(data, request.seqNo, request.sendType, request.sendParam);

      break;
    case 3:
      // checkReadTimeouts returns how many requests timed out; that number is added to the count
      // before the threshold check.
      this.mReadTimeoutCount += this.mRequestManager.checkReadTimeouts();

      checkReadTimeout();
      break;
    case 4:
      if (this.connection != null)
        this.connection.disconnect();
      break;
    default:
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnMsgProc unknow uMsgID = " + msgId);
    }
  }

  /**
   * Separate from state; only isOpened reads this flag.
   */
  public final void setOpened(boolean opened)
  {
    this.opened = opened;
  }

  @Override
  public final boolean nameThread() {
    String str = "WnsSession";

    if ((this.mServerProfile != null) && (this.mServerProfile.mProtocol == 1)) {
      str = "TcpSession_" + this.sessionNo;
      Thread.currentThread().setName(str);
    }
    else if ((this.mServerProfile != null) && (this.mServerProfile.mProtocol == 2)) {
      str = "HttpSession_" + this.sessionNo;
      Thread.currentThread().setName(str);
    }

    return true;
  }

  @Override
  public final boolean onError(int errorCode) {
    WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "onError socketStatus " + errorCode);
    switch (this.state)
    {
    case 1:
      this.mRequestManager.removeHandshakeRequest();

      onOpenSessionFailed(errorCode == 526 ? 3 : 2);
      break;
    case 2:
      this.state = 0;
      this.mRequestManager.cancelAllRequests();

      SessionHub.getInstance();

      SessionHub.onSessionError(this, errorCode);
      break;
    default:
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "onError wrong state = " + this.state);
    }

    return true;
  }

  @Override
  public final boolean onTimeOut(int seqNo, int reason) {
    WnsLogger.debug("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnTimeOut seqNo = " + seqNo + ",reason = " + reason);

    if (reason == 514) {
      this.state = 0;
      stopConnection();

      SessionHub.getInstance();

      SessionHub.onSessionError(this, 514);
    }
    else if ((reason == 527) || (reason == 515)) {
      // The request is removed before being failed, so later data for that sequence finds no
      // request.
      BaseRequest request = this.mRequestManager.requests.remove(Integer.valueOf(seqNo));
      if (request != null) {
        request.onError(515, "read time out");
      }
      // Each such timeout adds one to the count; checkReadTimeout may force a reconnect once the
      // count reaches the threshold.
      this.mReadTimeoutCount += 1;

      checkReadTimeout();
    }
    else if (reason == 530) {
      BaseRequest request = this.mRequestManager.requests.get(seqNo);
      if ((request != null) && (!request.timeoutExtended)) {
        // Example: with RequestTimeout 60000 the half is 30000; a request with a 40000 ms timeout
        // created 25000 ms ago has 15000 left, so it is extended by 15000. timeoutExtended stops a
        // second extension.
        int remaining = request.getTimeout() - (int)(System.currentTimeMillis() - request.createTime);
        long requestTimeout = ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 0L);

        long halfTimeout = requestTimeout / 2L;
        long remainingTime = remaining;
        // give a request still being received at least half of the request timeout
        if (remainingTime < halfTimeout) {
          request.extendTimeout(halfTimeout - remainingTime);
          request.timeoutExtended = true;
        }
      }
    }

    return true;
  }

  @Override
  public final boolean onConnect(boolean isSuccess, int errorCode) {
    WnsLogger.verbose("WNS#Session", "[OnConnect] isSuccess=%b,errorCode=%d", new Object[] { Boolean.valueOf(isSuccess), Integer.valueOf(errorCode) });
    if (isSuccess) {
      reportConnectResult(errorCode);

      WnsLogger.debug("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "sendHandShake");

      int timeout = (int)ConfigManager.getInstance().settingsHandler.getLong("HandshakeTimeout", 0L);
      byte operator = Operator.Unknown.operatorCode();
      // Mobile networks send the provider's code, Wi-Fi sends the WIFI code, and anything else
      // keeps Unknown.
      if (NetworkUtils.isMobile()) {
        operator = Operator.getProviderCode(NetworkUtils.getCurrState().getProvider().getName());
      }
      else if (NetworkUtils.isWifi()) {
        operator = Operator.WIFI.operatorCode();
      }
      HandShakeRequest handShakeRequest = new HandShakeRequest(this.uin, this.mUseEncryption, new HandShakeListener(), (byte)this.mServerProfile.mServerType, operator, (byte)0);

      handShakeRequest.setTimeout(timeout);
      handShakeRequest.requestFlag = 1;

      if (this.mRequestManager != null) {
        this.mRequestManager.sessionIdHash = 0L;
      }

      DiagnosticInfo.getInstance().appendRequestLog("[会话][握手][" + this.mServerProfile.getDescription() + "]");

      handleRequest(handShakeRequest);
    } else {
      reportConnectResult(errorCode);

      onOpenSessionFailed(1);
    }

    return true;
  }

  @Override
  public final boolean onRecv(byte[] data) {
    if (this.mRecvBuffer != null) {
      int wakeLockSeq = -1;
      this.lastRecvTime = System.currentTimeMillis();

      try {
        if (!WnsGlobal.isForeground())
        {
          // Outside the foreground a wake lock covers parsing, lasting WakeLockOnRecvLife (default
          // 1000 ms); wakeLockSeq stays -1 when none was taken.
          wakeLockSeq = WakeLockManager.getInstance().acquire(Global.getContext(), ConfigManager.getInstance().settingsHandler.getLong("WakeLockOnRecvLife", 1000L));
        }

        PacketBuffer recvBuffer = this.mRecvBuffer;
        if (recvBuffer.buffer != null) {
          int length = data.length;
          // The buffer grows to exactly position plus chunk length; for example, 65530 buffered
          // plus 100 new bytes gives a 65630-byte array.
          if (recvBuffer.buffer.length - recvBuffer.position < length) {
            try {
              byte[] newBuffer = new byte[recvBuffer.position + length];
              System.arraycopy(recvBuffer.buffer, 0, newBuffer, 0, recvBuffer.position);
              System.arraycopy(data, 0, newBuffer, recvBuffer.position, length);
              recvBuffer.buffer = newBuffer;
              recvBuffer.position += length;
            } catch (OutOfMemoryError e) {
              WnsLogger.info(PacketBuffer.TAG, "append new byte fail", e);
            }
          } else {
            System.arraycopy(data, 0, recvBuffer.buffer, recvBuffer.position, length);
            recvBuffer.position += length;
          }

          // parse packets until no complete one is left in the buffer
          while (true) {
            boolean parsed = false;
            // Older TLV format: 4-byte total length, then a flag byte; when flag bit 1 is set a
            // 4-byte uncompressed length follows, making the header 9 bytes. For example,
            // packetLen 105 with compression gives a 96-byte body.
            if (recvBuffer.state == 1) {
              int maxPacketSize = (int)ConfigManager.getInstance().settingsHandler.getLong("MaxPacketSize", 0L);
              if (recvBuffer.position >= 5) {
                int packetLen = ByteUtils.bytesToInt(recvBuffer.buffer);
                // Lengths below the header size or above MaxPacketSize are rejected, since the
                // buffer could never hold a valid packet with them.
                if ((packetLen < 5) || (packetLen > maxPacketSize)) {
                  throw new WnsSocketExecption("parseTlvPacket() [wrong packetlen = " + packetLen + "]", 517);
                }
                if (packetLen <= recvBuffer.position) {
                  byte flag = recvBuffer.buffer[4];
                  boolean isLast = false;
                  // Flag bit 0 marks the last TLV, so the next bytes are parsed as a normal packet
                  // again.
                  if ((flag & 1) == 1) {
                    recvBuffer.state = 0;
                    isLast = true;
                  }
                  boolean isCompressed = (flag & 2) == 2;
                  int headerLen = 5;
                  int unCompressLen = 0;
                  if (isCompressed) {
                    headerLen = 9;
                    unCompressLen = ByteUtils.bytesToIntAt(recvBuffer.buffer, 5);
                  }
                  if (unCompressLen > maxPacketSize) {
                    throw new WnsSocketExecption("parseTlvPacket() wrong unCompressLen = " + unCompressLen, 517);
                  }
                  int compressLen = packetLen - headerLen;
                  WnsLogger.info(PacketBuffer.TAG, "parseTlvPacket [packetLen = " + packetLen + ",compressLen = " + compressLen + ", unCompressLen = " + unCompressLen + ",isCompressed = " + isCompressed + ",isLast = " + isLast + "]");
                  byte[] body = new byte[compressLen];
                  System.arraycopy(recvBuffer.buffer, headerLen, body, 0, compressLen);
                  if ((recvBuffer.listener == null) || (!recvBuffer.listener.onTlvRecv(isCompressed, isLast, unCompressLen, body))) {
                    WnsLogger.info(PacketBuffer.TAG, "tlv packet decode error: " + ByteUtils.bytesToSpacedHex(recvBuffer.buffer, packetLen));
                    throw new WnsSocketExecption("tlv packet decode error", 517);
                  }
                  recvBuffer.consume(packetLen);
                  parsed = true;
                }
              }
            } else if (recvBuffer.state == 2) {
              int maxPacketSize = (int)ConfigManager.getInstance().settingsHandler.getLong("MaxPacketSize", 0L);
              if (recvBuffer.position >= 6) {
                int packetLen = ByteUtils.bytesToIntAt(recvBuffer.buffer, 1);
                if ((packetLen < 7) || (packetLen > maxPacketSize)) {
                  throw new WnsSocketExecption("parseNewTlvPacket() [wrong packetlen = " + packetLen + "]", 517);
                }
                if (packetLen <= recvBuffer.position) {
                  byte flag = recvBuffer.buffer[5];
                  boolean isLast = false;
                  if ((flag & 1) == 1) {
                    recvBuffer.state = 0;
                    isLast = true;
                  }
                  boolean isCompressed = (flag & 2) == 2;
                  int headerLen = 10;
                  int unCompressLen = 0;
                  if (isCompressed) {
                    unCompressLen = ByteUtils.bytesToIntAt(recvBuffer.buffer, 6);
                  } else {
                    headerLen = 6;
                  }
                  if (unCompressLen > maxPacketSize) {
                    throw new WnsSocketExecption("parseNewTlvPacket() wrong unCompressLen = " + unCompressLen, 517);
                  }
                  // the packet ends with one trailing byte
                  int compressLen = packetLen - headerLen - 1;
                  WnsLogger.info(PacketBuffer.TAG, "parseNewTlvPacket [packetLen = " + packetLen + ",compressLen = " + compressLen + ", unCompressLen = " + unCompressLen + ",isCompressed = " + isCompressed + ",isLast = " + isLast + "]");
                  byte[] body = new byte[compressLen];
                  System.arraycopy(recvBuffer.buffer, headerLen, body, 0, compressLen);
                  if ((recvBuffer.listener == null) || (!recvBuffer.listener.onTlvRecv(isCompressed, isLast, unCompressLen, body))) {
                    WnsLogger.info(PacketBuffer.TAG, "tlv new packet decode error: " + ByteUtils.bytesToSpacedHex(recvBuffer.buffer, packetLen));
                    throw new WnsSocketExecption("tlv new packet decode error", 517);
                  }
                  recvBuffer.consume(packetLen);
                  parsed = true;
                }
              }
            } else {
              int maxPacketSize = (int)ConfigManager.getInstance().settingsHandler.getLong("MaxPacketSize", 0L);
              long packetLen;
              readLength: {
                if (recvBuffer.position >= 8) {
                  boolean hasWnsHead = BufferUtil.hasWnsHeader(recvBuffer.buffer);
                  // skip an HTTP header in front of the packet
                  if ((!hasWnsHead) && (BufferUtil.isHttpResponse(recvBuffer.buffer))) {
                    int headerEnd = BufferUtil.findHeaderEnd(recvBuffer.buffer);
                    // Without the end of the HTTP header the loop waits for more data, but more
                    // than 2048 buffered bytes without it is treated as a broken stream.
                    if (headerEnd <= 0) {
                      if (recvBuffer.position > 2048) {
                        WnsLogger.info(PacketBuffer.TAG, "HTTP CONTENT : " + ByteUtils.bytesToStringN(recvBuffer.buffer, 2048));
                        throw new WnsSocketExecption("wrong packet，cannot find http header end", 517);
                      }
                      packetLen = -1L;
                      break readLength;
                    }
                    recvBuffer.consume(headerEnd);
                    // After the HTTP header is dropped, fewer than 8 remaining bytes means waiting
                    // for the rest.
                    if (recvBuffer.position < 8) {
                      packetLen = -1L;
                      break readLength;
                    }
                    hasWnsHead = BufferUtil.hasWnsHeader(recvBuffer.buffer);
                  }
                  if (!hasWnsHead) {
                    WnsLogger.info(PacketBuffer.TAG, "no wns head: " + ByteUtils.bytesToSpacedHex(recvBuffer.buffer, 2048));
                    throw new WnsSocketExecption("wrong packet，no wns head", 517);
                  }
                  packetLen = ByteUtils.bytesToLongPartial(recvBuffer.buffer, 4);
                } else {
                  if (recvBuffer.position != 0) {
                    WnsLogger.info(PacketBuffer.TAG, "getPacketLen [position = " + recvBuffer.position + "] < TCP_PACKAGE_HEADER_LENGTH(8)");
                  }
                  packetLen = -1L;
                }
              }
              if (packetLen != -1L) {
                if ((packetLen < 8L) || (packetLen > maxPacketSize)) {
                  throw new WnsSocketExecption("[wrong packetlen = " + packetLen + "]", 517);
                }
                if (packetLen <= recvBuffer.position) {
                  // TLV packets follow when the header flag is set
                  if ((ByteUtils.bytesToIntAt(recvBuffer.buffer, 10) & 0x80000) == 524288) {
                    recvBuffer.state = 2;
                  } else {
                    recvBuffer.state = 0;
                  }
                  WnsLogger.info(PacketBuffer.TAG, "parseNormalPacket [packetLen = " + packetLen + "]");
                  int len = (int)packetLen;
                  byte[] packet = new byte[len];
                  System.arraycopy(recvBuffer.buffer, 0, packet, 0, len);
                  if (recvBuffer.listener != null) {
                    recvBuffer.listener.onPacketRecv(packet);
                  }
                  recvBuffer.consume(len);
                  parsed = true;
                } else if ((recvBuffer.position >= 26) && (recvBuffer.buffer[8] >= 4)) {
                  // report progress of a packet still being received
                  short extraLen = ByteUtils.bytesToShort(recvBuffer.buffer, 26);
                  int seqOffset = extraLen + 28 + 4;
                  if (recvBuffer.position >= seqOffset + 4) {
                    WnsLogger.info(PacketBuffer.TAG, "[package size = " + packetLen + " position = " + recvBuffer.position + "]");
                    int seq = ByteUtils.bytesToIntAt(recvBuffer.buffer, seqOffset);
                    if (recvBuffer.listener != null) {
                      // This can fire on each chunk of a large packet; onTimeOut extends the
                      // request only once.
                      recvBuffer.listener.onRecvProgress(seq);
                    }
                  }
                }
              }
            }
            // The loop ends on the first pass that parses nothing, leaving partial bytes for the
            // next onRecv call.
            if (!parsed) {
              return true;
            }
          }
        }
      }
      catch (WnsSocketExecption e)
      {
        WnsLogger.info("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnRecv", e);

        stopConnection();

        onError(e.errCode);

        return false;
      }
      catch (Exception e)
      {
        WnsLogger.info("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnRecv", e);

        return false;
      }
      finally {
        WakeLockManager.getInstance().releaseSeq(wakeLockSeq);
      }
      return true;
    }
    return true;
  }

  @Override
  public final boolean onDisconnect() {
    WnsLogger.info("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "OnDisconnect");

    this.mRecvBuffer.position = 0;
    this.mRecvBuffer.state = 0;

    if (this.mRequestManager != null) {
      this.mRequestManager.removeHandshakeRequest();
      this.mRequestManager.cancelAllRequests();
    }
    return true;
  }

  @Override
  public final boolean touchRequest(int seq)
  {
    RequestManager manager = this.mRequestManager;
    if (manager.requests.containsKey(seq)) {
      BaseRequest request = manager.requests.get(seq);
      if (request != null) {
        request.refreshTime = System.currentTimeMillis();
      }
      return true;
    }
    return false;
  }

  public final String getServerIP() {
    return this.serverIp;
  }

  @Override
  public final boolean onRequestAck(int seq)
  {
    RequestManager manager = this.mRequestManager;
    boolean found = false;
    if (manager.requests.containsKey(seq)) {
      BaseRequest request = manager.requests.get(seq);
      if (request != null) {
        request.sentTime = System.currentTimeMillis();
        request.sent = true;
      }
      found = true;
    }

    if (isIdle()) {
      SessionHub hub = SessionHub.getInstance();
      if ((SessionHub.handler != null) && (hub.runtimeState != WnsGlobal.RuntimeState.Foreground)
          && (ConfigManager.getInstance().settingsHandler.getLong("EnableWakeLockDelay", 0L) == 0L)) {
        SessionHub.handler.sendEmptyMessage(10);
      }
    }
    return found;
  }

  /**
   * Fails every request with 515 but keeps the connection, so the session can still carry new
   * requests.
   */
  public final void forceTimeout() {
    if (this.mRequestManager != null) {
      this.mRequestManager.removeHandshakeRequest();
      this.mRequestManager.failAllRequests(515, "forceAllTImeout");
    }
  }

  /**
   * Like close, but with the caller's error code; the connection is stopped and cleared, so any
   * later postMessage returns false until openSession runs again.
   */
  public final void closeWithReason(int errorCode) {
    if (this.mRequestManager != null) {
      this.mRequestManager.removeHandshakeRequest();
      this.mRequestManager.failAllRequests(errorCode, "close session");
    }

    if (this.connection != null) {
      this.connection.stop();
      this.connection = null;
    }
  }

  public final void close() {
    if (this.mRequestManager != null) {
      this.mRequestManager.removeHandshakeRequest();
      this.mRequestManager.failAllRequests(515, "close session");
    }

    if (this.connection != null) {
      this.connection.stop();
      this.connection = null;
    }
  }

  /**
   * Moves to state 2 and records the open time before telling the hub; a needRedirect of 1 means
   * mRedirectProfile has been set.
   */
  public final void onOpenSessionSuccess(int needRedirect) {
    WnsLogger.debug("WNS#Session", "[onOpenSessionSuccess] needRedict=%d", new Object[] { Integer.valueOf(needRedirect) });

    this.openTime = System.currentTimeMillis();
    this.state = 2;
    DiagnosticInfo.getInstance().appendRequestLog("[会话][成功][" + this.mServerProfile.getDescription() + "] 重定向:" + needRedirect + " 耗时:" + getOpenCost() + "ms");
    SessionHub.getInstance();

    SessionHub.onSessionOpened(this, needRedirect);
  }

  /**
   * The disconnect runs on the connection's thread through message 4, not on the caller's thread.
   */
  public final void stopConnection() {
    postMessage(4, null, 0);
  }

  /**
   * Returns to idle and records the open time, so getOpenCost also covers failed attempts.
   */
  public final void onOpenSessionFailed(int errorCode) {
    this.openTime = System.currentTimeMillis();
    this.state = 0;
    DiagnosticInfo.getInstance().appendRequestLog("[会话][失败][" + this.mServerProfile.getDescription() + "] 信息:" + WifiAuthDetector.getErrorName(errorCode) + ", 耗时:" + getOpenCost() + "ms");
    SessionHub.getInstance();

    SessionHub.onSessionOpenFailed(this, errorCode);
  }

  public final ServerProfile getServerProfile() {
    return this.mServerProfile;
  }

  public final ServerProfile getRedirectProfile() {
    return this.mRedirectProfile;
  }

  /**
   * Returns true at once when no requests remain; otherwise it posts a timeout check and returns
   * whether the post succeeded.
   */
  public final boolean checkRequestsDrained() {
    if (this.mRequestManager.requests.isEmpty()) {
      return true;
    }
    return postMessage(3, null, 0);
  }

  public final boolean isRequestsEmpty() {
    return this.mRequestManager.requests.isEmpty();
  }

  public final int getRequestCount() {
    return this.mRequestManager.requests.size();
  }

  /**
   * Connecting counts as busy. An open session is idle when every tracked request has its sent
   * flag set, which includes an empty map. Any other state is idle. onRequestAck uses this.
   */
  private boolean isIdle() {
    switch (this.state)
    {
    case 1:
      break;
    case 2:
      {
        RequestManager manager = this.mRequestManager;
        Iterator<Integer> iterator = ((AbstractMap<Integer, BaseRequest>)manager.requests).keySet().iterator();
        boolean allAcked = true;
        while (iterator.hasNext()) {
          BaseRequest request = manager.requests.get(iterator.next());
          if ((request != null) && (!request.sent)) {
            allAcked = false;
            break;
          }
        }
        if (allAcked) {
          return true;
        }
        break;
      }
    default:
      return true;
    }

    return false;
  }

  /**
   * Stricter than isIdle: an open session counts as idle only with no tracked requests at all.
   */
  public final boolean isIdleState()
  {
    switch (this.state)
    {
    case 1:
      break;
    case 2:
      if (this.mRequestManager.requests.size() == 0) {
        return true;
      }
      break;
    default:
      return true;
    }

    return false;
  }

  public final boolean isOpenSuccess()
  {
    return this.state == 2;
  }

  public final boolean isCrossOperator() {
    return this.crossOperator;
  }

  /**
   * Both times start at 0, so this is 0 before any connect; after a failure it measures up to the
   * failure.
   */
  public final long getOpenCost() {
    return this.openTime - this.connectStartTime;
  }

  public final long getConnectTimeCost() {
    return this.connectTimeCost;
  }

  public final int getSessionNo() {
    return this.sessionNo;
  }

  public final boolean isOpened() {
    return this.opened;
  }

  public final long getLastRequestTime()
  {
    return this.lastRequestTime;
  }

  public final long getLastRecvTime() {
    return this.lastRecvTime;
  }

  public final long getLastActiveTime() {
    if (this.lastRequestTime > this.lastRecvTime) {
      return this.lastRequestTime;
    }
    return this.lastRecvTime;
  }

  /**
   * Rejects a null profile or protocol 0. An existing connection is kept when the protocol is
   * unchanged and replaced when it differs. On first use a connection is created, and a failed
   * start reports 562 to the hub. It then sets state 1 and posts the connect message, returning
   * true even if that post fails.
   */
  public final boolean openSession(long uin, ServerProfile serverProfile, boolean useEncryption)
  {
    WnsLogger.verbose("WNS#Session", "[openSession] ServerProfile=%s", new Object[] { serverProfile != null ? serverProfile.toString() : "null" });

    if ((serverProfile == null) || (serverProfile.mProtocol == 0)) {
      return false;
    }

    this.uin = uin;
    this.mUseEncryption = useEncryption;
    this.mReadTimeoutCount = 0;

    if (this.mServerProfile != null)
    {
      // a new connection is only needed when the protocol changes
      if (this.mServerProfile.mProtocol != serverProfile.mProtocol) {
        if (this.connection != null) {
          this.connection.stop();
        }

        // Protocol 1 uses TcpConnection and protocol 2 uses NativeConnection.
        if (serverProfile.mProtocol == 1) {
          this.connection = new TcpConnection(this);
        } else if (serverProfile.mProtocol == 2) {
          this.connection = new NativeConnection(this);
        }

        this.mServerProfile = serverProfile;
        try {
          if (this.connection != null)
            this.connection.start();
        }
        catch (Throwable e) {
          WnsLogger.info("WNS#Session", "connection start failed", e);
        }
      }
    }
    else {
      if (serverProfile.mProtocol == 1) {
        this.connection = new TcpConnection(this);
      } else if (serverProfile.mProtocol == 2) {
        this.connection = new NativeConnection(this);
      }

      this.mServerProfile = serverProfile;
      boolean isSuccess = false;
      // With a protocol other than 1 or 2 no connection exists, so start throws, is caught, and
      // the failure path reports 562.
      try {
        isSuccess = this.connection.start();
      } catch (Throwable e) {
        WnsLogger.info("WNS#Session", "connection start failed", e);
      }

      if (!isSuccess) {
        SessionHub.getInstance();
        SessionHub.onSessionError(this, 562);
      }

    }

    this.mServerProfile = serverProfile;
    // Server types 7 and 8 always run without encryption, overriding useEncryption.
    if ((this.mServerProfile.mServerType == 7) || (this.mServerProfile.mServerType == 8)) {
      this.mUseEncryption = false;
    }

    this.state = STATE_CONNECTING;

    postMessage(MSG_CONNECT, null, 0);
    return true;
  }

  /**
   * Queues the request as pending, stamps it with this session's number and posts a send message;
   * if the post fails the request is failed with 520 at once. The connection is woken after the
   * post so its thread can handle the message.
   */
  public final boolean handleRequest(BaseRequest request)
  {
    if (request == null) {
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "handleRequest request == null");

      return false;
    }

    WnsLogger.debug("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(request.seqNo) }) + String.format("[C:%s] ", new Object[] { request.getCmdName() }) + "handleRequest, SvrIp = " + this.serverIp);

    this.lastRequestTime = System.currentTimeMillis();

    this.mRequestManager.addPending(request);

    request.setSessionNo(this.sessionNo);

    boolean needConnect = postMessage(2, request, 0);

    if (!needConnect) {
      request.onError(520, "wns not ready");
    }
    if (this.connection != null) {
      this.connection.wakeUp();
    }
    return needConnect;
  }

  /**
   * Returns false when no connection exists, when PostMessage throws NullPointerException, or when
   * the queue refuses the message. wParam appears only in the log, since 0 is always passed on.
   */
  private boolean postMessage(int messageId, Object obj, int wParam)
  {
    WnsLogger.debug("WNS#Session", "[postMessage] uMsg=%d,lParam=%s,wParam=%d", new Object[] { Integer.valueOf(messageId), obj, Integer.valueOf(wParam) });

    if (this.connection == null) {
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "postMessage " + messageId + " mConn == null!!!!");

      return false;
    }
    boolean postMessageSuccess = false;
    try {
      postMessageSuccess = this.connection.PostMessage(messageId, obj, 0, this);
    }
    catch (NullPointerException e) {
      return false;
    }

    if (!postMessageSuccess) {
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "mMessage must be full!!!!" + "uMsg = " + messageId);
    }

    return postMessageSuccess;
  }

  /**
   * Does nothing without a network. For protocol 2, only successful connects are reported. A
   * success code of 0 becomes a code per server type (1 to 6 give 541 to 546, 8 gives 572, others
   * 0). Failures take a code for the runtime state (564, 565 or 566), keeping the original code
   * for any other state.
   */
  private void reportConnectResult(int errorCode) {
    if (!NetworkUtils.isNetworkAvailable()) {
      return;
    }

    if ((this.mServerProfile == null) || (this.mServerProfile.mProtocol != 2) || (errorCode == 0))
    {
      int appErrorCode = errorCode;
      if ((appErrorCode == 0) && (this.mServerProfile != null))
      {
        int serverType = this.mServerProfile.mServerType;

        if (serverType == 1) {
          appErrorCode = 541;
        } else if (serverType == 2) {
          appErrorCode = 542;
        } else if (serverType == 3) {
          appErrorCode = 543;
        } else if (serverType == 4) {
          appErrorCode = 544;
        } else if (serverType == 5) {
          appErrorCode = 545;
        } else if (serverType == 6) {
          appErrorCode = 546;
        } else if (serverType == 8) {
          appErrorCode = 572;
        }
        else {
          appErrorCode = 0;
        }
      }
      else {
        WnsGlobal.RuntimeState state = WnsGlobal.getRuntimeState();
        if (state == WnsGlobal.RuntimeState.Foreground) {
          appErrorCode = 564;
        } else if (state == WnsGlobal.RuntimeState.Background) {
          appErrorCode = 565;
        } else if (state == WnsGlobal.RuntimeState.PowerSaving) {
          appErrorCode = 566;
        }
      }

      String signal = "";
      if (NetworkUtils.isMobile())
        signal = signal + "signalStrength = " + NetworkUtils.getSignalStrength();
      else {
        signal = signal + "signalStrength = " + WifiUtil.getSignalLevel();
      }

      String successInfo = "connect result:[" + this.mServerProfile + ", " + signal;

      // Measured from connectStartTime, so it includes the whole connect attempt up to this
      // callback.
      long durationTime = System.currentTimeMillis() - this.connectStartTime;

      String ip = "";
      int port = 0;
      if (this.connection != null) {
        ip = this.connection.getServerIP();
      }
      if (this.connection != null) {
        port = this.connection.getServerPort();
      }

      StatRecord record = StatReporter.getInstance().createRecord();
      record.put(10, "wnscloud.internal.connect");
      record.put(15, ip);
      record.put(16, Integer.valueOf(port));
      record.put(9, Long.valueOf(this.uin));
      record.put(12, Long.valueOf(durationTime));
      record.put(11, Integer.valueOf(appErrorCode));
      record.put(17, successInfo);

      StatReporter.getInstance().report(record);

      // The same record is sent a second time under a separate name, only when
      // WifiAuthDetector.claimFirstRun returns true.
      if (WifiAuthDetector.claimFirstRun()) {
        StatRecord firstConnRecord = StatReporter.getInstance().createRecord();
        firstConnRecord.put(10, "wnscloud.internal.connect.first");
        firstConnRecord.put(15, ip);
        firstConnRecord.put(16, Integer.valueOf(port));
        firstConnRecord.put(9, Long.valueOf(this.uin));
        firstConnRecord.put(12, Long.valueOf(durationTime));
        firstConnRecord.put(11, Integer.valueOf(appErrorCode));
        firstConnRecord.put(17, successInfo);
        StatReporter.getInstance().report(firstConnRecord);
      }

      WnsLogger.warn("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + successInfo + ",timecost = " + durationTime + "ms,errorCode = " + appErrorCode + "]");
    }
  }

  /**
   * Splits the handshake's client info on "/": the first part becomes the reporter's client IP and
   * the last part, read as an integer, becomes the server-seen operator. For example, "a/b/8"
   * gives operator 8. A non-numeric last part stops the method before the operator is set.
   */
  private void reportNetMatch(String clientInfo)
  {
    ConfigHelper serverConfig = ConfigManager.getInstance().busiHandler;
    if (serverConfig == null) {
      return;
    }

    String[] parts;
    try {
      parts = clientInfo.split("/");
    } catch (PatternSyntaxException e) {
      return;
    }

    if ((parts != null) && (parts.length > 0)) {
      StatReporter.getInstance().clientIp = parts[0];
      // the last part carries the operator seen by the server
      int operator;
      try {
        operator = Integer.parseInt(parts[parts.length - 1]);
      } catch (NumberFormatException e) {
        return;
      }
      serverConfig.setOperator(operator);
      reportOperatorInfo(operator);
    }
  }

  /**
   * Skipped on Wi-Fi. The server-seen operator (3, 5 or 8, else 0) is compared with the SIM
   * provider and the network provider as a 3-bit mask. For example, if the server matches the SIM
   * but the network differs from both, the bits are 0, 1 and 1, giving 3.
   */
  private void reportOperatorInfo(int operator)
  {
    if (NetworkUtils.isWifi()) {
      return;
    }

    byte operatorCode = 0;
    if (operator == 3) {
      operatorCode = Operator.CMCT.operatorCode();
    } else if (operator == 5) {
      operatorCode = Operator.Unicom.operatorCode();
    } else if (operator == 8) {
      operatorCode = Operator.CMCC.operatorCode();
    }

    int operationType = providerCode(NetworkUtils.getSimProvider());

    int serverType = providerCode(NetworkUtils.getProvider(true));

    int appErrorCode = (operatorCode == operationType ? 0 : 1) << 2 | (operatorCode == serverType ? 0 : 1) << 1 | (operationType == serverType ? 0 : 1);

    String successInfo = NetworkUtils.getOperatorInfo();

    StatRecord record = StatReporter.getInstance().createRecord();
    record.put(10, "wnscloud.internal.netmatchinfo");
    record.put(11, Integer.valueOf(appErrorCode));
    record.put(17, operatorCode + "|" + NetworkUtils.getApnName() + "|" + successInfo);
    record.put(9, Long.valueOf(this.uin));

    StatReporter.getInstance().report(record);
  }

  /**
   * Forces a reconnect once the count reaches TimeoutRetryThreshold: it stops the connection,
   * cancels requests, resets the count and reports 515 to the hub. With the default threshold of
   * 0, any check triggers it.
   */
  private void checkReadTimeout() {
    long threshold = ConfigManager.getInstance().settingsHandler.getLong("TimeoutRetryThreshold", 0L);

    WnsLogger.info("WNS#Session", "[checkIsReadTimeOutTooMany]count=%d,threshold=%d", new Object[] { Integer.valueOf(this.mReadTimeoutCount), Long.valueOf(threshold) });

    if (this.mReadTimeoutCount >= threshold)
    {
      WnsLogger.error("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "checkIsReadTimeOutTooMany mReadTimeoutCount = " + this.mReadTimeoutCount + ",force reconnect");

      stopConnection();
      this.mRequestManager.cancelAllRequests();

      this.mReadTimeoutCount = 0;

      SessionHub.getInstance();

      SessionHub.onSessionError(this, 515);
    }
  }

  private void setSessionNo(int sessionNo) {
    this.sessionNo = sessionNo;
  }

  /**
   * Builds and submits the same handshake as the success path of onConnect, returning whether
   * handleRequest could post it.
   */
  private boolean sendHandShake() {
    WnsLogger.debug("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(this.sessionNo) }) + "sendHandShake");

    int handshakeTimeout = (int)ConfigManager.getInstance().settingsHandler.getLong("HandshakeTimeout", 0L);

    byte operator = Operator.Unknown.operatorCode();
    if (NetworkUtils.isMobile()) {
      operator = Operator.getProviderCode(NetworkUtils.getCurrState().getProvider().getName());
    }
    else if (NetworkUtils.isWifi()) {
      operator = Operator.WIFI.operatorCode();
    }
    HandShakeRequest request = new HandShakeRequest(this.uin, this.mUseEncryption, new HandShakeListener(), (byte)this.mServerProfile.mServerType, operator, (byte)0);

    request.setTimeout(handshakeTimeout);
    request.requestFlag = 1;

    if (this.mRequestManager != null) {
      this.mRequestManager.sessionIdHash = 0L;
    }

    DiagnosticInfo.getInstance().appendRequestLog("[会话][握手][" + this.mServerProfile.getDescription() + "]");
    return handleRequest(request);
  }

  /**
   * Receives the handshake outcome and turns it into onOpenSessionSuccess or onOpenSessionFailed,
   * setting up a redirect profile when the server asks for one.
   */
  final class HandShakeListener
    implements RequestCallback
  {
    private HandShakeListener()
    {
    }

    @Override
    public final void notifyResult(long uin, int errCode, Object obj, boolean hasTlv)
    {
      WnsLogger.debug("WNS#Session", "[HandShakeListener.onDataSendSuccess] uin=%d,errCode=%d,obj=%s,hasTlv=%b", new Object[] { Long.valueOf(uin), Integer.valueOf(errCode), obj, Boolean.valueOf(hasTlv) });

      if (obj == null) {
        return;
      }
      QmfDownstream down = (QmfDownstream)obj;
      if ((down.BusiBuff == null) || (down.BusiBuff.length == 0)) {
        WnsSession.this.onOpenSessionSuccess(0);
        return;
      }
      WnsCmdHandShakeRsp rsp = WupUtils.decode(WnsCmdHandShakeRsp.class, down.BusiBuff);

      if (rsp == null) {
        WnsSession.this.onOpenSessionFailed(2);
        return;
      }

      if ((rsp.clientinfo != null) && (rsp.clientinfo.length() > 0)) {
        WnsSession.this.reportNetMatch(rsp.clientinfo);
      }
      WnsSession.this.crossOperator = (rsp.cross_opr == 1);

      WnsLogger.info("WNS#Session", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(WnsSession.this.sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(down.Seq) }) + "HandShake success [clientinfo = " + rsp.clientinfo + ",uprinciple = " + rsp.uprinciple + ",cross_opr = " + rsp.cross_opr + "]");

      if (rsp.redirect.size() <= 0) {
        WnsSession.this.onOpenSessionSuccess(0);
        return;
      }
      ConfigServer server = ConfigHelper.parseServer(rsp.redirect.get(0), 0);

      // The list is cleared after its first entry is read, so any further redirect entries are
      // discarded.
      rsp.redirect.clear();
      if (WnsSession.this.serverIp.equals(server.address)) {
        WnsLogger.warn("WNS#Session", "HandShake need redirect ip = " + server.address + ", port = " + server.port + ", but the same with current IP, so return success.");

        WnsSession.this.onOpenSessionSuccess(0);
        return;
      }
      WnsLogger.warn("WNS#Session", "HandShake need redirect ip = " + server.address + ", port = " + server.port);

      WnsSession.this.mRedirectProfile = new ServerProfile(server.address, server.port, WnsSession.this.mServerProfile.mProxyIP, WnsSession.this.mServerProfile.mPorxyPort, WnsSession.this.mServerProfile.mProtocol, 2);
      WnsSession.this.onOpenSessionSuccess(1);
    }

    @Override
    public final void notifyFailure(long uin, int errCode, String errMsg)
    {
      WnsSession.this.onOpenSessionFailed(2);
    }

    @Override
    public final void notifyPush(boolean hasTlv, byte[] data)
    {
    }
  }
}

package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of the WNS channel. Each gets the next sequence number of the process; the subclass
 * gives the command, the business bytes and what happens on success or failure, and encode packs
 * it into a packet (UpStreamPacker) whose body goes through the subclass's cipher.
 */
public abstract class BaseRequest {
    private static final String TAG = "BaseRequest";
    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);
    /** Sent in the upstream with the session info. */
    private static volatile String reservation = "";

    /** The account (uin) the request is sent for; 999 is the anonymous one. */
    protected final long uin;
    public final int seqNo;
    protected int sessionNo = 0;
    protected long sessionId = 0L;
    protected RequestCallback callback;
    protected boolean sessionIdEnabled = true;
    protected int timeout = 60 * 1000;
    protected String protocolName = "";
    /** Passed on with a successful result: whether the client is to be told. */
    protected boolean needNotify = false;
    public final long createTime = System.currentTimeMillis();
    private String cmdName = "";
    private QmfDownstream response;
    private QmfDownstream result;
    /** False for one-way requests: they are not kept waiting for a response. */
    public boolean needResponse = true;
    public byte priority = 0;
    /** Packet header flags and the extra bytes carried in the upstream. */
    public int flags = 0;
    public byte[] extraData = null;
    public boolean isSync = false;
    /** Whether more response parts follow, the code of the last result, bytes received. */
    private boolean hasMore = false;
    private int resultCode = 0;
    private int receivedSize = 0;
    /** Set once when the timeout was extended for a response still arriving. */
    public boolean timeoutExtended = false;
    private long timeoutDelay = 0L;
    public boolean sent = false;
    public long sentTime, refreshTime, recvStartTime, handleTime, finishTime;
    /** Where and how the request went out; stamped by the session just before sending. */
    public String serverIp;
    public int serverPort;
    public long sendTime;
    public int connectionType;
    public int sendType = 0;
    public int sendParam = 0;

    protected BaseRequest(long uin) {
        this.uin = uin;
        this.seqNo = nextSeqNo();
    }

    /** Sequence numbers run from 1 up and never repeat 0 after wrapping around. */
    static int nextSeqNo() {
        int seq;
        do {
            seq = SEQUENCE.incrementAndGet() & Integer.MAX_VALUE;
        } while (seq == 0);
        return seq;
    }

    abstract void onFailed(int errCode, String errMsg);

    abstract void onSuccess(QmfDownstream downstream);

    abstract byte[] getBusiData();

    /** The cipher of the packet body; plain unless the request needs a ticket. */
    protected TicketCipher createCodec() {
        return new PlainTicketCipher();
    }

    /** Puts the request's extra values into the upstream's Extra field. */
    protected void fillExtra(UniAttribute extras) {
    }

    public static String getReservation() {
        return reservation;
    }

    public static int getClientId() {
        return ProtocolHeader.getAppId();
    }

    public final void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public final String getCmdName() {
        return cmdName;
    }

    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void setSessionNo(int sessionNo) {
        this.sessionNo = sessionNo;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final long getRequestId() {
        return seqNo;
    }

    public final long getUin() {
        return uin;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final boolean hasMore() {
        return hasMore;
    }

    public final void setResultCode(int code) {
        this.resultCode = code;
    }

    public final void addReceivedSize(int size) {
        receivedSize += size;
    }

    /** A part of the response came in a TLV chunk; it counts as activity for the timeout. */
    public final void markTlvReceived() {
        refreshTime = System.currentTimeMillis();
    }

    /** Gives the request delay more milliseconds before it counts as timed out. */
    public final void extendTimeout(long delay) {
        timeoutDelay += delay;
    }

    /** True once the timeout (plus any extension) has passed since the request was made. */
    public final boolean isReadTimeout() {
        return System.currentTimeMillis() - createTime > timeout + timeoutDelay;
    }

    /** The bytes that tell whose session this is: the account's uin. */
    public byte[] getKeyBytes() {
        return String.valueOf(uin).getBytes();
    }

    /** Fails the request: records the code and hands it to the subclass's onFailed. */
    public final void onError(int errCode, String errMsg) {
        resultCode = errCode;
        finishTime = System.currentTimeMillis();
        onFailed(errCode, errMsg);
    }

    /** Completes the request with its response (set by setResponse), through onSuccess. */
    public final void deliverResult() {
        finishTime = System.currentTimeMillis();
        setResult(response);
        onSuccess(response);
    }

    public final QmfDownstream getResponse() {
        return response;
    }

    public final void setResponse(QmfDownstream response) {
        this.response = response;
    }

    public final boolean hasResult() {
        return result != null;
    }

    public final void setResult(QmfDownstream result) {
        this.result = result;
    }

    /** Part of a response that came in pieces: told to the callback as a push while more follow. */
    public void deliverData(boolean headerOnly, byte[] data) {
        if (callback != null && !headerOnly && data != null) {
            callback.notifyPush(true, data);
        }
    }

    public String getDescription() {
        return "seq=" + seqNo + ",cmd=" + cmdName + ",uin=" + uin + ",timeout=" + timeout;
    }

    /** Records the outcome of an internal command: uin, command, code, time taken and a note. */
    protected final void reportResult(String command, Integer code, String detail) {
        StatRecord record = StatReporter.getInstance().createRecord();
        record.put(9, Long.valueOf(uin));
        record.put(10, command);
        record.put(11, code);
        record.put(12, Long.valueOf(System.currentTimeMillis() - createTime));
        record.put(17, detail);
        StatReporter.getInstance().report(record);
    }

    protected final void reportResult(String command, QmfDownstream downstream, String detail) {
        reportResult(command, Integer.valueOf(downstream == null ? 0 : downstream.WnsCode), detail);
    }

    /**
     * The whole packet for the given session: the upstream struct (with session info only when
     * the session changed or there is none) encrypted by createCodec; null when a part fails.
     */
    public final byte[] encode(long sessionId, boolean changeSession) {
        this.sessionId = sessionId;
        byte[] busiData = getBusiData();
        UpStreamPacker packer = new UpStreamPacker();
        packer.setCmdName(cmdName);
        packer.setSequence(seqNo);
        packer.setTimestamp(uin); // goes out as the upstream's Uin
        UniAttribute extras = new UniAttribute();
        extras.setEncodeName("UTF-8");
        fillExtra(extras);
        byte[] body = packer.encode(busiData == null ? new byte[0] : busiData, false, extras, "", sessionIdEnabled ? sessionId : 0L,
                changeSession, null, "", false);
        if (body == null) {
            return null;
        }
        byte[] encrypted = createCodec().encrypt(body);
        if (encrypted == null) {
            WnsLogger.error(TAG, "[S:" + seqNo + "] encrypt failed, cmd=" + cmdName);
            return null;
        }
        packer.setMarker((char) 4);
        packer.setPayloadLength(body.length);
        packer.setDataBytes(encrypted);
        return packer.getMarker();
    }
}

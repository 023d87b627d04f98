package com.tencent.wns.data.protocol;

import com.tencent.wns.service.WnsGlobal;

public class ProtocolHeader {
    public static final byte[] magicBytes = new byte[]{'w', 'n', 's', '\u0000'};
    public static final String busiCompCtl = "busiCompCtl";
    private static String streamTag = "Stream";
    public static int appId = WnsGlobal.getClient().appId;
    protected static String hostName = WnsGlobal.getHostName();
    protected int sequence = 0;
    protected char marker = 0;
    protected byte version = 2;
    protected int payloadLength = 0;
    protected long timestamp = 0;
    protected byte[] headerBytes = null;
    protected byte[] dataBytes = null;
    protected String cmdName = "";

    public static void setHostName(String name) {
        hostName = name;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int id) {
        appId = id;
    }

    public static String getHostName() {
        return hostName;
    }

    private char getMarker() {
        return this.marker;
    }

    private int getPayloadLength() {
        return this.payloadLength;
    }

    private byte[] getDataBytes() {
        return this.dataBytes;
    }

    private byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    private byte getVersion() {
        return this.version;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final void setVersion(byte version) {
        this.version = version;
    }

    // The marker is always set to 4, whatever is passed in
    public final void setMarker(char marker) {
        this.marker = 0x0004;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public final void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    public final void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public final void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getCmdName() {
        return this.cmdName;
    }
}

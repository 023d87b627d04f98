package com.tencent.wns.session;

/** Told by the receive buffer of each complete packet, TLV chunk, or progress of a packet still arriving. */
interface TlvListener {
    boolean onRecvProgress(int seq);

    boolean onTlvRecv(boolean isCompressed, boolean isLast, int uncompressLen, byte[] data);

    boolean onPacketRecv(byte[] packet);
}

package com.tencent.wns.network;

/**
 * Events of a connection, called on its thread. onTimeOut reasons: 514 connect timeout, 515 read
 * timeout of a sent request, 530 data of a request still arriving.
 */
public interface ConnectionCallback {
    boolean nameThread();

    boolean onConnect(boolean isSuccess, int errorCode);

    boolean onDisconnect();

    boolean onError(int errorCode);

    boolean onTimeOut(int seqNo, int reason);

    boolean onRecv(byte[] data);

    boolean touchRequest(int seq);

    boolean onRequestAck(int seq);
}

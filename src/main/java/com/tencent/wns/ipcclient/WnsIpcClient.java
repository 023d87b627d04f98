/*
 * Offers an HTTP-style request over IPC. sendHttpRequest packs its arguments into TransferArgs and
 * bridges the caller's ErrorCallback through a ResponseCallback. It returns whatever
 * sendTransferRequestAndRegisterResult returns. The default-send entry point is refused outright.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.WnsHttpService;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs;

public final class WnsIpcClient extends WnsClientImpl implements WnsHttpService {

    @Override
    public final int sendRequestDefault(String command, int timeout, byte[] buff, Callbacks.ErrorCallback callback) {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException("please use sendRequest(String uid, String cmd, int timeout_ms, byte[] buff, WnsTransferCallback callback) instead");
    }

    @Override
    public final int sendHttpRequest(String uid, String command, int timeoutMs, byte[] buff, byte[] token, final Callbacks.ErrorCallback callback) {
        WnsArgs.TransferArgs args = new WnsArgs.TransferArgs();
        args.setUid(uid);
        args.setCommand(command);
        args.setTimeout(timeoutMs);
        args.setBusiData(buff);
        args.setToken(token);
        // A null caller callback leaves cb null, and null is passed on as is.
        IpcCallbacks.ResponseCallback cb = null;
        if (callback != null) {
            cb = new IpcCallbacks.ResponseCallback() {
                @Override
                public final void onResult(final WnsArgs.TransferResult args) {
                    // Every TransferResult is forwarded, including error results and each TLV
                    // part.
                    callback.onResult(args);
                }
            };
        }

        return sendTransferRequestAndRegisterResult(args, cb);
    }
}

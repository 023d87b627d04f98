package com.tencent.wns.ipc.callback;

import com.tencent.wns.ipc.RemoteCallback;

/** Client side of a service call: receives the result Bundle through onRemoteCallback. */
public abstract class IpcResultCallback extends RemoteCallback.Stub {
}

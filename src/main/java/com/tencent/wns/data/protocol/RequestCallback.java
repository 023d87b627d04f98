/*
 * Receives request outcomes: results with an id, code and payload, failures with an error code,
 * and pushes.
 */
package com.tencent.wns.data.protocol;

public interface RequestCallback {
  public abstract void notifyResult(long id, int code, Object result, boolean needNotify);

  public abstract void notifyFailure(long id, int errCode, String errMsg);

  public abstract void notifyPush(boolean flag, byte[] data);
}

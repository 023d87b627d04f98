package com.tencent.wns.ipcclient;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.client.inte.Callbacks.DataCallback;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.PushArgs;
import com.tencent.wns.ipc.WnsArgs.ResultBase;
import com.tencent.wns.ipc.WnsArgs.WidResult;

/**
 * Handles the push registration result. Unlike the bind handlers, it tests getWnsResultCode rather
 * than getWnsCode (the code mapped through ErrorMessages). A non-zero retryable code resends the same request once. ThirdPartyPushRetry
 * delivers that second result unconditionally, so there are at most two attempts.
 */
final class ThirdPartyPushCallback extends IpcCallbacks.ResultCallback {
    final WnsClientImpl outer;
	final DataCallback callback;
	private final PushArgs request;
	
	ThirdPartyPushCallback(WnsClientImpl outer, WidResult response, PushArgs request, DataCallback callback) {
	  super(response);

	  this.outer = outer;
	  this.request = request;
	  this.callback = callback;
	}
	

	private void handleResponse(WidResult response) {
	  if(response.getWnsResultCode() != 0 && ErrorMessages.isRetryable(response.getWnsResultCode())) {
            ClientLogger.logInfo("WNS#WnsClient", "retry once -> SetThirdPartyPush");
            outer.sendPushRequest(request, new ThirdPartyPushRetry(this, new WidResult()));
          } else {
            callback.onData(response);
          }
	}

	@Override
	public void onResult(ResultBase response) {
	  WidResult r = (WidResult) response;
      if(r.getWnsResultCode() != 0 && ErrorMessages.isRetryable(r.getWnsResultCode())) {
        ClientLogger.logInfo("WNS#WnsClient", "retry once -> SetThirdPartyPush");
        outer.sendPushRequest(request, new ThirdPartyPushRetry(this, new WidResult()));
      } else {
        callback.onData(r);
      }
	}
}

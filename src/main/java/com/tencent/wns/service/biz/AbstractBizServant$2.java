package com.tencent.wns.service.biz;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.WnsArgs;
import com.tencent.wns.service.WnsBinder;

/**
 * Bind/unbind reply: forwards the code to the client. bindBusy is cleared in finally so that a
 * throwing sendResult still frees the next command.
 */
final class AbstractBizServant$2 implements RequestCallback {
	final AbstractBizServant servant;
	final RemoteCallback callback;
	
	AbstractBizServant$2(AbstractBizServant servant, RemoteCallback callback) {
		this.servant = servant;
		this.callback = callback;
	}

	@Override
	public void notifyResult(long requestId, int code, Object data,
			boolean flag) {
		try {
			WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), code, 0, "", callback);
		} finally {
			servant.bindBusy = false;
		}

	}

	@Override
	public void notifyFailure(long requestId, int code, String message) {
		try {
			WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), code, 0, message, callback);
		} finally {
			servant.bindBusy = false;
		}

	}

	@Override
	public void notifyPush(boolean hasNext, byte[] data) {

	}

}

package com.tencent.wns.service.biz;

import com.tencent.wns.account.AccountStore;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.log.WnsLogger;

final class AbstractBizServant$6 implements RequestCallback {
	final AbstractBizServant servant;
	
	AbstractBizServant$6(AbstractBizServant servant) {
		this.servant = servant;
	}

	@Override
	public void notifyResult(long oid, int flowCode, Object data, boolean flag) {
		// The id comes from the reply and is set before the session is saved and the waiter is
		// woken.
		servant.setAccountId(oid);
		AccountStore.saveSession(oid, (SessionData) data, true);
		servant.completeB2Login(flowCode);
		servant.wnsService.onAccountChanged();
	}

	@Override
	public void notifyFailure(long uid, int flowCode, String message) {
		// Only this flow code starts the one-minute back-off in sendB2Login; every failure still
		// wakes the waiter.
		if (flowCode == 2103) {
			servant.lastFailTime = System.currentTimeMillis();
			WnsLogger.error(servant.logTag, "set " + servant.lastFailTime);
		}
		servant.completeB2Login(flowCode);
	}

	@Override
	public void notifyPush(boolean hasNext, byte[] data) {
	}

}

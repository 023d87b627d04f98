package com.tencent.wns.service.biz;

import QMF_PROTOCAL.QmfDownstream;

import LANRITIX.WnsCmdPushRegisterRsp;

import android.text.TextUtils;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.WnsArgs;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.util.WupUtils;

final class AbstractBizServant$3 implements RequestCallback {
	final AbstractBizServant servant;
	final boolean enable;
	final RemoteCallback callback;
	
	AbstractBizServant$3(AbstractBizServant servant, boolean enable, RemoteCallback callback) {
		this.servant = servant;
		this.enable = enable;
		this.callback = callback;
	}

	@Override
	public void notifyResult(long requestId, int code, Object data,
			boolean flag) {
		// Cleared first, so a reply with null data, which returns early, still frees the next
		// register.
		servant.requestBusy = false;

		if (data == null) {
			return;
		}
		QmfDownstream downstream = (QmfDownstream) data;

		// pushUid changes only when enabling, with a non-empty body and biz code 0. A failed
		// decode or an empty sUID keeps the old value.
		if (enable && downstream.BusiBuff != null && downstream.BusiBuff.length != 0 && downstream.BizCode == 0) {
			WnsCmdPushRegisterRsp rsp = WupUtils
					.decode(WnsCmdPushRegisterRsp.class, downstream.BusiBuff);
			if (rsp == null || TextUtils.isEmpty(rsp.sUID)) {
				WnsLogger.error(servant.logTag, "decode push register rsp error.");
			} else {
				BizSettings.pushUid = rsp.sUID;
			}
		}
		// Reached for any non-null reply, whatever its codes.
		servant.pushRegState = AbstractBizServant.PushRegState.Success;
		servant.setPushEnabled(enable);
		servant.wnsService.onAccountChanged();
		WnsBinder.sendResult(new WnsArgs.WidResult(), code, 0, "", callback);

	}

	@Override
	public void notifyFailure(long requestId, int code, String message) {
		servant.requestBusy = false;
		WnsBinder.sendResult(new WnsArgs.WidResult(), code, 0, message, callback);
	}

	@Override
	public void notifyPush(boolean hasNext, byte[] data) {

	}

}

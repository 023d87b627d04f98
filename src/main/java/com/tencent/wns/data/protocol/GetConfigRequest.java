/*
 * Requests configuration for this app. getBusiData encodes a config request from the app id, a
 * zero and a string from ConfigManager, and onSuccess decodes the reply and passes the whole
 * mobile_get_config_rsp to the callback. Failures forward the code and message to the callback.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

public final class GetConfigRequest extends BaseRequest {
    private static final String TAG;

    static {
        TAG = "GetConfigRequest";
    }

    public GetConfigRequest(long sessionId) {
        super(sessionId);
        setCmdName(WnsCmds.GET_CONFIG);
    }

    @Override
    final void onFailed(int resultCode, String resultMsg) {
        WnsLogger.error(TAG, String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "GetConfigRequest Failed" + " errCode = " + resultCode);
        if (callback != null) {
            callback.notifyFailure(getRequestId(), resultCode, resultMsg);
        }
    }

    @Override
    final void onSuccess(QmfDownstream response) {
        if (response == null) {
            return;
        }

        mobile_get_config_rsp rsp;
        // A null response, an empty BusiBuff or a decode failure ends without calling either
        // callback method, so a caller waiting on this request hears nothing in those cases.
        if ((response.BusiBuff != null) && (response.BusiBuff.length > 0)) {
            WnsLogger.info(TAG, String.format("[Session No:%d] ", sessionNo)
                    + String.format("[S:%d] ", seqNo)
                    + "GetConfigRequest success");

            rsp = WupUtils.decode(mobile_get_config_rsp.class,
                    response.BusiBuff);
            if (rsp == null) {
                WnsLogger.error(TAG, "mobile_get_config_rsp null");
                return;
            }

            if (callback != null) {
                callback.notifyResult(getRequestId(),
                        0, rsp, false);
            }
        }
    }

    @Override
    final byte[] getBusiData() {
        // The second constructor argument is fixed at 0 for every request.
        mobile_get_config_req req = new mobile_get_config_req(ProtocolHeader.getAppId(),0,ConfigManager.getInstance().getEmptyString());

        return WupUtils.encode(req);
    }

}

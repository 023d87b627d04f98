/*
 * Listener for a whole ModuleResp taken from a CommonResponse. It ignores raw bytes, reports a
 * missing response or a nonzero overall code through handleError, and passes each item's code to
 * dispatchProcessors. It calls onSuccess only if none of those codes is consumed.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import com.tencent.qqmusic.business.musicdownload.protocol.OnResponseListener;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.lordaren.cyclone.CycloneLog;

import java.util.Map;

public abstract class ModuleRespListener extends OnResponseListener {
    @Override
    public final void onData(byte[] data) {
        // ignore data
    }

    @Override
    public void handleResponse(CommonResponse commonResponse) {
        ModuleResp moduleResp = commonResponse.moduleResp;
        if (null == moduleResp) {
            handleError(commonResponse, 1200001);
            return;
        }
        // Extras are copied before the code check, so they are on the ModuleResp whatever the
        // outcome.
        moduleResp.extras = commonResponse.getExtras();
        if (0 != moduleResp.code) {
            // 响应业务错误
            handleError(commonResponse, moduleResp.code);
            return;
        }
        // The ConcurrentHashMap gives no defined item order, so when dispatchProcessors consumes
        // several items' codes, which item stops the loop is not fixed.
        for (Map.Entry<String, ModuleResp.ModuleItemResp> entry : moduleResp.getItems().entrySet()) {
            ModuleResp.ModuleItemResp item = entry.getValue();
            // 某一项的错误码被处理后不再回调成功
            if (dispatchProcessors(item.code)) {
                return;
            }
        }
        onSuccess(moduleResp);
    }

    public abstract void onSuccess(ModuleResp moduleResp);


    public static abstract class ModuleRespGetListener extends ModuleRespListener {
        public static final String TAG = "ModuleRespListener";

        /**
         * Only logs the code; nothing else reacts to it here.
         */
        @Override
        public void onErrorCode(int code) {
            CycloneLog.defaultInstance.info(TAG, "[onError] errorCode " + code);
        }
    }
}

/*
 * Screens a finished request before a subclass sees it. checkData sends a missing bundle (code
 * 1200001) or a nonzero bundle status to onError2, and otherwise passes the bundle to onResponse.
 * The nested ModuleRespListener gives an onError2 that only logs, so its subclasses need to
 * implement only onResponse.
 */
package com.tencent.qqmusicwatch.network.request.module.response.listener;

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.ResultListener;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.component.logging.Logger;

/**
 * <p>模块响应监听器</p>
 *
 */
public abstract class ModuleRespBaseListener extends ResultListener {

    @Override
    public final void onReset() {
    }

    protected abstract void onResponse(ResponseBundle attachment);


    @Override
    public final void checkData(CommonResponse commonResponse) {
        if (commonResponse.attachment == null) {
            onError2(1200001);
            return;
        }

        // Extras are copied onto the bundle before the status check, so onResponse implementations
        // can read them from the bundle.
        commonResponse.attachment.extras = commonResponse.extras;
        if (commonResponse.attachment.status != 0) {
            onError2(commonResponse.attachment.status);
            return;
        }

        onResponse(commonResponse.attachment);
    }

    public static abstract class ModuleRespListener extends ModuleRespBaseListener {
        private static final String TAG = "ModuleRespListener";

        @Override
        public void onError2(int errorCode) {
            Logger.debug(TAG, "[onError] errorCode " + errorCode);
        }

    }
}

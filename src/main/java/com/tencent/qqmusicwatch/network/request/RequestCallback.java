/*
 * Turns a CommonResponse into a plain success or failure callback for subclasses, logging the
 * outcome.
 */
package com.tencent.qqmusicwatch.network.request;

import com.tencent.blackkey.backend.frameworks.network.request.BaseResultListener;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.component.logging.Logger;

public abstract class RequestCallback extends BaseResultListener
{
    private static final String TAG = "RequestCallback";

    public abstract void onFailure();

    public abstract void onSuccess();

    /**
     * Success needs a non-null response with errorCode 0; statusCode is only logged, never
     * checked. A null response or any other error code logs what is known and then calls
     * onFailure.
     */
    @Override
    public final void onResult(final CommonResponse commonResponse) {
        if (commonResponse != null && commonResponse.errorCode == 0) {
            Logger.infoFormatted("RequestCallback", "[deliver success response]");
            onSuccess();
        }
        else {
            if (commonResponse != null) {
                Logger.warnFormatted("RequestCallback", String.format("[statusCode: %d][errCode: %d][errMsg: %s]", commonResponse.statusCode, commonResponse.errorCode, commonResponse.errorMessage));
            }
            else {
                Logger.warnFormatted("RequestCallback", "[response is null]");
            }
            onFailure();
        }
    }
}
